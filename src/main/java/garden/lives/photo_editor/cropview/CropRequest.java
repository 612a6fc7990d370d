/*
 * Carries output size settings for cropping one source URI and hands them to a CropImageView just
 * before the crop runs. execute pushes the settings first, then starts the crop with the callback.
 */
package garden.lives.photo_editor.cropview;

import android.net.Uri;

import garden.lives.photo_editor.cropview.callback.CropCallback;

public class CropRequest {
    private CropImageView cropView;
    private Uri sourceUri;

    private int outputWidth;
    private int outputHeight;
    private int maxWidth;
    private int maxHeight;

    public CropRequest(CropImageView cropView, Uri sourceUri)
    {
        this.cropView = cropView;
        this.sourceUri = sourceUri;
    }

    /**
     * Only positive sizes are passed on, so 0 keeps the view's current output and max size.
     */
    private void applySettings()
    {
        if (outputWidth > 0)
            cropView.setOutputWidth(outputWidth);
        if (outputHeight > 0)
            cropView.setOutputHeight(outputHeight);
        // A positive value on either side sends both, so a 0 on the other side reaches the view as
        // is, for example (800, 0).
        if (maxWidth > 0 || maxHeight > 0)
            cropView.setOutputMaxSize(maxWidth, maxHeight);
    }

    public void execute(CropCallback callback)
    {
        applySettings();
        cropView.crop(sourceUri, callback);
    }
}

/*
 * Holds compression settings for saving a bitmap through a CropImageView. execute applies
 * whichever format and quality are set, then saves the bitmap to the given URI.
 */
package garden.lives.photo_editor.cropview;

import android.graphics.Bitmap;
import android.net.Uri;

import garden.lives.photo_editor.cropview.callback.SaveCallback;

public class SaveBuilder {
    private CropImageView cropView;
    private Bitmap bitmap;

    private Bitmap.CompressFormat format;
    /**
     * -1 marks quality as unset; applySettings passes on only values of 0 or more, so otherwise
     * the view keeps its own quality.
     */
    private int quality = -1;

    public SaveBuilder(CropImageView cropView, Bitmap bitmap)
    {
        this.cropView = cropView;
        this.bitmap = bitmap;
    }

    public SaveBuilder setFormat(Bitmap.CompressFormat format)
    {
        this.format = format;
        return this;
    }

    private void applySettings()
    {
        if (format != null)
            cropView.setCompressFormat(format);
        if (quality >= 0)
            cropView.setCompressQuality(quality);
    }

    public void execute(Uri uri, SaveCallback callback)
    {
        applySettings();
        cropView.save(uri, bitmap, callback);
    }
}

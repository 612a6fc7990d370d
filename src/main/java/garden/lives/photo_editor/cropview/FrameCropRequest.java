/*
 * Builds a load of a source URI into a CropImageView, with an optional starting frame and an
 * aspect lock. The setters return this for chaining, and execute hands everything to the view's
 * load.
 */
package garden.lives.photo_editor.cropview;

import android.graphics.RectF;
import android.net.Uri;

import garden.lives.photo_editor.cropview.callback.FrameCallback;

public class FrameCropRequest {
    private CropImageView cropView;
    private Uri sourceUri;
    private float initialScale;
    private boolean fixAspect;
    private RectF frame;

    public FrameCropRequest(CropImageView cropView, Uri sourceUri)
    {
        this.cropView = cropView;
        this.sourceUri = sourceUri;
    }

    public FrameCropRequest setFrame(RectF frame)
    {
        this.frame = frame;
        return this;
    }

    public FrameCropRequest setFixAspect(boolean fixed)
    {
        this.fixAspect = fixed;
        return this;
    }

    public void execute(FrameCallback callback)
    {
        // initialScale is passed to the view only when no frame is given; with a frame, the view's
        // current initial scale is left as it was.
        if (frame == null)
            cropView.setInitialFrameScale(initialScale);
        cropView.load(sourceUri, fixAspect, frame, callback);
    }
}

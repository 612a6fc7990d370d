/*
 * Decodes a picture with a cap on its size and draws it fitted and centred, with the area outside
 * the frame dimmed. Touches become frame moves or corner resizes. fit rebuilds the view matrix
 * before each draw and each touch, and touches are mapped back through its inverse. load must run
 * before crop, because crop cuts from the bitmap and frame that load sets. crop scales the piece
 * to the output settings, save writes a bitmap with the compress settings, and results or errors
 * come back through callbacks.
 */
package garden.lives.photo_editor.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import garden.lives.photo_editor.cropview.animation.AnimationCallback;
import garden.lives.photo_editor.cropview.animation.AnimationController;
import garden.lives.photo_editor.cropview.animation.InterpolatedAnimator;
import garden.lives.photo_editor.cropview.animation.ThreadedAnimator;
import garden.lives.photo_editor.cropview.callback.CropCallback;
import garden.lives.photo_editor.cropview.callback.FrameCallback;
import garden.lives.photo_editor.cropview.callback.SaveCallback;
import garden.lives.photo_editor.media.BitmapLoader;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Shows a picture fitted in the view with a crop frame that moves and resizes under the finger.
 * The frame is kept in the picture's pixels.
 */
public class CropImageView extends View {
    /**
     * The cap on the longer side asked of the decoder: a 4000x3000 picture is asked for at 2048,
     * and a 400x300 one at 400.
     */
    private static final int MAX_SIZE = 2048;
    /**
     * Touch reach around the frame's edges, in dp; onTouchEvent turns it into picture pixels using
     * density and scale.
     */
    private static final float HANDLE_DP = 24;
    /**
     * The smallest frame side while resizing, in dp, converted the same way as the handle.
     */
    private static final float MIN_FRAME_DP = 32;

    private Bitmap bitmap;
    /**
     * Changed in place by the animation and by touches; it is null until load succeeds.
     */
    private RectF frame;
    private boolean fixAspect;
    /**
     * The share of each side that the starting frame covers when load gets no frame.
     */
    private float initialFrameScale = 1f;
    /**
     * Zero means unset; crop reads these to size its result.
     */
    private int outputWidth, outputHeight, outputMaxWidth, outputMaxHeight;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private int compressQuality = 100;

    private AnimationController animator;
    /**
     * Maps bitmap pixels to view pixels; fit rebuilds it together with scale before each use.
     */
    private Matrix matrix = new Matrix();
    private float scale = 1f;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Gesture state: set on ACTION_DOWN and read by the ACTION_MOVE events that follow it.
     */
    private boolean moving, resizing;
    private float lastX, lastY, anchorX, anchorY, dirX, dirY, aspect;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        // Below Ice Cream Sandwich the threaded animator is used, otherwise the interpolated one,
        // both with a decelerating curve.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            animator = new ThreadedAnimator(interpolator);
        else
            animator = new InterpolatedAnimator(interpolator);
    }

    public void setInitialFrameScale(float scale) {
        initialFrameScale = scale;
    }

    public void setOutputWidth(int width) {
        outputWidth = width;
    }

    public void setOutputHeight(int height) {
        outputHeight = height;
    }

    public void setOutputMaxSize(int maxWidth, int maxHeight) {
        outputMaxWidth = maxWidth;
        outputMaxHeight = maxHeight;
    }

    public void setCompressFormat(Bitmap.CompressFormat format) {
        compressFormat = format;
    }

    public void setCompressQuality(int quality) {
        compressQuality = quality;
    }

    /**
     * With no frame given, the frame covers initialFrameScale of the picture, or all of it when
     * that scale is outside (0, 1]. The frame is animated into place from the whole picture.
     */
    public void load(Uri sourceUri, boolean fixAspect, RectF frame, FrameCallback callback) {
        try {
            bitmap = decode(sourceUri);
        } catch (Exception e) {
            callback.onError(e);
            return;
        }
        this.fixAspect = fixAspect;
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Example: a 400x300 picture at scale 0.5 gives w 100 and h 75, so the target is (100, 75,
        // 300, 225).
        float share = initialFrameScale > 0 && initialFrameScale <= 1 ? initialFrameScale : 1;
        float w = image.width() * share / 2, h = image.height() * share / 2;
        RectF target = frame != null ? new RectF(frame)
                : new RectF(image.centerX() - w, image.centerY() - h, image.centerX() + w, image.centerY() + h);
        // Must be set before animateFrame, which copies the current frame as the animation's
        // origin.
        this.frame = image;
        animateFrame(target);
        // Success is reported as soon as the animation starts, not when it ends.
        callback.onSuccess();
    }

    private void animateFrame(final RectF target) {
        // A copy, so the origin stays fixed while frame itself changes.
        final RectF start = new RectF(frame);
        animator.setCallback(new AnimationCallback() {
            @Override
            public void onUpdate(float progress) {
                // Linear blend of each side between start and target by the animator's progress.
                frame.set(start.left + (target.left - start.left) * progress,
                        start.top + (target.top - start.top) * progress,
                        start.right + (target.right - start.right) * progress,
                        start.bottom + (target.bottom - start.bottom) * progress);
                // postInvalidate rather than invalidate, so the redraw request is valid from
                // whichever thread the animator calls back on.
                postInvalidate();
            }

            @Override
            public void onEnd() {
                // Snaps exactly onto target, whatever the last progress value was.
                frame.set(target);
                postInvalidate();
            }

            @Override
            public void cancel() {
            }
        });
        animator.start(-1);
    }

    /**
     * Decodes with EXIF rotation at the picture's own size, or MAX_SIZE on its longer side.
     */
    private Bitmap decode(Uri uri) throws IOException {
        // A bounds-only decode reads the size without allocating pixels.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(uri.getPath(), bounds);
        // An empty or unreadable file yields no size, and load passes this exception to onError.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0)
            throw new IOException("Unsupported file: " + uri);
        return new BitmapLoader().load(uri.getPath(), Math.min(Math.max(bounds.outWidth, bounds.outHeight), MAX_SIZE));
    }

    /**
     * The framed part of the picture that load decoded from sourceUri, scaled to the output width
     * or height when one is set, and kept within the max size where that is above 0.
     */
    public void crop(Uri sourceUri, CropCallback callback) {
        Bitmap cropped;
        try {
            // left and top are truncated, while right and bottom are rounded and clamped to the
            // bitmap; a frame of (10.7, 0, 200.6, 150) gives x 10 and width 191.
            int left = (int) frame.left, top = (int) frame.top;
            int right = Math.min(Math.round(frame.right), bitmap.getWidth());
            int bottom = Math.min(Math.round(frame.bottom), bitmap.getHeight());
            // createBitmap throws on an empty or out-of-range area, which reaches the callback as
            // onError.
            cropped = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
        } catch (Exception e) {
            callback.onError(e);
            return;
        }
        float ratio = (float) cropped.getWidth() / cropped.getHeight();
        float w = cropped.getWidth(), h = cropped.getHeight();
        // outputWidth wins over outputHeight, and either one keeps the crop's aspect ratio.
        if (outputWidth > 0) {
            w = outputWidth;
            h = w / ratio;
        } else if (outputHeight > 0) {
            h = outputHeight;
            w = h * ratio;
        }
        // The limits apply after that, width first and then height, each rescaling the other side;
        // a 200x150 crop with limits of 100 and 60 becomes 100x75, then 80x60.
        if (outputMaxWidth > 0 && w > outputMaxWidth) {
            w = outputMaxWidth;
            h = w / ratio;
        }
        if (outputMaxHeight > 0 && h > outputMaxHeight) {
            h = outputMaxHeight;
            w = h * ratio;
        }
        // Each side is at least 1, so a tiny result is still a valid bitmap size.
        callback.onSuccess(Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(w)), Math.max(1, Math.round(h)), true));
    }

    /**
     * Writes the argument, not the field, with the current format and quality; the stream closes
     * even when compress throws, and success is reported only after the close.
     */
    public void save(Uri uri, Bitmap bitmap, SaveCallback callback) {
        try {
            OutputStream out = getContext().getContentResolver().openOutputStream(uri);
            try {
                bitmap.compress(compressFormat, compressQuality, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            callback.onError(e);
            return;
        }
        callback.onSuccess(uri);
    }

    private void fit() {
        // Fits the whole bitmap and centres it; a 1080x1920 view with a 400x300 bitmap gives scale
        // 2.7, an x offset of 0 and a y offset of 555.
        scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null)
            return;
        fit();
        canvas.drawBitmap(bitmap, matrix, null);
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF shown = new RectF(frame);
        matrix.mapRect(image);
        matrix.mapRect(shown);
        Path outside = new Path();
        // With even-odd filling, the frame rectangle inside the picture rectangle is left out, so
        // only the picture outside the frame gets darkened.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(image, Path.Direction.CW);
        outside.addRect(shown, Path.Direction.CW);
        paint.setStyle(Paint.Style.FILL);
        // Black at alpha 0xAA keeps a third of each channel underneath, so a pure blue of 255 is
        // drawn as 85.
        paint.setColor(0xAA000000);
        canvas.drawPath(outside, paint);
        paint.setStyle(Paint.Style.STROKE);
        // A border 2 dp wide, whatever the screen density.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
        canvas.drawRect(shown, paint);
    }

    /**
     * A touch near a corner resizes the frame from the opposite corner; a touch inside it moves
     * it. The frame stays within the picture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null)
            return false;
        fit();
        // The inverse turns touch coordinates into bitmap pixels, which are then clamped onto the
        // picture.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        float x = Math.max(0, Math.min(point[0], bitmap.getWidth()));
        float y = Math.max(0, Math.min(point[1], bitmap.getHeight()));
        float density = getResources().getDisplayMetrics().density;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The handle size in picture pixels: 24 dp at density 2 and scale 2.7 is about
                // 17.8 pixels.
                float handle = HANDLE_DP * density / scale;
                boolean nearLeft = Math.abs(x - frame.left) < handle, nearRight = Math.abs(x - frame.right) < handle;
                boolean nearTop = Math.abs(y - frame.top) < handle, nearBottom = Math.abs(y - frame.bottom) < handle;
                // Resizing needs a vertical edge and a horizontal edge both within reach at once;
                // a touch near just one edge, but inside the frame, moves it instead.
                resizing = (nearLeft || nearRight) && (nearTop || nearBottom);
                moving = !resizing && frame.contains(x, y);
                // dirX and dirY, each -1 or 1, give the direction in which the frame grows from
                // the anchor.
                dirX = nearLeft ? -1 : 1;
                dirY = nearTop ? -1 : 1;
                anchorX = nearLeft ? frame.right : frame.left;
                anchorY = nearTop ? frame.bottom : frame.top;
                // The ratio that fixAspect keeps is the frame's ratio at touch-down.
                aspect = frame.width() / frame.height();
                break;
            case MotionEvent.ACTION_MOVE:
                if (moving) {
                    // The step since the last event is clamped so that no side leaves the picture;
                    // with left at 10, a step of -30 moves only -10.
                    frame.offset(Math.max(-frame.left, Math.min(x - lastX, bitmap.getWidth() - frame.right)),
                            Math.max(-frame.top, Math.min(y - lastY, bitmap.getHeight() - frame.bottom)));
                } else if (resizing) {
                    float min = MIN_FRAME_DP * density / scale;
                    // The distance from the anchor to the picture's edge in the growing direction.
                    float roomX = dirX < 0 ? anchorX : bitmap.getWidth() - anchorX;
                    float roomY = dirY < 0 ? anchorY : bitmap.getHeight() - anchorY;
                    // The drag distance from the anchor, at least min and at most room.
                    float w = Math.min(Math.max((x - anchorX) * dirX, min), roomX);
                    float h = Math.min(Math.max((y - anchorY) * dirY, min), roomY);
                    // With a fixed aspect, the height follows the width; if that overruns the
                    // room, the height is capped and the width is recomputed.
                    if (fixAspect) {
                        h = w / aspect;
                        if (h > roomY) {
                            h = roomY;
                            w = h * aspect;
                        }
                    }
                    // Example: anchor (0, 0), both directions positive and a drag to (200, 150)
                    // give the frame (0, 0, 200, 150).
                    float left = dirX < 0 ? anchorX - w : anchorX;
                    float top = dirY < 0 ? anchorY - h : anchorY;
                    frame.set(left, top, left + w, top + h);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moving = resizing = false;
                break;
        }
        // Stored on every event, so each move's step is measured from the previous event.
        lastX = x;
        lastY = y;
        // Returning false on a down that neither resizes nor moves means this view gets none of
        // that gesture's later events.
        return moving || resizing;
    }
}

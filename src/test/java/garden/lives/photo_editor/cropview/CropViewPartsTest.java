/*
 * Exercises the crop view's request, save and animation classes under Robolectric, checking their
 * outputs rather than their internals. One shared view serves every request, and a shared list
 * records callback results in arrival order, so the assertions also pin down call order. The main
 * looper is idled by hand wherever the code under test posts work to it.
 */
package garden.lives.photo_editor.cropview;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.view.animation.LinearInterpolator;

import garden.lives.photo_editor.cropview.animation.AnimationCallback;
import garden.lives.photo_editor.cropview.animation.AnimationController;
import garden.lives.photo_editor.cropview.animation.InterpolatedAnimator;
import garden.lives.photo_editor.cropview.animation.ThreadedAnimator;
import garden.lives.photo_editor.cropview.callback.CropCallback;
import garden.lives.photo_editor.cropview.callback.FrameCallback;
import garden.lives.photo_editor.cropview.callback.SaveCallback;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CropViewPartsTest {
    /**
     * Every file the tests write lands in the app cache folder.
     */
    private final File dir = RuntimeEnvironment.getApplication().getCacheDir();
    private final CropImageView view = new CropImageView(RuntimeEnvironment.getApplication(), null);
    /**
     * Save and frame callbacks append here, so a test can assert both what was reported and in
     * which order.
     */
    private final List<Object> results = new ArrayList<Object>();

    @Test
    public void frameRequestFramesWholePictureOrGivenFrameAndCropRequestCropsIt() throws Exception {
        // Columns 0–199 stay red and columns 200–399 become blue, because the canvas is clipped to
        // the right half before filling.
        Bitmap halves = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.RED);
        Canvas right = new Canvas(halves);
        right.clipRect(200, 0, 400, 300);
        right.drawColor(Color.BLUE);
        Uri picture = Uri.fromFile(new File(dir, "halves.png"));
        // PNG is lossless, so the blue pixel checked later reads back exactly; on success this
        // adds the Uri as the first entry of results.
        save(new SaveBuilder(view, halves).setFormat(Bitmap.CompressFormat.PNG), picture);

        new FrameCropRequest(view, picture).execute(frameCallback());
        // With no frame set, the crop covers the whole 400x300 picture.
        Bitmap whole = crop(picture);
        assertEquals(400, whole.getWidth());
        assertEquals(300, whole.getHeight());

        // The frame 250..350 by 100..150 gives 100x50 pixels, lying wholly in the blue half.
        new FrameCropRequest(view, picture).setFrame(new RectF(250, 100, 350, 150)).execute(frameCallback());
        // Lets main-looper work posted during the framed request run before cropping.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        Bitmap framed = crop(picture);
        assertEquals(100, framed.getWidth());
        assertEquals(50, framed.getHeight());
        assertEquals(Color.BLUE, framed.getPixel(0, 0));
        // The expected entries are the saved Uri from the set-up, then one "loaded" for each frame
        // request.
        assertEquals(Arrays.asList(picture, "loaded", "loaded"), results);
    }

    @Test
    public void saveWritesTheGivenFormatAndReportsAnUnwritableUri() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        Uri png = Uri.fromFile(new File(dir, "out.png"));
        save(new SaveBuilder(view, bitmap).setFormat(Bitmap.CompressFormat.PNG), png);
        byte[] magic = new byte[4];
        new FileInputStream(png.getPath()).read(magic);
        assertEquals("PNG", new String(magic, 1, 3, "US-ASCII"));
        // No format is set here, and the folder "missing" does not exist, so the save reports an
        // error instead of the Uri.
        save(new SaveBuilder(view, bitmap), Uri.fromFile(new File(dir, "missing/out.jpg")));
        // Index 1 holds it because index 0 is the PNG Uri from the first save.
        assertTrue(results.get(1) instanceof java.io.IOException);
    }

    @Test
    public void interpolatedAnimatorEndsOnceAtFullProgress() {
        AnimationController animator = new InterpolatedAnimator(new LinearInterpolator());
        final float[] progress = {0};
        final int[] ends = {0};
        animator.setCallback(new AnimationCallback() {
            public void onUpdate(float p) { progress[0] = p; }
            public void onEnd() { ends[0]++; }
            public void cancel() { }
        });
        // Even a negative duration must end once, at progress 1, within 200 ms of looper time.
        animator.start(-1);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, ends[0]);
        assertEquals(1f, progress[0], 0);
    }

    @Test
    public void threadedAnimatorEndsOnceWhenDurationHasPassed() throws Exception {
        AnimationController animator = new ThreadedAnimator(new LinearInterpolator());
        final CountDownLatch ended = new CountDownLatch(1);
        final int[] calls = {0, 0};
        animator.setCallback(new AnimationCallback() {
            public void onUpdate(float p) { }
            public void onEnd() { calls[1]++; ended.countDown(); }
            public void cancel() { calls[0]++; }
        });
        animator.start(50);
        // Each start calls cancel once, giving the count of 2, yet only one end may follow.
        animator.start(50);
        assertEquals(2, calls[0]);
        // Idling past the 50 ms duration lets any end posted to the main looper run; the latch
        // then waits for the end on whichever thread delivers it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(60));
        assertTrue(ended.await(5, TimeUnit.SECONDS));
        // The extra wait gives a second end time to show up, which would make the count 2.
        Thread.sleep(100);
        assertEquals(1, calls[1]);
    }

    private FrameCallback frameCallback() {
        return new FrameCallback() {
            public void onSuccess() { results.add("loaded"); }
            public void onError(Throwable e) { results.add(e); }
        };
    }

    /**
     * Returns cropped[0] straight after execute, so the result is null unless CropRequest calls
     * back before execute returns; an error fails the test at once.
     */
    private Bitmap crop(Uri picture) {
        final Bitmap[] cropped = new Bitmap[1];
        new CropRequest(view, picture).execute(new CropCallback() {
            public void onSuccess(Bitmap bitmap) { cropped[0] = bitmap; }
            public void onError(Throwable e) { throw new AssertionError(e); }
        });
        return cropped[0];
    }

    private void save(SaveBuilder builder, Uri uri) {
        builder.execute(uri, new SaveCallback() {
            public void onSuccess(Uri saved) { results.add(saved); }
            public void onError(Throwable e) { results.add(e); }
        });
    }
}

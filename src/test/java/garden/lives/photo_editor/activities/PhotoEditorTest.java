/*
 * Robolectric tests that drive the launcher and crop screens through clicks, touches, key events
 * and faked activity results. They then check the started intents, toasts, dialogs, files and
 * drawn pixels. Most of them start through AppStart.launch, which starts the catalog HTTP server
 * once and keeps it for later tests. pick and receive play the part of the gallery picker, touch
 * sends a one-step drag, and jpeg and save write the test pictures.
 */
package garden.lives.photo_editor.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import garden.lives.photo_editor.AppStart;
import garden.lives.photo_editor.R;
import garden.lives.photo_editor.media.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/**
 * The jobs, each started from LaunchActivity as the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditorTest {

    /**
     * A fresh launch shows the camera, gallery and ad views and a four-column grid whose three
     * cells show the catalog names in order, each with a clickable image.
     */
    @Test
    public void startShowsButtonsBannerAndCatalogGrid() throws Exception {
        LaunchActivity activity = AppStart.launch();
        assertTrue(activity.findViewById(R.id.actionCamera).isShown());
        assertTrue(activity.findViewById(R.id.actionGallery).isShown());
        assertTrue(activity.findViewById(R.id.adView).isShown());
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recyclerView);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getChildCount());
        String[] names = {"Sketch Pad", "Color Mixer", "Photo Frames"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((TextView) grid.getChildAt(i).findViewById(R.id.adapter_text)).getText());
            assertTrue(grid.getChildAt(i).findViewById(R.id.adapter_image).hasOnClickListeners());
        }
    }

    /**
     * stopCatalog shuts the server and clears the shared field; startActivity is used here because
     * launch would start the server again. With no catalog, the adapter has no items.
     */
    @Test
    public void catalogDownLeavesEmptyGrid() throws Exception {
        AppStart.stopCatalog();
        LaunchActivity activity = AppStart.startActivity();
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void tapOnCellOpensItsLinkAndDragOpensNothing() throws Exception {
        LaunchActivity activity = AppStart.launch();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // Cell 1 is the second entry, so its link is the one expected below.
        View cell = grid.getChildAt(1);
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        // A 100-pixel sideways drag from the cell's centre must not count as a tap.
        touch(grid, x, y, x + 100, y);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A press and release in the same place opens the cell's link with ACTION_VIEW.
        touch(grid, x, y, x, y);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://store.example/apps/color-mixer", view.getDataString());

        // With the default network marked inactive, the same tap starts nothing and shows a toast
        // instead.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        touch(grid, x, y, x, y);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Please Check Internet Connection..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryPickOpensCropScreenAndFallsBackToFacebookAd() throws Exception {
        LaunchActivity activity = AppStart.launch();
        // With the permission granted beforehand, the gallery click goes straight to the picker.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = jpeg("pick.jpg", 40, 30);
        // A file Uri is expected to open CropActivity with the file's own path, and the
        // fbInterstitial field is expected to be set afterwards.
        Intent crop = pick(activity, Uri.fromFile(picture));
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(picture.getPath(), crop.getStringExtra("imagePath"));
        assertNotNull(activity.fbInterstitial);
    }

    @Test
    public void askedPermissionThenContentUriPickOpensCropScreen() throws Exception {
        LaunchActivity activity = AppStart.launch();
        // Without the permission, the gallery click first asks for it, and the answer is fed back
        // with request code 101.
        activity.findViewById(R.id.actionGallery).performClick();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        activity.onRequestPermissionsResult(101, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // A media store row whose DATA column points at a 40x30 JPEG supplies a content Uri to
        // pick.
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, jpeg("store.jpg", 40, 30).getPath());
        row.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        Uri content = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        Intent crop = receive(activity, content);
        // The crop screen is expected to get a .jpeg path whose picture is still 40 pixels wide.
        assertTrue(crop.getStringExtra("imagePath").endsWith(".jpeg"));
        assertEquals(40, BitmapFactory.decodeFile(crop.getStringExtra("imagePath")).getWidth());
    }

    @Test
    public void gifNonImageAndNarrowImageAreUnsupported() throws Exception {
        LaunchActivity activity = AppStart.launch();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "text.jpg");
        new FileOutputStream(text).close();
        // Three files must be refused: a JPEG named .gif, an empty file named .jpg, and a 5x30
        // JPEG.
        for (File file : new File[]{jpeg("anim.gif", 40, 30), text, jpeg("narrow.jpg", 5, 30)}) {
            // Resetting the toasts keeps one file's message from passing for the next file's.
            ShadowToast.reset();
            assertNull(pick(activity, Uri.fromFile(file)));
            assertEquals("Unsupported file.", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void cameraPhotoOpensCropScreenAfterStateRestore() throws Exception {
        LaunchActivity activity = AppStart.launch();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The camera button starts an image capture whose EXTRA_OUTPUT Uri says where the photo
        // goes; the test writes the photo there itself.
        activity.findViewById(R.id.actionCamera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(output.getPath(), 40, 30);
        Bundle state = new Bundle();
        activity.onSaveInstanceState(state);
        // Clearing imageUri between the save and the restore means only the restored state can
        // supply the path checked below.
        activity.imageUri = null;
        activity.onRestoreInstanceState(state);
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(output.getPath(), shadowOf(activity).getNextStartedActivity().getStringExtra("imagePath"));
    }

    @Test
    public void cropScreenCropsFramedPartIntoAppFolder() throws Exception {
        LaunchActivity launcher = AppStart.launch();
        shadowOf(launcher.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A 400x300 picture, blue except for its top-left 200x150 quarter, which is red.
        Bitmap quarters = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        quarters.eraseColor(Color.BLUE);
        Canvas topLeft = new Canvas(quarters);
        topLeft.clipRect(0, 0, 200, 150);
        topLeft.drawColor(Color.RED);
        File picture = save(quarters, new File(RuntimeEnvironment.getApplication().getCacheDir(), "quarters.jpg"));
        // The intent from the picker's answer builds the crop screen the way the launcher would
        // start it, and the main looper then idles 300 ms before the view is read.
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, pick(launcher, Uri.fromFile(picture))).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));

        View view = activity.findViewById(R.id.cropImageView);
        // The same fit as CropImageView: a scale and centring offsets that turn picture pixels
        // into view pixels.
        float scale = Math.min(view.getWidth() / 400f, view.getHeight() / 300f);
        float left = (view.getWidth() - 400 * scale) / 2, top = (view.getHeight() - 300 * scale) / 2;
        // With the frame over the whole picture, the press at (399, 299) is within reach of its
        // bottom-right corner, so the drag to (200, 150) leaves the frame on the red quarter, from
        // (0, 0) to (200, 150).
        touch(view, left + 399 * scale, top + 299 * scale, left + 200 * scale, top + 150 * scale);
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        // Inside the frame the red shows undimmed, while outside it the blue quarter is drawn
        // below half strength.
        assertTrue(isRed(screen.getPixel((int) (left + 100 * scale), (int) (top + 75 * scale))));
        assertTrue(Color.blue(screen.getPixel((int) (left + 300 * scale), (int) (top + 225 * scale))) < 128);

        activity.findViewById(R.id.actionCrop).performClick();
        // The crop is expected as the only file in the app folder.
        File[] saved = new File(Config.appDirectory).listFiles();
        assertEquals(1, saved.length);
        Bitmap cropped = BitmapFactory.decodeFile(saved[0].getPath());
        // Both sides come out smaller than the picture, and a pixel near the crop's bottom-right
        // corner is still red, so the cut follows the frame.
        assertTrue(cropped.getWidth() < 400 && cropped.getHeight() < 300);
        assertTrue(isRed(cropped.getPixel(cropped.getWidth() - 5, cropped.getHeight() - 5)));
        // The saved path must have reached the media scanner, and the screen must be closing.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cropScreenClosesOnUnreadableImage() throws Exception {
        // Started directly with an empty file, the crop screen fails to load, shows the toast and
        // finishes.
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "text.jpg");
        new FileOutputStream(text).close();
        Intent intent = new Intent().putExtra("imagePath", text.getPath());
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        assertEquals("Unsupported file.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyCleansTempImagesAndNoFinishes() throws Exception {
        LaunchActivity activity = AppStart.launch();
        File temp = new File(Config.tempDirectory);
        File sub = new File(temp, "sub");
        sub.mkdirs();
        // Only the names ending exactly in .jpg or .PNG are expected to be deleted; d.Jpg with its
        // mixed case, the text file and the subfolder must stay.
        File[] images = {new File(temp, "a.jpg"), new File(temp, "b.PNG")};
        File[] others = {new File(temp, "c.txt"), new File(temp, "d.Jpg"), sub};
        for (File file : new File[]{images[0], images[1], others[0], others[1]})
            new FileOutputStream(file).close();
        // Both halves of a back press are sent, and the activity must still be open afterwards.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        for (File image : images)
            assertFalse(image.exists());
        for (File other : others)
            assertTrue(other.exists());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Thanks for using this app", text(dialog, R.id.pic_reset_confirm));
        assertEquals("Would you like to try more?", text(dialog, R.id.pic_reset_txt));
        // The id pic_dialog_no carries the Yes label, and pic_dialog_yes carries the No label.
        assertEquals("Yes", text(dialog, R.id.pic_dialog_no));
        assertEquals("No", text(dialog, R.id.pic_dialog_yes));
        // Pressing the button labelled No finishes the activity and opens nothing.
        dialog.findViewById(R.id.pic_dialog_yes).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void exitDialogYesOpensDeveloperPageAndFinishes() throws Exception {
        LaunchActivity activity = AppStart.launch();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Pressing the button labelled Yes opens Config.devStoreUrl with ACTION_VIEW and finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.pic_dialog_no).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Config.devStoreUrl, view.getDataString());
        assertTrue(activity.isFinishing());
    }

    private static boolean isRed(int color) {
        // Loose thresholds, because JPEG compression shifts colours a little.
        return Color.red(color) > 200 && Color.blue(color) < 60;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Gallery button, then the picker answers with uri: the activity that opens, or null. */
    private static Intent pick(LaunchActivity activity, Uri uri) {
        activity.findViewById(R.id.actionGallery).performClick();
        return receive(activity, uri);
    }

    private static Intent receive(LaunchActivity activity, Uri uri) {
        // The picker must be an ACTION_GET_CONTENT request with code 291; the faked result then
        // carries uri as its data.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // Also drops the picker from the plain started-activity queue, so the final call returns
        // only an activity started by the result.
        shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals(291, picker.requestCode);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // A second of idle time lets the work posted after the result run before the check.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * One gesture: down at the from point, a single move to the to point, and up there, 20 ms
     * apart; equal points make a tap.
     */
    private static void touch(View view, float fromX, float fromY, float toX, float toY) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /**
     * A green JPEG of the given size; a relative path lands in the app's cache folder and an
     * absolute one is used as given.
     */
    private static File jpeg(String path, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        File file = new File(path);
        return save(bitmap, file.isAbsolute() ? file : new File(RuntimeEnvironment.getApplication().getCacheDir(), path));
    }

    private static File save(Bitmap bitmap, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        // JPEG at quality 95, so the pixels read back are close to the drawn colours but not
        // exact.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        return file;
    }
}

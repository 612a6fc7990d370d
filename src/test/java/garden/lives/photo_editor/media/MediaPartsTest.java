/*
 * Checks the bitmap loader and the media-scan helper against Robolectric's fake host, with a
 * registered in-memory media store standing in for the real one. The loader test also counts the
 * descriptors open on its file, to show that loading leaves none open beyond those the host holds
 * itself.
 */
package garden.lives.photo_editor.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.provider.MediaStore;

import host.MediaStoreProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
public class MediaPartsTest {
    /**
     * Owns the cache folder, content resolver and broadcast record every test uses.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bitmapLoaderScalesLongerSideToSizeThenAppliesExifRotation() throws Exception {
        File file = new File(app.getCacheDir(), "wide.jpg");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // The longer side, 400, scales to 100, giving 100x50; the 90-degree EXIF rotation then
        // swaps this to 50x100.
        Bitmap loaded = new BitmapLoader().load(file.getPath(), 100);
        assertEquals(50, loaded.getWidth());
        assertEquals(100, loaded.getHeight());
        int open = openCount(file);
        // A plain decode measures how many descriptors the host itself keeps open, so the loader's
        // own leaks can be told apart from them.
        BitmapFactory.decodeFile(file.getPath());
        int heldByHost = openCount(file) - open;
        open = openCount(file);
        new BitmapLoader().load(file.getPath(), 100);
        assertEquals(open + heldByHost, openCount(file));
        File text = new File(app.getCacheDir(), "text.jpg");
        new FileOutputStream(text).close();
        // An empty file cannot decode, and the loader must return null for it.
        assertNull(new BitmapLoader().load(text.getPath(), 100));
    }

    @Test
    public void deleteImageRemovesItsMediaStoreRow() throws Exception {
        // Maps the in-memory provider to the media store authority, so the resolver calls below
        // and the helper's delete reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        File file = new File(app.getCacheDir(), "kept.jpg");
        new FileOutputStream(file).close();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        new MediaScanHelper(app).deleteImage(file.getPath());
        // A null selection matches every row, so a count of 0 means the store holds no rows at
        // all.
        Cursor rows = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, null, null, null);
        assertEquals(0, rows.getCount());
        rows.close();
    }

    @Test
    public void notifyScansAFileOrRemountsStorageOnOldSdks() throws Exception {
        File file = new File(app.getCacheDir(), "new.jpg");
        MediaScanHelper helper = new MediaScanHelper(app);
        // The second argument acts as an SDK level; a file that does not exist yet must produce no
        // broadcast at level 30.
        helper.notifyMediaScanner(file.getPath(), 30);
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        new FileOutputStream(file).close();
        helper.notifyMediaScanner(file.getPath(), 30);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getPath()));
        // At level 18 the helper broadcasts a file scan followed by a storage mount instead of
        // using the scanner connection, so the saved path count stays at 1.
        helper.notifyMediaScanner(file.getPath(), 18);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.get(0).getAction());
        assertEquals(Intent.ACTION_MEDIA_MOUNTED, sent.get(1).getAction());
        assertEquals(1, ShadowMediaScannerConnection.getSavedPaths().size());
    }

    private static int openCount(File file) throws Exception {
        int count = 0;
        // Each entry in /proc/self/fd is a link to an open file, and resolving it gives that
        // file's path.
        for (File fd : new File("/proc/self/fd").listFiles())
            if (fd.getCanonicalPath().equals(file.getCanonicalPath()))
                count++;
        return count;
    }
}

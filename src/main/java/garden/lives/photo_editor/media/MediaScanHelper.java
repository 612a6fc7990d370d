/*
 * Keeps the device media index in step with image files on external storage. notifyMediaScanner
 * asks the system to rescan a file that exists. deleteImage removes an image's MediaStore row by
 * its path or, when no row matches, deletes the file and requests a rescan. deleteRecursively
 * walks a folder and passes image files to both. All work goes through the context given to the
 * constructor.
 */
package garden.lives.photo_editor.media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class MediaScanHelper {
    private String rootDir = Config.appDirectory;
    private Context context;

    public MediaScanHelper(Context context) {
        this.context = context;
    }

    public void notifyMediaScanner(String path, int sdkVersion) {
        File file = new File(path);
        if (file.exists()) {
            // Above API 18, the single file is scanned through MediaScannerConnection and also
            // through a scan-file broadcast; at 18 or below, a media-mounted broadcast for the
            // whole external storage is sent instead.
            if (sdkVersion > 18) {
                MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null, new ScanCompletedListener());
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(file);
                mediaScanIntent.setData(contentUri);
                context.sendBroadcast(mediaScanIntent);
            }
            if (sdkVersion <= 18) {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
        }
    }

    class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
        @Override
        public void onScanCompleted(String path, Uri uri) {

        }

    }

    public void deleteRecursively(File file) {
        if (file.isDirectory()) {
            // Only children whose names end in an image extension are visited, so ordinary
            // subfolders are not entered and the folder itself is kept.
            for (File f : file.listFiles()) {
                String curFileName = f.getAbsolutePath();
                if (isImageFile(curFileName)) {
                    deleteRecursively(f);
                    deleteImage(f.getPath());
                }
            }
        } else if (isImageFile(file.getAbsolutePath())) {
            file.delete();
            deleteImage(file.getPath());
        }
    }

    private boolean isImageFile(String fName) {
        // Matching is case-sensitive and covers only all-lower or all-upper extensions, so names
        // ending in ".Jpg" or ".webp" are not treated as images.
        if (fName.endsWith(".jpeg") ||
                        fName.endsWith(".jpg") ||
                        fName.endsWith(".JPEG") ||
                        fName.endsWith(".JPG") ||
                        fName.endsWith(".BMP") ||
                        fName.endsWith(".bmp") ||
                        fName.endsWith(".png") ||
                        fName.endsWith(".PNG")
                ) {
            return true;
        }
        return false;
    }

    public void deleteImage(String filePath) {
        // The path is bound as a selection argument, so it must equal the stored DATA value
        // exactly.
        String where = MediaStore.Images.Media.DATA + " = ?";
        String[] selectionArgs = new String[]{filePath};
        Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = context.getContentResolver();
        Cursor c = contentResolver.query(queryUri, new String[]{MediaStore.Images.ImageColumns._ID}, where, selectionArgs, null);
        // Only the first matching row is removed.
        if (c.moveToFirst()) {
            long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
            Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            contentResolver.delete(deleteUri, null, null);
        } else {
            File file = new File(filePath);
            file.delete();
            notifyMediaScanner(filePath, Build.VERSION.SDK_INT);
        }
        c.close();
    }

}

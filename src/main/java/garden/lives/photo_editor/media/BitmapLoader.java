/*
 * Decodes an image file into a bitmap whose longer side is about the requested size, turned
 * upright according to its EXIF orientation. load runs three steps in a fixed order, because each
 * later step reads fields the earlier ones set: the rotation, then the target width and height
 * from the file's bounds, then the decode. Decoding first subsamples by a power of two to save
 * memory, then a matrix scales to the exact target and rotates. A file that cannot be opened or
 * decoded yields null.
 */
package garden.lives.photo_editor.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileInputStream;
import java.io.IOException;

public class BitmapLoader {
    private float rotation;
    private Bitmap bitmap = null;
    private int targetSize;
    private int targetWidth;
    private int targetHeight;

    public Bitmap load(String path, int size)
    {
        targetSize = size;

        rotation = readRotation(path);
        computeTargetSize(path);
        bitmap = decodeSampled(path);

        return bitmap;
    }

    private float readRotation(String path)
    {
        ExifInterface exif;
        try
        {
            exif = new ExifInterface(path);
            // Only the plain 90, 180 and 270 rotations are mapped; mirrored orientations and read
            // errors give 0.
            int o = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (o == ExifInterface.ORIENTATION_ROTATE_90)
                return 90;
            if (o == ExifInterface.ORIENTATION_ROTATE_180)
                return 180;
            if (o == ExifInterface.ORIENTATION_ROTATE_270)
                return 270;
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    private void computeTargetSize(String path)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        float aspect = (float) options.outWidth / options.outHeight;

        float w, h;

        // A 4000x3000 file with size 1024 gives 1024x768, a 3000x4000 file gives 768x1024, and a
        // square file takes the else branch with both sides equal to size.
        if (aspect > 1.f)
        {
            w = targetSize;
            h = w / aspect;
        } else
        {
            h = targetSize;
            w = h * aspect;
        }

        targetWidth = (int) w;
        targetHeight = (int) h;
    }

    private Bitmap decodeSampled(String path)
    {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            FileInputStream input = new FileInputStream(path);
            BitmapFactory.decodeStream(input, null, options);
            input.close();
            int sourceWidth = options.outWidth;
            int sourceHeight = options.outHeight;

            int resultWidth = targetWidth;
            int resultHeight = targetHeight;

            int inSampleSize = 1;

            // Only widths are compared. For a source 4000 wide and a target of 1024, one halving
            // gives 2000, and a second would give 1000, below 1024, so inSampleSize stays 2.
            while (sourceWidth / 2 > resultWidth) {
                sourceWidth /= 2;
                sourceHeight /= 2;
                inSampleSize *= 2;
            }

            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inSampleSize = inSampleSize;
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // The bounds pass consumed the first stream, so the file is opened again for the pixel
            // decode.
            input = new FileInputStream(path);
            Bitmap sampledSrcBitmap = BitmapFactory.decodeStream(input, null, options);
            input.close();
            if (sampledSrcBitmap == null)
                return null;

            Matrix matrix = new Matrix();
            // Scaling uses the halved source sizes, e.g. 1024/2000 = 0.512. Scaling comes before
            // rotation, so a 90 or 270 turn swaps the target width and height in the result.
            float w = (float) resultWidth / sourceWidth;
            float h = (float) resultHeight / sourceHeight;
            matrix.postScale(w, h);
            matrix.postRotate(rotation);
            return Bitmap.createBitmap(sampledSrcBitmap, 0, 0, sampledSrcBitmap.getWidth(), sampledSrcBitmap.getHeight(), matrix, true);
        }
        catch (IOException e) {
            return null;
        }
    }
}

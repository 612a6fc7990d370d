/*
 * Receives the cropped picture, or the error that stopped the crop.
 */
package garden.lives.photo_editor.cropview.callback;

import android.graphics.Bitmap;

public interface CropCallback {
    void onSuccess(Bitmap cropped);

    void onError(Throwable e);
}

/*
 * Receives the Uri that was written, or the failure while writing it.
 */
package garden.lives.photo_editor.cropview.callback;

import android.net.Uri;

public interface SaveCallback {
    void onSuccess(Uri uri);

    void onError(Throwable e);
}

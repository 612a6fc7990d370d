/*
 * Tells whether loading the picture and its frame succeeded or failed.
 */
package garden.lives.photo_editor.cropview.callback;

public interface FrameCallback {
    void onSuccess();

    void onError(Throwable e);
}

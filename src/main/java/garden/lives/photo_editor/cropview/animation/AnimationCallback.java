/*
 * Receives progress, the end of a run, and the cancel signal that both shown controllers send when
 * a run starts.
 */
package garden.lives.photo_editor.cropview.animation;

public interface AnimationCallback {
    void onUpdate(float progress);

    void onEnd();

    void cancel();
}

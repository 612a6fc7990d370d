/*
 * Starts a timed animation, cancels it, and reports to one AnimationCallback.
 */
package garden.lives.photo_editor.cropview.animation;

public interface AnimationController {
    void start(long duration);

    void cancel();

    void setCallback(AnimationCallback callback);
}

/*
 * Drives an AnimationCallback from a ValueAnimator that runs from 0 to 1 through the given
 * interpolator. Start calls the callback's cancel, each frame passes the interpolated fraction to
 * onUpdate, and both end and cancel call onEnd. A no-op callback stands in until setCallback
 * receives a non-null one.
 */
package garden.lives.photo_editor.cropview.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.animation.Interpolator;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class InterpolatedAnimator implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener, AnimationController
{
    private ValueAnimator animator;
    private AnimationCallback callback = new AnimationCallback() {
        @Override
        public void onUpdate(float progress) {

        }

        @Override
        public void onEnd() {

        }

        @Override
        public void cancel() {

        }
    };

    public InterpolatedAnimator(Interpolator interpolator)
    {
        animator = ValueAnimator.ofFloat(0, 1);
        animator.addListener(this);
        animator.addUpdateListener(this);
        animator.setInterpolator(interpolator);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        callback.cancel();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        callback.onEnd();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // ValueAnimator also calls onAnimationEnd after a cancel, so a cancelled run reaches onEnd
        // from both listeners.
        callback.onEnd();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        callback.onUpdate(animation.getAnimatedFraction());
    }

    @Override
    public void start(long duration)
    {
        // A negative duration falls back to 150 ms; 0 is passed through unchanged.
        if (duration >= 0)
            animator.setDuration(duration);
        else
            animator.setDuration(150);
        animator.start();
    }

    @Override
    public void cancel()
    {
        animator.cancel();
    }

    @Override
    public void setCallback(AnimationCallback callback) {
        // Null is ignored, so the callback field is never null.
        if (callback != null)
            this.callback = callback;
    }
}

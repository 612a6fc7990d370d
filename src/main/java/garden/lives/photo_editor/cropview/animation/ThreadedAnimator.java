/*
 * Drives an AnimationCallback from its own single-thread scheduled executor, so callbacks run off
 * the caller's thread. start records the start time and schedules frameTask at a fixed rate. Each
 * tick turns elapsed time into interpolated progress for onUpdate, and the first tick past the
 * duration calls onEnd and shuts the executor down. cancel uses the executor made by start, so it
 * needs a prior start.
 */
package garden.lives.photo_editor.cropview.animation;

import android.os.SystemClock;
import android.view.animation.Interpolator;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ThreadedAnimator implements AnimationController
{
    /**
     * 1000 / 30f is 33.33, which rounds to 33 ms, about 30 frames per second.
     */
    private static final int FRAME_INTERVAL = Math.round(1000 / 30f);

    boolean running = false;
    long startTime, duration;
    private Interpolator interpolator;
    private AnimationCallback listener = new AnimationCallback() {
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
    ScheduledExecutorService executor;

    public ThreadedAnimator(Interpolator interpolator)
    {
        this.interpolator = interpolator;
    }

    @Override
    public void start(long duration)
    {
        if (duration >= 0)
            this.duration = duration;
        else
            this.duration = 150;
        running = true;
        listener.cancel();
        startTime = SystemClock.uptimeMillis();
        // Shutting down the old executor stops its repeating ticks, so a restart does not leave
        // two runs updating the callback.
        if (executor != null)
            executor.shutdown();
        executor = Executors.newSingleThreadScheduledExecutor();
        executor.scheduleAtFixedRate(frameTask, 0, FRAME_INTERVAL, TimeUnit.MILLISECONDS);
    }

    @Override
    public void cancel()
    {
        running = false;
        executor.shutdown();
        listener.onEnd();
    }

    @Override
    public void setCallback(AnimationCallback callback)
    {
        if (callback != null)
            listener = callback;
    }

    private final Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            long p = SystemClock.uptimeMillis() - startTime;
            // With a 150 ms duration and a linear interpolator, a tick at 132 ms gives 0.88 and
            // the tick at 165 ms ends the run, so the last onUpdate can fall short of 1.
            if (p > duration)
            {
                running = false;
                listener.onEnd();
                executor.shutdown();
                return;
            }
            float t = interpolator.getInterpolation(p / (float) duration);
            // Overshooting interpolators can return more than 1, so progress is capped at 1.
            t = Math.min(t, 1.f);
            listener.onUpdate(t);
        }
    };
}

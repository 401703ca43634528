package com.bratavio.platform.components.views;

final class ProgressAnimator implements Runnable
{
    final ProgressWheel wheel;
    
    private boolean running;
    private int progress;
    private int target;
    
    private ProgressAnimator(final ProgressWheel wheel) {
        this.wheel = wheel;
        this.running = false;
        this.progress = 0;
        this.target = 360;
    }
    
    // Package-visible entry point to the private constructor; the byte is ignored.
    ProgressAnimator(final ProgressWheel wheel, final byte unused) {
        this(wheel);
    }
    
    /**
     * Restarts from 0 on the next run(). A run already looping keeps its own counter but reads the
     * new target on every step.
     */
    public final void setTarget(final int newTarget) {
        this.progress = 0;
        this.target = newTarget;
    }
    
    @Override
    public final void run() {
        // Set here, so a stop() that comes before run() starts has no effect.
        this.running = true;
        int current = this.progress;
        // Step the wheel one unit every 5 ms until the target is reached or stop() is called.
        while (current <= this.target && this.running) {
            final ProgressWheel wheel = this.wheel;
            final int next = current + 1;
            // The bound is inclusive, so a target of 360 makes 361 calls, for 0 through 360.
            wheel.setProgress(current);
            try {
                Thread.sleep(5L);
                current = next;
            }
            catch (InterruptedException ex) {
                current = next;
            }
        }
        this.running = false;
    }
    
    public final boolean isRunning() {
        return this.running;
    }
    
    public final void stop() {
        this.running = false;
    }
}

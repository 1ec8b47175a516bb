package threading;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the wrapped runnable once, on the call of run that brings the count down to zero; calls
 * after that do nothing.
 */
public final class CountDownRunnable implements Runnable {

    private final AtomicInteger remaining;
    private final Runnable runnable;

    public CountDownRunnable(int count, Runnable runnable) {
        this.remaining = new AtomicInteger(count);
        this.runnable = runnable;
    }

    @Override
    public void run() {
        // Only the call that reaches exactly zero runs it. With a starting count of 0 or less, it
        // never runs.
        if (this.remaining.decrementAndGet() == 0) {
            this.runnable.run();
        }
    }
}

/*
 * Reads activity.retryCount when it runs rather than when it is created, so a decrement made
 * before scheduling is already counted.
 */
package app.ui.listeners;

import com.solvolio.ebnel.brow.act.MainActivity;

/** Calls MainActivity.handleRetry with the current retry count. */
public class RetryRunnable implements Runnable {
    public final MainActivity activity;
    public RetryRunnable(MainActivity a) { this.activity = a; }

    @Override
    public void run() {
        MainActivity.handleRetry(activity, activity.retryCount);
    }
}

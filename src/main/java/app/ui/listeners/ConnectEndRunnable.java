/*
 * Deferred action that opens ConnectEndActivity from the main activity's stored context; as a
 * Runnable it can be posted to a handler or run directly.
 */
package app.ui.listeners;

import android.content.Intent;

import com.solvolio.ebnel.brow.act.ConnectEndActivity;
import com.solvolio.ebnel.brow.act.MainActivity;

public final class ConnectEndRunnable implements Runnable {
    public final MainActivity activity;

    public ConnectEndRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.startActivity(new Intent(activity.context, ConnectEndActivity.class));
    }
}

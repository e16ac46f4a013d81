/*
 * Calls the held Choose Line activity's loadLines method each time the bound view is clicked, so
 * the line list request is sent again.
 */
package app.ui.listeners;

import android.view.View;

import com.solvolio.ebnel.brow.act.ChooseLineActivity;

/** Click listener that calls {@code loadLines()} again. */
public final class ChooseLineRetryClickListener implements View.OnClickListener {
    public final ChooseLineActivity activity;

    public ChooseLineRetryClickListener(ChooseLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadLines();
    }
}

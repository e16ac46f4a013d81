/*
 * Reloads the line list when the user pulls to refresh on the Choose Line screen, by calling the
 * held activity's loadLines method each time.
 */
package app.ui.listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvolio.ebnel.brow.act.ChooseLineActivity;

/** Swipe-refresh hook for the Choose Line screen. */
public final class ChooseLineRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final ChooseLineActivity activity;

    public ChooseLineRefreshListener(ChooseLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadLines();
    }
}

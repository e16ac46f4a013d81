package app.ui.listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvolio.ebnel.brow.act.ChooseLineActivity;

/** Swipe-refresh hook for the Choose Line screen. */
public final class ChooseLineRefreshListener implements SwipeRefreshLayout.h {
    /**
     * No method body is shown; the class only holds the activity for this refresh hook.
     */
    public final ChooseLineActivity activity;

    public ChooseLineRefreshListener(ChooseLineActivity activity) {
        this.activity = activity;
    }
}

package app.ui.listeners;

import com.solvolio.ebnel.brow.act.ChooseLineActivity;

import app.adapter.BaseLineAdapter;

/**
 * Selection host for the line rows in the Choose Line screen.
 */
public final class ChooseLineSelectListener implements BaseLineAdapter.SelectionHost {
    /**
     * No selection methods are shown; only the activity reference is held.
     */
    public final ChooseLineActivity activity;

    public ChooseLineSelectListener(ChooseLineActivity activity) {
        this.activity = activity;
    }
}

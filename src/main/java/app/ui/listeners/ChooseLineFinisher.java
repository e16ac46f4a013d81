/*
 * Ends line selection: the shared AllApplication.lineSelecting flag is cleared first, then the
 * given ChooseLineActivity is finished, so the flag is already false when the activity closes.
 */
package app.ui.listeners;

import com.solvolio.ebnel.brow.AllApplication;
import com.solvolio.ebnel.brow.act.ChooseLineActivity;

/** Implements Runnable: logic { lineSelecting = false; activity.finish(); }. */
public class ChooseLineFinisher implements Runnable {
    public final ChooseLineActivity activity;
    public ChooseLineFinisher(ChooseLineActivity a) { this.activity = a; }

    @Override
    public void run() {
        AllApplication.lineSelecting = false;
        activity.finish();
    }
}

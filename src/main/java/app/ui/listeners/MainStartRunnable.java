/*
 * skipNextResume is static, so its value when this runs, not when it is created, decides whether
 * updateUi is called; showAdThenDialog runs in both cases.
 */
package app.ui.listeners;

import com.solvolio.ebnel.brow.act.MainActivity;

/** Implements Runnable: logic { skipNextResume ? skip : updateUi(); showAdThenDialog(); }. */
public class MainStartRunnable implements Runnable {
    public final MainActivity activity;
    public MainStartRunnable(MainActivity a) { this.activity = a; }

    @Override
    public void run() {
        if (!MainActivity.skipNextResume) activity.updateUi();
        activity.showAdThenDialog();
    }
}

package app.ui.listeners;

import com.solvolio.ebnel.brow.act.MainActivity.MainCallback;

import app.dialog.ErrorDialog;

/**
 * Runnable that hides the progress dialog of the callback's activity and
 * shows the error dialog.
 */
public final class MainActivityTimerRunnable implements Runnable {
    /**
     * The activity is reached through the callback, which must still hold it when this runs.
     */
    public final MainCallback task;

    public MainActivityTimerRunnable(MainCallback task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Same order as MainShowDialogRunnable: the progress dialog is hidden, then the error
        // dialog is shown.
        task.activity.hideDialog();
        new ErrorDialog(task.activity.context).show();
    }
}

package app.ui.listeners;

import com.solvolio.ebnel.brow.act.MainActivity;

import app.dialog.ErrorDialog;

/**
 * Runnable that hides the progress dialog and shows the error dialog.
 */
public final class MainShowDialogRunnable implements Runnable {
    /**
     * Must run on a thread that can touch views, since it changes dialogs.
     */
    public final MainActivity activity;

    public MainShowDialogRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The progress dialog is hidden first, so only the error dialog remains on screen.
        activity.hideDialog();
        new ErrorDialog(activity.context).show();
    }
}

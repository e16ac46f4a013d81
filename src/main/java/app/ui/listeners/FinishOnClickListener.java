/*
 * Ends the held activity whenever the bound view is clicked, so any view can act as a back button.
 */
package app.ui.listeners;

import android.view.View;

/**
 * "Back button → activity.finish()" listener.
 */
public final class FinishOnClickListener implements View.OnClickListener {
    public final BaseActivity activity;

    public FinishOnClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

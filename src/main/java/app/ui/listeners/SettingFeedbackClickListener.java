/*
 * Starts the feedback activity from Settings with an explicit intent; that screen posts the typed
 * message and closes itself whether the request succeeds or fails.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.solvolio.ebnel.brow.act.FeedBackActivity;
import com.solvolio.ebnel.brow.act.SettingActivity;

/** Opens the free-text Feedback screen. */
public final class SettingFeedbackClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public SettingFeedbackClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity.context, FeedBackActivity.class));
    }
}

/*
 * Starts the rate activity from Settings with an explicit intent; the rate screen itself sends the
 * chosen star count and closes after the request returns.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.solvolio.ebnel.brow.act.RateActivity;
import com.solvolio.ebnel.brow.act.SettingActivity;

/** Opens the Rate screen. */
public final class SettingRateClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public SettingRateClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity.context, RateActivity.class));
    }
}

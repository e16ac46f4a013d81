/*
 * Starts the privacy policy activity from Settings with an explicit intent; unlike the Main
 * screen's version, no drawer is closed first, since this listener holds only the Settings
 * activity.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.solvolio.ebnel.brow.act.PrivacyPolicyActivity;
import com.solvolio.ebnel.brow.act.SettingActivity;

/** Opens Privacy Policy from Settings. */
public final class SettingPrivacyClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public SettingPrivacyClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity.context, PrivacyPolicyActivity.class));
    }
}

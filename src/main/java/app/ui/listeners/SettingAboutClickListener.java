/*
 * Starts the About activity from the Settings screen with an explicit intent built from the
 * activity's context field; Settings is not finished, so it stays underneath.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.solvolio.ebnel.brow.act.AboutActivity;
import com.solvolio.ebnel.brow.act.SettingActivity;

/** Opens the About page. */
public final class SettingAboutClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public SettingAboutClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity.context, AboutActivity.class));
    }
}

/*
 * Starts the language activity from Settings with an explicit intent built on the activity's
 * context field, the same target the Main screen's drawer item opens.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.solvolio.ebnel.brow.act.LanguageActivity;
import com.solvolio.ebnel.brow.act.SettingActivity;

/**
 * Opens {@code LanguageActivity} from Settings.
 */
public final class SettingLanguageClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public SettingLanguageClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity.context, LanguageActivity.class));
    }
}

/*
 * Builds a plain-text send intent whose text is the store page address with this app's package
 * name appended, then wraps it in a chooser titled with the share string so the user picks the
 * target app each time.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.solvolio.ebnel.brow.R;
import com.solvolio.ebnel.brow.act.SettingActivity;

/**
 * Share the Play Store URL for this package via {@code Intent.ACTION_SEND}.
 */
public final class SettingShareClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public SettingShareClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT,
            "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        sendIntent.setType("text/plain");
        activity.context.startActivity(
            Intent.createChooser(sendIntent, activity.getString(R.string.share))
        );
    }
}

/*
 * Starts the Choose Line activity from the Main screen with an explicit intent built on the
 * activity's context field; the Main screen is not finished and stays beneath it.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.solvolio.ebnel.brow.act.ChooseLineActivity;
import com.solvolio.ebnel.brow.act.MainActivity;

/** Opens the Choose Line activity. */
public final class MainChooseLineClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainChooseLineClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity.context, ChooseLineActivity.class));
    }
}

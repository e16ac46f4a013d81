/*
 * Handles the rate menu entry: it closes every drawer of the main activity, then launches
 * RateActivity with the activity's stored context as the intent source.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.solvolio.ebnel.brow.act.MainActivity;
import com.solvolio.ebnel.brow.act.RateActivity;

public final class RateClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public RateClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.drawerLayout.closeDrawers();
        activity.startActivity(new Intent(activity.context, RateActivity.class));
    }
}

/*
 * Handles the feedback menu entry: all open drawers close first, then FeedBackActivity starts from
 * the main activity's stored context.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.solvolio.ebnel.brow.act.FeedBackActivity;
import com.solvolio.ebnel.brow.act.MainActivity;

public final class FeedBackClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public FeedBackClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.drawerLayout.closeDrawers();
        activity.startActivity(new Intent(activity.context, FeedBackActivity.class));
    }
}

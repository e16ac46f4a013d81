/*
 * Handles a tap on the About menu entry by opening AboutActivity from the main activity's stored
 * context.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.solvolio.ebnel.brow.act.AboutActivity;
import com.solvolio.ebnel.brow.act.MainActivity;

public final class AboutClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public AboutClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Every drawer is closed before the launch, so the menu is not still open when the user
        // comes back.
        activity.drawerLayout.closeDrawers();
        activity.startActivity(new Intent(activity.context, AboutActivity.class));
    }
}

/*
 * Click handler for the main activity's menu button. It reads the activity's drawerLayout at click
 * time, and the true argument animates the opening.
 */
package app.ui.listeners;

import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.solvolio.ebnel.brow.act.MainActivity;

public final class DrawerOpenListener implements View.OnClickListener {
    public final MainActivity activity;

    public DrawerOpenListener(MainActivity activity) {
        this.activity = activity;
    }

    // Opens the drawer at the start edge.
    @Override
    public final void onClick(View v) {
        DrawerLayout drawerLayout = activity.drawerLayout;
        drawerLayout.openDrawer(GravityCompat.START, true);
    }
}

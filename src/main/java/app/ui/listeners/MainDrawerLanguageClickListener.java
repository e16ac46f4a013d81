package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.solvolio.ebnel.brow.act.LanguageActivity;
import com.solvolio.ebnel.brow.act.MainActivity;

/**
 * Navigation drawer item: language.
 */
public final class MainDrawerLanguageClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainDrawerLanguageClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Close the start drawer
        View drawerView = activity.drawerLayout.findDrawerWithGravity(GravityCompat.START);
        // A layout without a start drawer throws here, so the language screen never opens.
        if (drawerView == null) {
            throw new IllegalArgumentException("No drawer view found with gravity "
                + DrawerLayout.gravityToString(GravityCompat.START));
        }
        // Passing true animates the close; the language screen is started without waiting for the
        // animation to finish.
        activity.drawerLayout.closeDrawer(
            drawerView,
            true
        );

        // Open language selection activity
        activity.startActivity(new Intent(activity.context, LanguageActivity.class));
    }
}

package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import androidx.core.view.GravityCompat;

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
        // A layout without a start drawer throws here, so the language screen never opens.
        // Passing true animates the close; the language screen is started without waiting for the
        // animation to finish.
        activity.drawerLayout.closeDrawer(GravityCompat.START, true);

        // Open language selection activity
        activity.startActivity(new Intent(activity.context, LanguageActivity.class));
    }
}

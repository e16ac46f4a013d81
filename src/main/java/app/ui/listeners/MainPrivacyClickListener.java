/*
 * Responds to the privacy item on the Main screen by closing every open drawer and then starting
 * the privacy policy activity with an explicit intent, so the drawer is not left open behind the
 * new screen.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.solvolio.ebnel.brow.act.MainActivity;
import com.solvolio.ebnel.brow.act.PrivacyPolicyActivity;

/**
 * Closes the drawer and opens {@code PrivacyPolicyActivity}.
 */
public final class MainPrivacyClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainPrivacyClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.drawerLayout.closeDrawers();
        activity.startActivity(new Intent(activity.context, PrivacyPolicyActivity.class));
    }
}

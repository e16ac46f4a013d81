/*
 * Opens the privacy policy screen when a view on the About page is clicked, building an explicit
 * intent from the About activity's context field and starting it from that activity.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.solvolio.ebnel.brow.act.AboutActivity;
import com.solvolio.ebnel.brow.act.PrivacyPolicyActivity;

/**
 * Click listener inside the About page — opens {@code PrivacyPolicyActivity}.
 */
public final class AboutPrivacyClickListener implements View.OnClickListener {
    public final AboutActivity activity;

    public AboutPrivacyClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity.context, PrivacyPolicyActivity.class));
    }
}

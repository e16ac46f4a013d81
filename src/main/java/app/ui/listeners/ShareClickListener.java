/*
 * Handles the share menu entry: it closes the drawers, then offers a plain-text store link built
 * from this app's package name through the system chooser.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.solvolio.ebnel.brow.R;
import com.solvolio.ebnel.brow.act.MainActivity;

public final class ShareClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ShareClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.drawerLayout.closeDrawers();
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
            share.setType("text/plain");
            // Any exception while starting the chooser is only logged, and the drawers stay
            // closed.
            activity.context.startActivity(Intent.createChooser(share, activity.getString(R.string.share)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Volley success callback for the feedback POST. The response object is never read; it shows the
 * long success toast through the activity's context, then finishes the feedback screen.
 */
package app.ui.listeners;

import android.widget.Toast;

import com.android.volley.Response;
import com.solvolio.ebnel.brow.R;
import com.solvolio.ebnel.brow.act.FeedBackActivity;

/** Success toast + close the screen after a successful submit. */
public final class FeedBackSuccessListener implements Response.Listener {
    public final FeedBackActivity activity;

    public FeedBackSuccessListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        Toast.makeText(activity.context, R.string.successful, Toast.LENGTH_LONG).show();
        activity.finish();
    }
}

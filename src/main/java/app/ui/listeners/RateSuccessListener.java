/*
 * Volley success callback for the rate POST: the response object is never read; it shows the long
 * success toast and then finishes the rate screen.
 */
package app.ui.listeners;

import android.widget.Toast;

import com.android.volley.Response;
import com.solvolio.ebnel.brow.R;
import com.solvolio.ebnel.brow.act.RateActivity;

/** Success toast + close the screen after a successful rate submit. */
public final class RateSuccessListener implements Response.Listener {
    public final RateActivity activity;

    public RateSuccessListener(RateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        Toast.makeText(activity.context, R.string.successful, Toast.LENGTH_LONG).show();
        activity.finish();
    }
}

package app.ui.listeners;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solvolio.ebnel.brow.R;
import com.solvolio.ebnel.brow.act.RateActivity;

/**
 * On a failed rate submit, still toasts the success message and closes
 * the screen.
 */
public final class RateErrorListener implements Response.ErrorListener {
    public final RateActivity activity;

    public RateErrorListener(RateActivity activity) {
        this.activity = activity;
    }

    /**
     * The error is ignored and the user sees the same result as on success.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        // The same successful string and duration as RateSuccessListener are used.
        Toast.makeText(activity.context, R.string.successful, Toast.LENGTH_LONG).show();
        activity.finish();
    }
}

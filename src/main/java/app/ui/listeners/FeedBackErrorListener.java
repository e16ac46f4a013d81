package app.ui.listeners;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solvolio.ebnel.brow.R;
import com.solvolio.ebnel.brow.act.FeedBackActivity;

/**
 * On a failed feedback POST, still shows the success toast and closes
 * the screen.
 */
public final class FeedBackErrorListener implements Response.ErrorListener {
    public final FeedBackActivity activity;

    public FeedBackErrorListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    /**
     * The error is not inspected; any failure ends with the success toast.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        // The same string as FeedBackSuccessListener, so both outcomes look the same to the user.
        Toast.makeText(activity.context, R.string.successful, Toast.LENGTH_LONG).show();
        activity.finish();
    }
}

package app.ui.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solvolio.ebnel.brow.act.IndexActivity;

import app.dialog.ErrorDialog;
import app.dialog.ErrorTipDialog;

/**
 * Routes the Volley error to the tip dialog when the response status
 * code is 404, else to an ordinary error dialog.
 */
public final class IndexErrorListener implements Response.ErrorListener {
    public final IndexActivity activity;

    public IndexErrorListener(IndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // networkResponse is null when no HTTP reply arrived, such as a timeout, so those cases
        // get the ordinary dialog.
        if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
            // Only an HTTP 404 reply gets the tip dialog.
            new ErrorTipDialog(activity).show();
        } else {
            new ErrorDialog(activity).show();
        }
    }
}

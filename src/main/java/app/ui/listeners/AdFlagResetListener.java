package app.ui.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solvolio.ebnel.brow.AllApplication;

/**
 * Error listener that clears the {@code pendingFlag}. Stateless so it can
 * be a singleton — reuse via {@link #INSTANCE}.
 */
public final class AdFlagResetListener implements Response.ErrorListener {
    /**
     * The listener has no fields, so one shared instance serves every request.
     */
    public static final AdFlagResetListener INSTANCE = new AdFlagResetListener();

    /**
     * Every Volley failure clears the flag the same way; the error details are not read.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        AllApplication.setPendingFlag(false);
    }
}

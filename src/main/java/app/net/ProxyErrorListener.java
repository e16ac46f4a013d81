/*
 * Volley error handler for the line-list request. It passes null to
 * ChooseLineResponseHandler.updateLines, the same value the success listener sends when parsing
 * fails.
 */
package app.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.ui.listeners.ChooseLineResponseHandler;

public final class ProxyErrorListener implements Response.ErrorListener
{
    public final ChooseLineResponseHandler callback;

    public ProxyErrorListener(ChooseLineResponseHandler callback)
    {
        this.callback = callback;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError)
    {
        if (callback != null)
        {
            callback.updateLines(null);
        }
    }
}

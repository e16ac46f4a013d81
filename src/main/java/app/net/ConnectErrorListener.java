/*
 * Volley error handler for the connect request; it reports failure by passing null to the
 * callback. The callback must be a MainActivity.MainCallback, because it is cast before the call.
 */
package app.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.callback.ResultCallback;

import com.solvolio.ebnel.brow.act.MainActivity;

public final class ConnectErrorListener implements Response.ErrorListener
{

    public final ResultCallback callback;

    public ConnectErrorListener(ResultCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError)
    {
        if (callback != null)
        {
            ((MainActivity.MainCallback) callback).onResult(null);
        }
    }
}

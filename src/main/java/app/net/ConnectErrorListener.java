package app.net;

import c.b.c.p;
import c.b.c.t;

import app.callback.ResultCallback;

import com.solvolio.ebnel.brow.act.MainActivity;

public final class ConnectErrorListener implements p.a_2
{

    public final ResultCallback callback;

    public ConnectErrorListener(ResultCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public final void a(t volleyError)
    {
        ResultCallback callback = this.callback;

        // Failure reports null, the same value the success path sends when the reply cannot be
        // turned into a ProxyInfo.
        if (callback != null)
        {
            ((MainActivity.MainCallback) callback).onResult(null);
        }
    }
}

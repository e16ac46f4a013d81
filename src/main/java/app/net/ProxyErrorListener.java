package app.net;

import c.b.c.p;
import c.b.c.t;

import app.ui.listeners.ChooseLineResponseHandler;

public final class ProxyErrorListener implements p.a_2
{
    public final ChooseLineResponseHandler callback;

    public ProxyErrorListener(ChooseLineResponseHandler callback)
    {
        this.callback = callback;
    }

    @Override
    public final void a(t volleyError)
    {
        ChooseLineResponseHandler callback = this.callback;

        // Request failures report null, the same signal ProxyListResponseListener sends when the
        // reply cannot be parsed.
        if (callback != null)
        {
            callback.updateLines(null);
        }
    }
}

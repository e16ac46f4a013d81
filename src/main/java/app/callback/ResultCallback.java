package app.callback;

import app.model.ProxyInfo;

/**
 * Callback for connection results; the main screen's implementation receives them.
 */
public interface ResultCallback
{
    void onResult(ProxyInfo proxyInfo);
}

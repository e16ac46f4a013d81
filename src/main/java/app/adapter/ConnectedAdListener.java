/*
 * When the interstitial load ends, closes the loading dialog and opens NetTestDialog for the
 * chosen line, passing the loader, or null when loading failed or was skipped.
 */
package app.adapter;

import app.ad.load.AdLoadListener;
import app.ad.load.InterstitialAdLoader;
import app.dialog.NetTestDialog;
import app.model.ProxyInfo;

public class ConnectedAdListener extends AdLoadListener {
    public final LineAdapter owner;
    public final String serverName;
    public final ProxyInfo line;

    public ConnectedAdListener(LineAdapter owner, String serverName, ProxyInfo line) {
        this.owner = owner;
        this.serverName = serverName;
        this.line = line;
    }
    
    @Override
    public void onFailed(InterstitialAdLoader loader) {
        owner.dismissDialog();
        new NetTestDialog(
                owner.context,
                loader,
                serverName,
                line,
                true
        ).show();
    }
}

/*
 * Ad-free counterpart of ConnectedAdListener: after the delay set by ConnectClickListener, it
 * closes the loading dialog and opens NetTestDialog for the line with a null loader.
 */
package app.adapter;

import app.dialog.NetTestDialog;
import app.model.ProxyInfo;

public class DelayedConnectTask implements Runnable {
    public final LineAdapter owner;
    public final String serverName;
    public final ProxyInfo line;

    public DelayedConnectTask(LineAdapter owner, String serverName, ProxyInfo line) {
        this.owner = owner;
        this.serverName = serverName;
        this.line = line;
    }
    
    @Override
    public void run() {
        owner.dismissDialog();
        new NetTestDialog(
                owner.context,
                null,
                serverName,
                line,
                true
        ).show();
    }
}

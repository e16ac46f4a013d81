/*
 * Handles a tap on a line by storing position + 1 in Utils.sequence. When the app is already
 * connected, it shows the activity's dialog and runs ChooseLineFinisher after a random delay.
 * Otherwise it stops any running VPN, saves this line as the proxy config and starts the VPN.
 */
package app.adapter;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import app.model.ProxyInfo;
import app.net.Utils;
import app.ui.listeners.ChooseLineFinisher;
import app.ui.listeners.ChooseLineSelectListener;

import com.solvolio.ebnel.brow.AllApplication;
import com.solvolio.ebnel.brow.act.ChooseLineActivity;
import com.solvolio.ebnel.brow.act.MainActivity;

import java.util.Objects;

public final class LineSelectClickListener implements View.OnClickListener {
    public final LineAdapter owner;
    public final int position;
    public final ProxyInfo line;

    public LineSelectClickListener(LineAdapter owner, int position, ProxyInfo line) {
        this.owner = owner;
        this.position = position;
        this.line = line;
    }
    
    @Override
    public final void onClick(View view) {
        if (owner.selectionHost != null) {
            // Example: the first line, at position 0, is stored as sequence 1.
            Utils.sequence = position + 1;
        }
        // selectionHost must be a ChooseLineSelectListener with a non-null activity;
        // requireNonNull stops the click otherwise.
        final ChooseLineSelectListener selectListener = (ChooseLineSelectListener) owner.selectionHost;
        ChooseLineActivity activity = selectListener.activity;
        Objects.requireNonNull(activity);
        if (AllApplication.isConnected) {
            Log.e("TAG", "MyApplication.isConnected: " + AllApplication.isConnected);
            activity.showDialog();
            new Handler().postDelayed(new ChooseLineFinisher(activity), 200 + Utils.randomDelayMs());
        } else {
            try {
                activity.showDialog();
                MainActivity.skipNextResume = false;
                if (activity.isVpnConnected()) {
                    activity.stopVpn();
                }
                try {
                    // Saving comes first; if it throws, startVpn is not called and the error is
                    // only printed, leaving the dialog shown.
                    Utils.saveProxyConfig(line, true, true);
                    activity.startVpn(true);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } catch (Exception closeEx) {
                closeEx.printStackTrace();
            }
        }
    }
}

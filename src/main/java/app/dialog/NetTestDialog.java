/*
 * Builds a non-cancelable, full-width dialog from dialog_net_test with two exits: got_it, handled
 * by NetTestConfirmListener, and ic_close, handled inline. The close path reads AppConfig from
 * ConfigStore at click time. When it loads an ad it casts the context to Activity, so it needs an
 * Activity context.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvolio.ebnel.brow.R;

import app.ad.load.AdLoadListener;
import app.ad.load.InterstitialAdLoader;
import app.model.AppConfig;
import app.model.ProxyInfo;
import app.net.ConfigStore;

/**
 * Reports a network test: networkGood picks the good or error status text, and got_it shows the
 * given interstitial through NetTestConfirmListener.
 */
public class NetTestDialog extends BaseDialog {
    public NetTestDialog(Context context, InterstitialAdLoader interstitialAdLoader, String str, ProxyInfo proxyInfo, boolean networkGood) {
        super(context);
        setCancelable(false);
        this.contentView = LayoutInflater.from(context).inflate(R.layout.dialog_net_test, null, false);
        setFullWidth();
        setContentView(this.contentView);
        // If safe_tip isn't found or the string lookup throws, only a trace is printed and
        // construction goes on.
        try {
            String status = networkGood ? this.context.getString(R.string.net_status_good) : this.context.getString(R.string.net_status_err);
            ((TextView) findViewById(R.id.safe_tip)).setText(status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.got_it).setOnClickListener(new NetTestConfirmListener(this, interstitialAdLoader));
        // Close dismisses and, when adMode is 2 and cy1 is 1, loads a new
        // interstitial behind the spinner.
        findViewById(R.id.ic_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                AppConfig loadConfig = ConfigStore.loadConfig();
                if (loadConfig.adMode == 2 && loadConfig.cy1 == 1) {
                    showLoading();
                    // This loader is separate from the one passed to the constructor; the spinner
                    // closes when it calls onFailed, which shows the loader if it is non-null.
                    new InterstitialAdLoader((Activity) context, false, true, new AdLoadListener() {
                        @Override
                        public void onFailed(InterstitialAdLoader interstitialAdLoader) {
                            dismissLoading();
                            if (interstitialAdLoader != null) {
                                interstitialAdLoader.show();
                            }
                        }
                    }).load();
                }
            }
        });
    }
}

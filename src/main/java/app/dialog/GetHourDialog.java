/*
 * Non-cancelable one-hour grant dialog that shares AddHourDialog's layout and is titled with the
 * given text. On got_it it shows the supplied interstitial first, then adds one hour to the stored
 * expiry, saves it and dismisses. Unlike AddHourDialog, it opens no follow-up dialog.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvolio.ebnel.brow.R;

import app.ad.load.InterstitialAdLoader;
import app.model.AppConfig;
import app.net.ConfigStore;

public class GetHourDialog extends BaseDialog {
    public InterstitialAdLoader adLoader;
    public TextView titleView;

    public GetHourDialog(Context context, InterstitialAdLoader interstitialAdLoader, String str) {
        super(context);
        this.adLoader = interstitialAdLoader;
        this.contentView = LayoutInflater.from(context).inflate(R.layout.dialog_get_hour_end, null, false);
        setFullWidth();
        setContentView(this.contentView);
        this.titleView = findViewById(R.id.add_time_title);
        this.titleView.setText(str);
        findViewById(R.id.got_it).setOnClickListener(this);
        setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.got_it) {
            if (this.adLoader != null) {
                this.adLoader.show();
            }
            // Extend the expiry by one hour
            AppConfig loadConfig = ConfigStore.loadConfig();
            // Example: an expiry of 1,000,000 ms becomes 4,600,000 ms; an expiry more than an hour
            // in the past is still in the past afterwards.
            loadConfig.expiryTime = loadConfig.expiryTime + 3600000L;
            ConfigStore.saveConfig(loadConfig);
            dismiss();
        }
    }
}

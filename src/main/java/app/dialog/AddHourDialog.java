/*
 * Non-cancelable one-hour grant dialog on the dialog_get_hour_end layout, titled with the given
 * text. Pressing got_it closes it, shows the supplied interstitial if there is one, adds one hour
 * to the stored expiry and saves it. When AllApplication.initOnly is set, it then opens an
 * ErrorDialog whose OK button starts ChooseLineActivity.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvolio.ebnel.brow.AllApplication;
import com.solvolio.ebnel.brow.R;
import com.solvolio.ebnel.brow.act.ChooseLineActivity;

import app.ad.load.InterstitialAdLoader;
import app.model.AppConfig;
import app.net.ConfigStore;

public class AddHourDialog extends BaseDialog {
    public InterstitialAdLoader adLoader;
    public TextView titleView;

    public AddHourDialog(Context context, InterstitialAdLoader interstitialAdLoader, String str) {
        super(context);
        this.adLoader = interstitialAdLoader;
        this.contentView = LayoutInflater.from(context).inflate(R.layout.dialog_get_hour_end, null, false);
        setFullWidth();
        setContentView(this.contentView);
        this.titleView = findViewById(R.id.add_time_title);
        this.titleView.setText(str);
        findViewById(R.id.got_it).setOnClickListener(this);
        // The back key and outside taps can't close it, so got_it is the only way out.
        setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.got_it) {
            dismiss();
            AppConfig loadConfig;
            // Extend the expiry by one hour
            if (this.adLoader != null) {
                this.adLoader.show();
                loadConfig = ConfigStore.loadConfig();
                loadConfig.expiryTime += 3600000L;
            } else {
                loadConfig = ConfigStore.loadConfig();
                loadConfig.expiryTime += 3600000L;
            }
            // Both branches reach here with the hour added; they differ only in whether the
            // interstitial is shown.
            ConfigStore.saveConfig(loadConfig);
            if (AllApplication.initOnly) {
                // The ErrorDialog appears only if the context is an Activity that is not
                // finishing, per BaseDialog.show.
                new ErrorDialog(this.context, this.context.getString(R.string.open_vpn_line), new ActionCallback() {
                    @Override
                    public void onAction() {
                        context.startActivity(new Intent(context, ChooseLineActivity.class));
                    }
                }).show();
            }
        }
    }
}

/*
 * Non-cancelable notice shown after a connection; it reads init_success when
 * AllApplication.initOnly is set and connected_successfully otherwise. Its got_it button closes it
 * and shows the given interstitial if there is one. Only when AllApplication.showHourTip is set
 * does it then open a GetHourTipDialog after Utils.randomDelayMs.
 */
package app.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvolio.ebnel.brow.AllApplication;
import com.solvolio.ebnel.brow.R;

import app.ad.load.InterstitialAdLoader;
import app.net.Utils;

public class ConnectSuccessDialog extends BaseDialog {
    public InterstitialAdLoader adLoader;
    public TextView safeTipView;

    public ConnectSuccessDialog(Context context, InterstitialAdLoader adLoader) {
        super(context);
        this.adLoader = adLoader;
        this.contentView = LayoutInflater.from(context).inflate(R.layout.dialog_connect_successfully, null, false);
        setFullWidth();
        setContentView(this.contentView);
        setCancelable(false);
        findViewById(R.id.got_it).setOnClickListener(this);
        this.safeTipView = findViewById(R.id.safe_tip);
        int textRes;
        if (AllApplication.initOnly) {
            textRes = R.string.init_success;
        } else {
            textRes = R.string.connected_successfully;
        }
        this.safeTipView.setText(context.getString(textRes));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.got_it) {
            dismiss();
            // The loader is null when the caller has no ad; the dialog still closes.
            if (this.adLoader != null) {
                this.adLoader.show();
            }
            // With showHourTip unset, the flow ends at the interstitial.
            if (!AllApplication.showHourTip) {
                return;
            }
            // The delayed dialog goes through BaseDialog.show, so if the activity is finishing
            // when the delay ends, nothing appears.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new GetHourTipDialog(ConnectSuccessDialog.this.context).show();
                }
            }, Utils.randomDelayMs());
        }
    }
}

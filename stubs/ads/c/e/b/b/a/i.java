/* Stand-in for the mobile ads SDK (its obfuscated names kept): no network, no real ads. */
package c.e.b.b.a;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import c.e.b.b.g.a.er;
import c.e.b.b.g.a.xs;

/** The banner view: once loaded it shows a plain placeholder and tells its listener. */
public class i extends TextView {
    public final xs c_4 = new xs();
    public g adSize;
    public String adUnitId;
    public c_2 listener;

    public i(Context context) {
        super(context);
    }

    public void setAdSize(g size) {
        adSize = size;
    }

    public void setAdUnitId(String unitId) {
        adUnitId = unitId;
    }

    public void setAdListener(c_2 listener) {
        this.listener = listener;
    }

    /** Loads with the request; the result arrives on the main looper. */
    public void a(f request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                if (listener != null) listener.c(new l("no ad unit id"));
                return;
            }
            c_4.i = new er();
            setText("Ad " + adUnitId);
            setGravity(Gravity.CENTER);
            setTextColor(Color.BLACK);
            setBackgroundColor(Color.rgb(255, 214, 102));
            setHeight((int) (adSize.height * getResources().getDisplayMetrics().density));
            if (listener != null) listener.e();
        });
    }
}

/* Stand-in for the mobile ads SDK (its obfuscated names kept): no network, no real ads. */
package c.e.b.b.a.y;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import c.e.b.b.a.f;
import c.e.b.b.a.l;

/** An interstitial ad: a loads one, d shows it. */
public class a_2 {
    public final String adUnitId;
    public int shows;

    public a_2(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void a(Context context, String adUnitId, f request, b_2 callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                callback.a(new l("no ad unit id"));
            } else {
                callback.b(new a_2(adUnitId));
            }
        });
    }

    public void d(Activity activity) {
        shows++;
    }
}

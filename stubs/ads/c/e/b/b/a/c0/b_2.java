/* Stand-in for the mobile ads SDK (its obfuscated names kept): no network, no real ads. */
package c.e.b.b.a.c0;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import c.e.b.b.a.f;
import c.e.b.b.a.l;

/** A rewarded ad: a loads one, b shows it and grants the reward. */
public class b_2 {
    public final String adUnitId;
    public int shows;

    public b_2(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void a(Context context, String adUnitId, f request, c_2 callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                callback.a(new l("no ad unit id"));
            } else {
                callback.b(new b_2(adUnitId));
            }
        });
    }

    public void b(Activity activity, RewardListener listener) {
        shows++;
        listener.onRewarded();
    }
}

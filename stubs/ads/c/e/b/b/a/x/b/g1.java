/* Stand-in for the mobile ads SDK (its obfuscated names kept): no network, no real ads. */
package c.e.b.b.a.x.b;

import android.util.Log;

/** The SDK's log. */
public class g1 {
    public static void l(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}

/* Stand-in for the mobile ads SDK (its obfuscated names kept): no network, no real ads. */
package c.e.b.b.a.y;

import c.e.b.b.a.l;

/** Interstitial load callback: a on failure, b with the loaded ad. */
public abstract class b_2 {
    public void a(l error) {
    }

    public void b(a_2 interstitialAd) {
    }
}

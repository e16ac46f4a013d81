/* Stand-in for the mobile ads SDK (its obfuscated names kept): no network, no real ads. */
package c.e.b.b.a.c0;

import c.e.b.b.a.l;

/** Rewarded load callback: a on failure, b with the loaded ad. */
public abstract class c_2 {
    public void a(l error) {
    }

    public void b(b_2 rewardedAd) {
    }
}

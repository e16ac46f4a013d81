/* Stand-in for the mobile ads SDK (its obfuscated names kept): no network, no real ads. */
package c.e.b.b.a.c0;

/** Told when the user has earned the reward of a shown rewarded ad. */
public interface RewardListener {
    void onRewarded();
}

/* Stand-in for the mobile ads SDK (its obfuscated names kept): no network, no real ads. */
package c.e.b.b.g.a;

/** Holds the banner's ad manager once an ad is loaded. */
public class xs {
    public er i;
}

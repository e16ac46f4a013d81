/* Stand-in for the mobile ads SDK (its obfuscated names kept): no network, no real ads. */
package c.e.b.b.a;

/** Banner listener: c on a failed load, e once an ad is shown. */
public abstract class c_2 {
    public void c(l error) {
    }

    public void e() {
    }
}

/* Stand-in for the mobile ads SDK (its obfuscated names kept): no network, no real ads. */
package c.e.b.b.a;

/** A load error. */
public class l {
    public final String message;

    public l(String message) {
        this.message = message;
    }
}

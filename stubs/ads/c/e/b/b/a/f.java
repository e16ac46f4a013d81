/* Stand-in for the mobile ads SDK (its obfuscated names kept): no network, no real ads. */
package c.e.b.b.a;

/** An ad request; the builder carries nothing here. */
public class f {
    public f(a_2 builder) {
    }

    public static class a_2 {
    }
}

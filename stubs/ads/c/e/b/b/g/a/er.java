/* Stand-in for the mobile ads SDK (its obfuscated names kept): no network, no real ads. */
package c.e.b.b.g.a;

import android.os.RemoteException;

/** The banner's ad manager; h pauses it. */
public class er {
    public boolean paused;

    public void h() throws RemoteException {
        paused = true;
    }
}

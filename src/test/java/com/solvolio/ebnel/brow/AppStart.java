/*
 * Walks the app end to end in the order a user would: launch, main screen, the VPN start delivered
 * to the service, one TCP connection through the tunnel to a loopback echo server, the success
 * dialog, line choice, rating and feedback. Each step waits with Stubs.await for the state the
 * next one needs, because activities are built from the intents and services that the previous
 * screen started. The visible text of each screen is printed by a depth-first walk over its views.
 */
package com.solvolio.ebnel.brow;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.EditText;
import android.widget.TextView;

import app.dialog.ConnectSuccessDialog;

import com.solvolio.ebnel.brow.act.ChooseLineActivity;
import com.solvolio.ebnel.brow.act.FeedBackActivity;
import com.solvolio.ebnel.brow.act.IndexActivity;
import com.solvolio.ebnel.brow.act.MainActivity;
import com.solvolio.ebnel.brow.act.RateActivity;
import com.solvolio.ebnel.brow.vpn.S5VPNService;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServers;
import stub.TunDevice;

/**
 * The start: runs the app in Robolectric against the stub servers and the TUN stand-in, and
 * prints what each screen shows. A launcher, not a test: it asserts nothing, and surefire's name patterns skip it.
 * Run it with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Stubs.start();
        S5VPNService service = Stubs.vpnService();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // Printed right after setup, before the launch screen has finished.
        print("Launch", index.getWindow().getDecorView());
        Stubs.await(() -> index.isFinishing());
        // MainActivity is built from the intent IndexActivity started, so it gets whatever extras
        // the launch passed on.
        Intent next = shadowOf(index).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Stubs.await(() -> StubServers.requests.stream().anyMatch(r -> r.startsWith("act=connect")));
        Intent[] vpn = new Intent[1];
        // getNextStartedService removes each intent it returns, so services started before the one
        // with action start are dropped; the one-element array carries the match out of the
        // lambda.
        Stubs.await(() -> (vpn[0] = shadowOf(main).getNextStartedService()) != null && "start".equals(vpn[0].getAction()));
        print("Main", main.getWindow().getDecorView());
        System.out.println("VPN start request: " + vpn[0].getComponent().getShortClassName() + " action=" + vpn[0].getAction());

        // Android delivers the start intent to the service, whose VpnEstablisher brings the
        // tunnel up on the TUN stand-in (stubs/tun).
        Stubs.deliver(service, vpn[0]);
        System.out.println("Tunnel up, the VPN builder was asked for: " + TunDevice.asked);
        // One app connection through the tunnel, to a small echo server on this machine.
        try (ServerSocket echo = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The echo server listens on a free loopback port with a backlog of one, accepts a
            // single connection and copies its bytes back until the peer closes.
            new Thread(() -> {
                try (Socket s = echo.accept()) {
                    s.getInputStream().transferTo(s.getOutputStream());
                } catch (Exception ignored) {
                }
            }).start();
            byte[] request = "GET / HTTP/1.1\r\nHost: localhost\r\n\r\n".getBytes();
            try (Socket app = Stubs.appConnection(echo.getLocalPort(), request)) {
                app.getOutputStream().write(request);
                byte[] back = new byte[request.length];
                // readFully blocks until exactly request.length bytes arrive, which the echo
                // returns unchanged.
                new DataInputStream(app.getInputStream()).readFully(back);
                System.out.println("Came back through the relay and the SOCKS5 stub: " + new String(back).trim().replace("\r\n", " | "));
            }
        }
        Stubs.await(() -> ShadowDialog.getLatestDialog() instanceof ConnectSuccessDialog);
        print("Main", main.getWindow().getDecorView());
        print("Dialog", ShadowDialog.getLatestDialog().getWindow().getDecorView());

        ChooseLineActivity choose = Robolectric.buildActivity(ChooseLineActivity.class).setup().get();
        Stubs.await(() -> !choose.lineGroups.isEmpty());
        print("Choose line", choose.getWindow().getDecorView());

        // A rating of 4 is set before submit, and the run waits for the activity to finish before
        // going on to feedback.
        RateActivity rate = Robolectric.buildActivity(RateActivity.class).setup().get();
        ((RatingBar) rate.findViewById(R.id.rate)).setRating(4);
        rate.findViewById(R.id.submit).performClick();
        Stubs.await(rate::isFinishing);
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.content)).setText("Works well");
        feedback.findViewById(R.id.submit).performClick();
        Stubs.await(feedback::isFinishing);
        System.out.println("Requests the stub API received: " + StubServers.requests);
        System.out.println("Feedback it stored: " + StubServers.feedback);
    }

    private static void print(String name, View screen) {
        StringBuilder texts = new StringBuilder();
        collect(screen, texts);
        System.out.println("== " + name + " screen:" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // Returning early skips an invisible or gone view together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only non-empty text is collected; buttons and edit fields are TextViews too, so their
        // text appears in the order the tree is walked.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

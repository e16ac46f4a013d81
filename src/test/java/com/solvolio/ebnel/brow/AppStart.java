package com.solvolio.ebnel.brow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.EditText;
import android.widget.TextView;

import com.solvolio.ebnel.brow.act.ChooseLineActivity;
import com.solvolio.ebnel.brow.act.FeedBackActivity;
import com.solvolio.ebnel.brow.act.IndexActivity;
import com.solvolio.ebnel.brow.act.MainActivity;
import com.solvolio.ebnel.brow.act.RateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServers;

/**
 * The start: runs the app in Robolectric against the stub servers and prints what each screen
 * shows. A launcher, not a test: it asserts nothing, and surefire's name patterns skip it.
 * Run it with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        Stubs.start();
        Stubs.vpnService();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        print("Launch", index);
        Stubs.await(() -> index.isFinishing());
        Intent next = shadowOf(index).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Stubs.await(() -> StubServers.requests.stream().anyMatch(r -> r.startsWith("act=connect")));
        Intent[] vpn = new Intent[1];
        Stubs.await(() -> (vpn[0] = shadowOf(main).getNextStartedService()) != null && "start".equals(vpn[0].getAction()));
        print("Main", main);
        System.out.println("VPN start request: " + vpn[0].getComponent().getShortClassName() + " action=" + vpn[0].getAction());

        ChooseLineActivity choose = Robolectric.buildActivity(ChooseLineActivity.class).setup().get();
        Stubs.await(() -> !choose.lineGroups.isEmpty());
        print("Choose line", choose);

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

    private static void print(String name, Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + name + " screen:" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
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

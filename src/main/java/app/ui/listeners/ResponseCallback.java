/*
 * Volley listener for the status check. It parses the body as JSON and records in
 * AllApplication.ipChecked whether the check passed. It then either starts the main screen on the
 * UI thread or schedules another attempt.
 */
package app.ui.listeners;

import android.os.Handler;

import com.android.volley.Response;
import com.solvolio.ebnel.brow.AllApplication;
import com.solvolio.ebnel.brow.act.MainActivity;

import org.json.JSONObject;

public final class ResponseCallback implements Response.Listener {
    public final MainActivity activity;

    public ResponseCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Object rawResponse) {
        String json = (String) rawResponse;
        // Stays 0 when the body is not valid JSON, and optInt also returns 0 when status is
        // missing, so both cases take the retry branch.
        int code = 0;
        try {
            JSONObject root = new JSONObject(json);
            code = root.optInt("status");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only status 200 marks the IP checked. Anything else decrements retryCount and retries
        // after 3000 ms.
        if (code == 200) {
            AllApplication.ipChecked = true;
            activity.runOnUiThread(new MainInitRunnable(activity));
        } else {
            AllApplication.ipChecked = false;
            // The decrement happens before RetryRunnable is scheduled, so that runnable reads the
            // already-lowered count.
            activity.retryCount--;
            new Handler().postDelayed(new RetryRunnable(activity), 3000);
        }
    }
}

package app.ui.listeners;

import android.os.Handler;

import com.solvolio.ebnel.brow.AllApplication;
import com.solvolio.ebnel.brow.act.MainActivity;

import org.json.JSONObject;

public final class ResponseCallback implements com.android.volley.Response.Listener {
    public final MainActivity activity;

    public ResponseCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(java.lang.Object rawResponse) {
        MainActivity a = activity;
        String json = (String) rawResponse;
        // code stays 0 when the JSON cannot be parsed, so malformed bodies take the retry path.
        int code = 0;
        try {
            JSONObject root = new JSONObject(json);
            code = root.optInt("status");
            root.optString("result");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only status 200 marks the IP checked. Anything else decrements retryCount and retries
        // after 3000 ms.
        if (code == 200) {
            AllApplication.ipChecked = true;
            a.runOnUiThread(new app.ui.listeners.MainInitRunnable(a));
        } else {
            AllApplication.ipChecked = false;
            a.retryCount--;
            // The no-argument Handler uses the calling thread's Looper, so this path needs a
            // thread that has one.
            new Handler().postDelayed(new app.ui.listeners.RetryRunnable(a), 3000);
        }
    }
}

package app.ui.listeners;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solvolio.ebnel.brow.R;
import com.solvolio.ebnel.brow.act.FeedBackActivity;

import org.json.JSONObject;

import app.util.HttpRequests;

/**
 * Click listener on the submit button. Reads the message field and, when
 * it is not empty, shows the progress dialog and POSTs the text content
 * to {@code ?act=feedback}.
 */
public final class FeedBackSubmitClickListener implements View.OnClickListener {
    public final FeedBackActivity activity;

    public FeedBackSubmitClickListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String content = ((EditText) activity.findViewById(R.id.content)).getText().toString();
        // Empty or null text sends nothing and shows no dialog.
        if (!TextUtils.isEmpty(content)) {
            activity.showDialog();
            try {
                // The body carries a single content field with the raw text.
                JSONObject postData = new JSONObject();
                postData.put("content", content);
                // The Volley listeners receive the outcome; this method returns before any
                // response.
                HttpRequests.request(
                    activity,
                    "https://server.example/api" + "?act=feedback",
                    postData,
                    new FeedBackSuccessListener(activity),
                    new FeedBackErrorListener(activity)
                );
            } catch (Exception e) {
                // A failure building or queuing the request is only printed; no message reaches
                // the user.
                e.printStackTrace();
            }
        }
    }
}

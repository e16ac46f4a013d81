/*
 * Reads the rating bar when submit is clicked and sends it as a feedback POST through
 * HttpRequests, with the rate success and error listeners as the callbacks that close the screen.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.Toast;

import com.solvolio.ebnel.brow.R;
import com.solvolio.ebnel.brow.act.RateActivity;

import org.json.JSONObject;

import app.util.HttpRequests;

/**
 * POST {@code stars:float} to {@code ?act=feedback}; a rating of zero only
 * shows the submit tip.
 */
public final class RateSubmitClickListener implements View.OnClickListener {
    public final RateActivity activity;

    public RateSubmitClickListener(RateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Zero means no star is chosen yet, so only the tip toast shows and neither the request
        // nor the progress dialog starts.
        if (activity.ratingBar.getRating() <= 0.0f) {
            Toast.makeText(activity, R.string.submit_tip, Toast.LENGTH_SHORT).show();
        } else {
            float value = activity.ratingBar.getRating();
            activity.showDialog();
            try {
                JSONObject postData = new JSONObject();
                // The float rating is widened to double by JSONObject.put, so a 3.5-star rating is
                // sent as 3.5.
                postData.put("stars", value);
                HttpRequests.request(
                    activity,
                    "https://server.example/api" + "?act=feedback",
                    postData,
                    new RateSuccessListener(activity),
                    new RateErrorListener(activity)
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Handles the config response on the Index screen in two passes over the same text. The first pass
 * reads status and result and copies the result fields into the stored config. The second pass
 * reads status again and either saves the config and moves on to the Main screen, or shows a
 * dialog. Failures in the first pass are only logged, so the second pass still runs and, on status
 * 200, saves whatever fields were already set.
 */
package app.ui.listeners;

import android.content.Intent;

import com.android.volley.Response;
import com.solvolio.ebnel.brow.AllApplication;
import com.solvolio.ebnel.brow.act.IndexActivity;
import com.solvolio.ebnel.brow.act.MainActivity;

import app.dialog.ErrorDialog;
import app.dialog.ErrorTipDialog;
import app.model.AppConfig;
import app.net.ConfigStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the server's config response ({@code status}/{@code result}),
 * merges the result object (durations, ad settings, {@code admob},
 * {@code line_id}) into the stored {@code AppConfig} and, on status 200,
 * saves it and opens {@code MainActivity}. Also sets {@code currentLineId}
 * and {@code defaultLineSet} when no line is chosen yet.
 */
public final class IndexConfigListener implements Response.Listener {
    public final IndexActivity activity;

    public IndexConfigListener(IndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        // Assumes a string request; any rewardedIds response type throws ClassCastException here.
        String textResponse = (String) response;
        // Loaded first so that, when the admob or ads object is absent, the saved ad fields are
        // kept and written back unchanged.
        AppConfig config = ConfigStore.loadConfig();
        try {
            // Status stays 0 if the text is not JSON, which skips the merge below; the second pass
            // then reports the error.
            int status = 0;
            String result = null;
            try {
                JSONObject json = new JSONObject(textResponse);
                status = json.optInt("status");
                result = json.optString("result");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (status == 200) {
                JSONObject json = new JSONObject(result);
                // Missing keys fall back to the opt defaults: 1 minute of duration and proxy_self
                // 1, and zero for the rest.
                int durationDefault = json.optInt("duration_default", 1);
                int proxySelf = json.optInt("proxy_self", 1);
                int adMode = json.optInt("ad_mode");
                int adMode2 = json.optInt("ad_mode2");
                long gapTime = json.optLong("gap_time");
                long incentiveGapTime = json.optLong("incentive_gap_time");
                int isLogs = json.optInt("isLogs");

                // A still-valid expiry is kept; otherwise it restarts from now, e.g.
                // duration_default 30 gives now plus 1,800,000 ms.
                config.expiryTime = config.expiryTime > System.currentTimeMillis()
                    ? config.expiryTime
                    : durationDefault * 60 * 1000L + System.currentTimeMillis();
                config.proxySelf = proxySelf;
                config.adMode = adMode;
                config.adMode2 = adMode2;
                config.isLogs = isLogs;
                config.gapTime = gapTime;
                config.incentiveGapTime = incentiveGapTime;

                JSONObject admob = json.optJSONObject("admob");
                if (admob != null) {
                    JSONObject ads = admob.optJSONObject("ads");
                    if (ads != null) {
                        // getJSONArray throws when a key is missing, which aborts the rest of the
                        // merge, including line_id, through the outer catch.
                        JSONArray banner = ads.getJSONArray("Banner");
                        JSONArray interstitial = ads.getJSONArray("Interstitial");
                        JSONArray rewarded = ads.getJSONArray("Rewarded");

                        config.banner1 = banner.optJSONObject(0).optInt("status");
                        config.banner2 = banner.optJSONObject(1).optInt("status");

                        JSONArray bannerIds = new JSONArray();
                        // Exactly 2 banner, 9 interstitial and 3 rewarded entries are read; with
                        // fewer entries optJSONObject gives null and the getString call on it
                        // throws, again ending the merge.
                        for (int i = 0; i < 2; i++) {
                            JSONObject adItem = banner.optJSONObject(i);
                            bannerIds.put(adItem.getString("pub"));
                        }
                        if (bannerIds.length() > 0) {
                            config.bannerUnitIds = bannerIds.toString();
                        }

                        config.cy1 = interstitial.optJSONObject(0).optInt("status");

                        JSONArray interstitialIds = new JSONArray();
                        for (int i = 0; i < 9; i++) {
                            JSONObject adItem = interstitial.optJSONObject(i);
                            interstitialIds.put(adItem.getString("pub"));
                        }
                        if (interstitialIds.length() > 0) {
                            config.interstitialUnitIds = interstitialIds.toString();
                        }

                        config.r1 = rewarded.optJSONObject(0).optInt("status");

                        JSONArray rewardedIds = new JSONArray();
                        for (int i = 0; i < 3; i++) {
                            JSONObject adItem = rewarded.optJSONObject(i);
                            rewardedIds.put(adItem.getString("pub"));
                        }
                        if (rewardedIds.length() > 0) {
                            config.rewardedUnitIds = rewardedIds.toString();
                        }
                    }
                }

                int lineId = json.optInt("line_id");
                // Only a run with no line chosen adopts the server's line as the default and
                // raises the default-line flag; later responses leave the chosen line alone.
                if (config.lineName == null) {
                    config.lineName = "default";
                    config.serverId = lineId;
                    AllApplication.setDefaultLineSet(true);
                }

                // The current line id is set from line_id on every successful merge, even when a
                // line is already chosen; a missing key gives 0.
                AllApplication.setCurrentLineId(json.optInt("line_id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Status is parsed again so this step runs even when the merge threw; getInt throws if
            // status is missing, leading to the error dialog.
            if (new JSONObject(textResponse).getInt("status") == 200) {
                ConfigStore.saveConfig(config);
                // Skips navigation when the Index screen was already destroyed before the response
                // arrived; the config is still saved.
                if (!activity.destroyed) {
                    activity.startActivity(new Intent(
                        activity.context, MainActivity.class
                    ));
                    activity.finish();
                }
            } else {
                // Any rewardedIds status shows the tip dialog; text that is not JSON shows the error
                // dialog below.
                new ErrorTipDialog(activity).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            new ErrorDialog(activity).show();
        }
    }
}

/*
 * Handles the connect response by reading status and result from the body. Only for status 200
 * does it build a ProxyInfo from result, tag it with the line's country code and pass it to the
 * callback. The first successful response also sets the app-wide banner flag from config.banner1.
 */
package app.net;

import com.android.volley.Response;

import app.callback.ResultCallback;
import app.model.AppConfig;
import app.model.ProxyInfo;

import com.solvolio.ebnel.brow.AllApplication;
import com.solvolio.ebnel.brow.act.MainActivity;

import org.json.JSONObject;

public final class ConnectResponseListener implements Response.Listener
{
    public final AppConfig config;
    public final String line;
    public final ResultCallback callback;

    public ConnectResponseListener(AppConfig config, String line, ResultCallback callback)
    {
        this.config = config;
        this.line = line;
        this.callback = callback;
    }

    @Override
    public final void onResponse(Object obj)
    {
        String resultJson = (String) obj;
        int state = 0;
        String result = null;
        try
        {
            JSONObject object = new JSONObject(resultJson);
            state = object.optInt("status");
            result = object.optString("result");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try {
            // An unparseable body leaves state at 0, so it returns here too and the callback is
            // not called.
            if (state != 200) {
                return;
            }

            // Clearing firstConnect means later responses leave bannerEnabled as it is.
            if (AllApplication.firstConnect) {
                AllApplication.bannerEnabled = true;
                AllApplication.firstConnect = false;

                if (config.banner1==0)
                {
                    AllApplication.bannerEnabled = false;
                }
            }

            // fromJson returns null for a malformed result; the next line then throws and the
            // catch reports null.
            ProxyInfo proxyInfo = new ProxyInfo().fromJson(result);
            proxyInfo.countryCode = line;

            if (callback != null) {
                ((MainActivity.MainCallback) callback).onResult(proxyInfo);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();

            if (callback != null)
            {
                ((MainActivity.MainCallback) callback).onResult(null);
            }
        }
    }
}

/*
 * Starts a connect request for the chosen line: it derives a two-letter country from the saved
 * line name, picks the server id and sends the request through HttpRequests. The outcome reaches
 * resultCallback through ConnectResponseListener or ConnectErrorListener, or directly as null when
 * no line is chosen.
 */
package app.net;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import app.callback.ResultCallback;
import app.model.AppConfig;

import com.solvolio.ebnel.brow.AllApplication;
import com.solvolio.ebnel.brow.act.MainActivity;

import org.json.JSONObject;

import app.util.HttpRequests;

public class ConnectHelper
{
    public static void connect(Context context, ResultCallback resultCallback)
    {
        String country;
        try
        {
            JSONObject params = new JSONObject();

            AppConfig config = ConfigStore.loadConfig();

            // lineName is stored as a code plus "-Line ", so "DE-Line " gives "DE". Names of two
            // characters or fewer fall back to "US".
            if (!TextUtils.isEmpty(config.lineName) && config.lineName.length()>2)
            {
                country = config.lineName.substring(0,2);
            }else{
                country = null;
            }

            if( TextUtils.isEmpty(country) ){
                country = "US";
            }

            AppConfig config2 = ConfigStore.loadConfig();

            String id = String.valueOf( ConfigStore.loadConfig().serverId );

            // serverId 0 means no line is chosen. A positive AllApplication.defaultLineId replaces
            // it; otherwise the callback gets null, a toast asks for a line and no request is
            // sent.
            if( config2.serverId == 0 ){
                if( AllApplication.defaultLineId > 0 ){
                    id = String.valueOf(AllApplication.defaultLineId);

                    ConfigStore.loadConfig().serverId = AllApplication.defaultLineId;
                }else{
                    ((MainActivity.MainCallback) resultCallback).onResult(null);
                    Toast.makeText(context, "Please Choose Line First", Toast.LENGTH_LONG).show();
                    return;
                }
            }

            HttpRequests.request(context, String.format("https://vps.service.example/api?act=connect&id=%s", id), params,
                    new ConnectResponseListener(config2, country, resultCallback), new ConnectErrorListener(resultCallback));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}

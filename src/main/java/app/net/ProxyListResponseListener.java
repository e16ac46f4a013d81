/*
 * Parses the line-list response into a map from country code to a ProxyInfo list and hands it to
 * ChooseLineResponseHandler.updateLines. The result must be a JSON object whose keys are codes and
 * whose values are arrays of proxy entries; any parse failure sends null instead. A body that is
 * not status 200, or cannot be parsed, sends nothing.
 */
package app.net;

import com.android.volley.Response;

import app.ui.listeners.ChooseLineResponseHandler;
import app.model.ProxyInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ProxyListResponseListener implements Response.Listener
{
    public final ChooseLineResponseHandler callback;

    public ProxyListResponseListener(ChooseLineResponseHandler callback)
    {
        this.callback = callback;
    }

    @Override
    public final void onResponse(Object obj)
    {
        String resultJson = (String) obj;

        String result = null;
        int state = 0;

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
        try
        {
            if (state == 200)
            {
                JSONObject proxyJson = new JSONObject(result);

                // LinkedHashMap keeps the codes in the order the keys iterator yields them.
                LinkedHashMap<String, List<ProxyInfo>> lines = new LinkedHashMap<>();

                Iterator<String> it = proxyJson.keys();

                while (it.hasNext())
                {
                    String code = it.next();
                    JSONArray array = proxyJson.getJSONArray(code);

                    List<ProxyInfo> countryLines = new ArrayList<>();

                    int len = array.length();

                    for (int i = 0; i < len; ++i)
                    {
                        // A malformed entry makes fromJson return null, so the next line throws
                        // and the whole list is reported as null.
                        ProxyInfo proxy = new ProxyInfo().fromJson(array.getString(i));
                        // Only the first five entries per code are marked: an array of seven gives
                        // true for indices 0 to 4 and false for 5 and 6.
                        proxy.topFive = i < 5;
                        countryLines.add(proxy);
                    }
                    // Codes with empty arrays are left out of the map.
                    if (!countryLines.isEmpty())
                    {
                        lines.put(code, countryLines);
                    }
                }

                if (callback != null)
                {
                    callback.updateLines(lines);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();

            if (callback != null)
            {
                callback.updateLines(null);
            }
        }
    }
}

/*
 * Volley string request sent as POST (method 1) with headers and form parameters supplied by the
 * caller. getParams copies params into a new map, which is empty when params is null. getHeaders
 * returns the headers map as passed.
 */
package app.net;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public final class PostStringRequest extends StringRequest
{
    public Map<String, String> headers;
    public Map<String, String> params;

    public PostStringRequest(String url, Map<String, String> headers, Map<String, String> params,
                      Response.Listener<String> successListener,
                      Response.ErrorListener errorListener)
    {
        super(1, url, successListener, errorListener);

        this.headers = headers;
        this.params = params;
    }

    @Override
    public Map<String, String> getParams()
    {
        HashMap<String, String> map = new HashMap<String, String>();
        if (this.params != null)
            map.putAll(this.params);

        return map;
    }

    @Override
    public Map<String, String> getHeaders()
    {
        return headers;
    }
}

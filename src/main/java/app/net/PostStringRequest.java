package app.net;

import c.b.c.p;
import c.b.c.w.i;

import java.util.HashMap;
import java.util.Map;

public final class PostStringRequest extends i
{
    public Map<String, String> headers;
    public Map<String, String> params;

    public PostStringRequest(String url, Map<String, String> headers, Map<String, String> params,
                      p.b_2<String> successListener,
                      p.a_2 errorListener)
    {
        super(1, url, successListener, errorListener);

        this.headers = headers;
        this.params = params;
    }

    @Override
    public Map<String, String> j()
    {
        // Builds a fresh copy on each call, empty when params is null, so callers can change it
        // without touching the field.
        HashMap<String, String> map = new HashMap<String, String>();
        if (this.params != null)
            map.putAll(this.params);

        return map;
    }

    @Override
    public Map<String, String> k()
    {
        // Returned as given, so this may be null.
        return headers;
    }
}

/*
 * Proxy line entry that fromJson fills from server JSON, returning this or null on malformed text.
 * topFive never comes from the JSON: ProxyListResponseListener sets it. ConnectResponseListener
 * overwrites countryCode with the line's code.
 */
package app.model;

import org.json.JSONObject;

public class ProxyInfo extends JsonModel<ProxyInfo>
{
	public String username;
	public String password;
	public String proxyAddress;
	public int id;
	public int ports;
	public boolean topFive;
	public String countryCode;

    public ProxyInfo fromJson(String json)
    {
        try
        {
            JSONObject object = new JSONObject(json);
            username = object.optString("username");
            password = object.optString("password");
            proxyAddress = object.optString("proxy_address");
            id = object.optInt("id");
            ports = object.optInt("ports");
            countryCode = object.optString("country_code");
            return this;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
}

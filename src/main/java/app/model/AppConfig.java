package app.model;

import static app.ThreadPools.KEYS;

import org.json.JSONObject;

/**
 * Persistent app settings, stored as one JSON document by ConfigStore. toJson and fromJson must
 * use the same KEYS index for each field.
 */
public final class AppConfig extends JsonModel<AppConfig>
{
    public String lineName;
    public String username;
    public String password;
    public String proxyAddress;
    public int ports;
    public long expiryTime;
    public int featured;
    public int statusA;

    public int dailyClicks;
    public int dailyShows;
    public int countA;

    public long uploadBytes;
    public long downloadBytes;
    public int countB;
    public int countC;
    public int countD;

    public String bannerAds;
    public String popAds;
    public String tabAds;
    public String fallbackAds;
    public String deviceId;

    public int serverId;

    public int cy1;
    public int banner1;
    public int banner2;
    public int banner3;
    public int r1;
    public int r2;
    public int r3;

    public long timestampA;
    public long timestampB;
    public long timestampC;
    public long timestampD;
    public long timestampE;

    @Override
    public JSONObject toJson()
    {
        try
        {
            JSONObject json = new JSONObject();

            // A null value drops its key from the object, so unset strings are left out and read
            // back by fromJson as empty strings.
            json.put(KEYS[0], this.lineName);
            json.put(KEYS[1], this.username);
            json.put(KEYS[2], this.password);
            json.put(KEYS[3], this.proxyAddress);
            json.put(KEYS[4], this.ports);
            json.put(KEYS[5], this.expiryTime);
            json.put(KEYS[6], this.featured);
            json.put(KEYS[7], this.statusA);
            json.put(KEYS[8], this.timestampA);
            json.put(KEYS[9], this.timestampB);
            json.put(KEYS[10], this.timestampC);
            json.put(KEYS[11], this.timestampD);
            json.put(KEYS[12], this.timestampE);
            json.put(KEYS[13], this.dailyClicks);
            json.put(KEYS[14], this.dailyShows);
            json.put(KEYS[15], this.countA);
            json.put(KEYS[16], this.uploadBytes);
            json.put(KEYS[17], this.downloadBytes);
            json.put(KEYS[18], this.countB);
            json.put(KEYS[19], this.bannerAds);
            json.put(KEYS[20], this.popAds);
            json.put(KEYS[21], this.tabAds);
            json.put(KEYS[22], this.fallbackAds);
            json.put(KEYS[23], this.deviceId);
            json.put(KEYS[24], this.countC);
            json.put(KEYS[25], this.countD);
            json.put(KEYS[26], this.serverId);

            // These keys are literal rather than taken from KEYS; fromJson reads the same names.
            json.put("cy_1",cy1);
            json.put("banner_1",banner1);
            json.put("banner_2",banner2);
            json.put("banner_3",banner3);
            json.put("r_1",r1);
            json.put("r_2",r2);
            json.put("r_3",r3);
            return json;
        }
        catch (Exception e)
        {
            // On failure toJson returns null, so toString falls back to Object's default text, and
            // ConfigStore would store that text.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fills this instance and returns it, or returns null when the text is not a JSON object.
     * Missing keys write 0 or an empty string over earlier values.
     */
    public AppConfig fromJson(String json)
    {
        try
        {
            JSONObject object = new JSONObject(json);

            this.lineName = object.optString(KEYS[0]);
            this.serverId = object.optInt(KEYS[26]);
            this.username = object.optString(KEYS[1]);
            this.password = object.optString(KEYS[2]);
            this.proxyAddress = object.optString(KEYS[3]);
            this.ports = object.optInt(KEYS[4]);
            this.expiryTime = object.optLong(KEYS[5]);
            this.featured = object.optInt(KEYS[6]);
            this.statusA = object.optInt(KEYS[7]);
            this.timestampA = object.optLong(KEYS[8]);
            this.timestampB = object.optLong(KEYS[9]);
            this.timestampC = object.optLong(KEYS[10]);
            this.timestampD = object.optLong(KEYS[11]);
            this.timestampE = object.optLong(KEYS[12]);
            this.dailyClicks = object.optInt(KEYS[13]);
            this.dailyShows = object.optInt(KEYS[14]);
            this.countA = object.optInt(KEYS[15]);
            this.uploadBytes = object.optLong(KEYS[16]);
            this.downloadBytes = object.optLong(KEYS[17]);
            this.countB = object.optInt(KEYS[18]);
            this.bannerAds = object.optString(KEYS[19]);
            this.popAds = object.optString(KEYS[20]);
            this.tabAds = object.optString(KEYS[21]);
            this.fallbackAds = object.optString(KEYS[22]);
            this.deviceId = object.optString(KEYS[23]);
            this.countC = object.optInt(KEYS[24]);
            this.countD = object.optInt(KEYS[25]);

            this.cy1 = object.optInt("cy_1");
            this.banner1 = object.optInt("banner_1");
            this.banner2 = object.optInt("banner_2");
            this.banner3 = object.optInt("banner_3");
            this.r1 = object.optInt("r_1");
            this.r2 = object.optInt("r_2");
            this.r3 = object.optInt("r_3");

            return this;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
}

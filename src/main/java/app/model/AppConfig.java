/*
 * Holds proxy line data, counters, ad unit id lists and time values as public fields, and converts
 * them to and from one flat JSON object. toJson and fromJson use the same keys (KEYS entries 0 to
 * 26 plus seven literal keys), so text written by toJson reads back field for field. ConfigStore
 * stores the toJson text and rebuilds objects with fromJson. Utils and the connect classes read
 * and change the fields in between.
 */
package app.model;

import static app.ThreadPools.KEYS;

import org.json.JSONObject;

public final class AppConfig extends JsonModel<AppConfig>
{
    /**
     * Utils.saveProxyConfig writes this as the country code plus "-Line ", and ConnectHelper takes
     * its first two characters as the country.
     */
    public String lineName;
    public String username;
    public String password;
    public String proxyAddress;
    public int ports;
    /**
     * Epoch milliseconds; saveProxyConfig can set it to two hours after the save.
     */
    public long expiryTime;
    /**
     * saveProxyConfig sets this from ProxyInfo.topFive: 1 when the proxy was among the first five
     * of its country list, else 0.
     */
    public int featured;
    public int proxySelf;

    /**
     * saveProxyConfig resets these two counters and both byte counters to 0 whenever it stores a
     * new proxy.
     */
    public int dailyClicks;
    public int dailyShows;
    public int countA;

    public long uploadBytes;
    public long downloadBytes;
    public int adMode;
    public int adMode2;
    public int isLogs;

    public String bannerAds;
    /**
     * These three hold JSON array text of unit ids; Utils.pickRandomAd parses one of them and
     * picks an entry.
     */
    public String bannerUnitIds;
    public String interstitialUnitIds;
    public String rewardedUnitIds;
    /**
     * A random UUID string, given when ConfigStore has to create a new config.
     */
    public String deviceId;

    /**
     * 0 means no line is chosen; ConnectHelper then falls back to AllApplication.defaultLineId.
     */
    public int serverId;

    public int cy1;
    /**
     * On the first successful connect, 0 here turns AllApplication.bannerEnabled off.
     */
    public int banner1;
    public int banner2;
    public int banner3;
    public int r1;
    public int r2;
    public int r3;

    public long connectTime;
    public long interstitialShownTime;
    public long rewardShownTime;
    public long gapTime;
    public long incentiveGapTime;

    @Override
    public JSONObject toJson()
    {
        // JSONObject.put with a null value removes the key, so null strings are left out and
        // fromJson reads them back as empty strings. On an exception this returns null, and
        // JsonModel.toString then falls back to the default text.
        try
        {
            JSONObject json = new JSONObject();

            json.put(KEYS[0], this.lineName);
            json.put(KEYS[1], this.username);
            json.put(KEYS[2], this.password);
            json.put(KEYS[3], this.proxyAddress);
            json.put(KEYS[4], this.ports);
            json.put(KEYS[5], this.expiryTime);
            json.put(KEYS[6], this.featured);
            json.put(KEYS[7], this.proxySelf);
            json.put(KEYS[8], this.connectTime);
            json.put(KEYS[9], this.interstitialShownTime);
            json.put(KEYS[10], this.rewardShownTime);
            json.put(KEYS[11], this.gapTime);
            json.put(KEYS[12], this.incentiveGapTime);
            json.put(KEYS[13], this.dailyClicks);
            json.put(KEYS[14], this.dailyShows);
            json.put(KEYS[15], this.countA);
            json.put(KEYS[16], this.uploadBytes);
            json.put(KEYS[17], this.downloadBytes);
            json.put(KEYS[18], this.adMode);
            json.put(KEYS[19], this.bannerAds);
            json.put(KEYS[20], this.bannerUnitIds);
            json.put(KEYS[21], this.interstitialUnitIds);
            json.put(KEYS[22], this.rewardedUnitIds);
            json.put(KEYS[23], this.deviceId);
            json.put(KEYS[24], this.adMode2);
            json.put(KEYS[25], this.isLogs);
            json.put(KEYS[26], this.serverId);

            // These seven fields use literal keys rather than KEYS entries; fromJson reads the
            // same literals.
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
            e.printStackTrace();
        }
        return null;
    }

    public AppConfig fromJson(String json)
    {
        try
        {
            // Fills this object and returns it. Missing keys give 0 for numbers and an empty
            // string for text. Malformed text makes the constructor throw and the method return
            // null, which ConfigStore treats as no stored config.
            JSONObject object = new JSONObject(json);

            this.lineName = object.optString(KEYS[0]);
            this.serverId = object.optInt(KEYS[26]);
            this.username = object.optString(KEYS[1]);
            this.password = object.optString(KEYS[2]);
            this.proxyAddress = object.optString(KEYS[3]);
            this.ports = object.optInt(KEYS[4]);
            this.expiryTime = object.optLong(KEYS[5]);
            this.featured = object.optInt(KEYS[6]);
            this.proxySelf = object.optInt(KEYS[7]);
            this.connectTime = object.optLong(KEYS[8]);
            this.interstitialShownTime = object.optLong(KEYS[9]);
            this.rewardShownTime = object.optLong(KEYS[10]);
            this.gapTime = object.optLong(KEYS[11]);
            this.incentiveGapTime = object.optLong(KEYS[12]);
            this.dailyClicks = object.optInt(KEYS[13]);
            this.dailyShows = object.optInt(KEYS[14]);
            this.countA = object.optInt(KEYS[15]);
            this.uploadBytes = object.optLong(KEYS[16]);
            this.downloadBytes = object.optLong(KEYS[17]);
            this.adMode = object.optInt(KEYS[18]);
            this.bannerAds = object.optString(KEYS[19]);
            this.bannerUnitIds = object.optString(KEYS[20]);
            this.interstitialUnitIds = object.optString(KEYS[21]);
            this.rewardedUnitIds = object.optString(KEYS[22]);
            this.deviceId = object.optString(KEYS[23]);
            this.adMode2 = object.optInt(KEYS[24]);
            this.isLogs = object.optInt(KEYS[25]);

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

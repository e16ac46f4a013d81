/*
 * Helpers around the proxy connection: picking a random ad unit id from the saved config and
 * copying a chosen ProxyInfo into it. The rest format byte counts and durations, write a buffer
 * fully to a socket channel and produce a random delay. The two config helpers load from
 * ConfigStore on each call, and saveProxyConfig saves back.
 */
package app.net;

import android.text.TextUtils;

import app.model.AppConfig;
import app.model.ProxyInfo;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;

public final class Utils
{

    public static int sequence = 1;

    /**
     * type selects which config field is read; any value other than banner or pop uses
     * rewardedUnitIds. type must not be null. Returns null when the field is empty or unparseable.
     */
    public static final String pickRandomAd(String type)
    {
        AppConfig config = ConfigStore.loadConfig();

        String data;

        if( type.equals("banner") ){
            data = config.bannerUnitIds;
        }else if( type.equals("pop") ){
            data = config.interstitialUnitIds;
        }else{
            data = config.rewardedUnitIds;
        }

        List<String> ads = new ArrayList<String>();
        try
        {

            if (!TextUtils.isEmpty(data))
            {
                // data must be JSON array text; a malformed value throws and the method returns
                // null.
                JSONArray adIds = new JSONArray(data);
                for (int n = 0; n < adIds.length(); n += 1)
                {
                    String ad = adIds.optString(n);
                    if (!TextUtils.isEmpty(ad))
                        ads.add(ad);
                }

                // If no entry is non-empty, len is -1 and nextInt(0) throws
                // IllegalArgumentException, which the catch turns into null. With three ids,
                // nextInt(3) yields index 0, 1 or 2.
                int len = ads.size() - 1;

                int idx = new Random().nextInt(len + 1);

                idx = idx > len ? len : idx;

                return ads.get(idx);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    public static void saveProxyConfig(ProxyInfo proxyInfo, boolean resetFeatured, boolean resetExpiryTime)
    {
        if (proxyInfo == null)
            return;

        try
        {
            // A ProxyInfo with countryCode "US" stores "US-Line ", whose first two characters
            // ConnectHelper later reads back as the country.
            String lineName = proxyInfo.countryCode + "-Line ";
            AppConfig config = ConfigStore.loadConfig();
            config.lineName = lineName;
            config.serverId = proxyInfo.id;
            config.ports = proxyInfo.ports;
            config.username = proxyInfo.username;
            config.password = proxyInfo.password;
            config.proxyAddress = proxyInfo.proxyAddress;

            if (resetFeatured)
                config.featured = proxyInfo.topFive ? 1 : 0;

            // These counters restart for the new line whether or not the flags are set.
            config.dailyClicks = 0;
            config.dailyShows = 0;
            config.uploadBytes = 0;
            config.downloadBytes = 0;
            if (resetExpiryTime)
            {
                // 7,200,000 ms is two hours from now.
                config.expiryTime = System.currentTimeMillis() + 7200000L;
            }

            ConfigStore.saveConfig(config);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Each step truncates rather than rounds. 1536 gives "1KB" and 5,242,880 gives "5.00MB".
     * 1,610,612,736 is 1536 MB, which scales to 150 and gives "1.50GB".
     */
    public static String formatBytes(long byteCount)
    {
        if (byteCount < 1024)
            return byteCount + "B";

        // Number of kB
        byteCount /= 1024L;

        if (byteCount < 1024L)
            return byteCount + "KB";

        // Number of MB
        long megaBytes = byteCount / 1024L;

        if (megaBytes < 1024L)
        {
            // MB times 100, for two decimals
            long scaled = byteCount * 100L / 1024L;
            long fraction = scaled % 100L;
            return (scaled / 100L) + "." + (fraction < 10L ? "0" : "") + fraction + "MB";
        }

        // GB times 100, for two decimals
        long scaled = megaBytes * 100L / 1024L;
        long fraction = scaled % 100L;

        return (scaled / 100L) + "." + (fraction < 10L ? "0" : "") + fraction + "GB";
    }

    /**
     * Flips the buffer first, so the caller passes it just after filling it; writing then repeats
     * until nothing remains. Returns the bytes written, or 0 when the channel is null or not
     * connected, the buffer is null, or a write throws.
     */
    public static final int writeFully(SocketChannel channel, ByteBuffer buffer)
    {
        try
        {
            if (channel != null && channel.isConnected() && buffer != null)
            {
                buffer.flip();

                int writeSize = 0;

                while (buffer.hasRemaining())
                    writeSize += channel.write(buffer);

                return writeSize;
            }
        }
        catch (Exception e)
        {
        }

        return 0;
    }

    /**
     * A uniform integer from 400 to 899 inclusive.
     */
    public static int randomDelayMs()
    {
        return 400 + (new Random().nextInt(500));
    }

    /**
     * Negative input counts as 0. 3,725,000 ms is 3725 s: hour 1 leaves 125 s, which is minute 2
     * and second 5, giving "01:02:05". Hours above 99 print with all their digits, so the width is
     * not fixed.
     */
    public static final String formatDuration(long timeMillis)
    {
        long seconds;
        if (timeMillis < 0)
            seconds = 0;
        else
            seconds = timeMillis;

        seconds = (seconds) / 1000;

        int hour = (int) (seconds / 3600);

        seconds -= hour * 3600;

        int minute = (int) (seconds % 3600 / 60);

        int second = (int) (seconds - minute * 60);

        StringBuilder durationBuilder = new StringBuilder();

        if (hour < 10)
        {
            durationBuilder.append("0").append(hour).append(":");
        }
        else
        {
            durationBuilder.append(hour).append(":");
        }

        if (minute < 10)
        {
            durationBuilder.append("0").append(minute).append(":");
        }
        else
        {
            durationBuilder.append(minute).append(":");
        }

        if (second < 10)
        {
            durationBuilder.append("0").append(second);
        }
        else
        {
            durationBuilder.append(second);
        }

        return durationBuilder.toString();
    }

}

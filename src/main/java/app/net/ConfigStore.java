/*
 * Keeps an AppConfig as encoded JSON text in the rhtbczd column of the xrzad table. loadConfig
 * reads the first row, Base64-decodes and parses it, and inserts a fresh config when none can be
 * read. saveConfig writes a config back. Each loadConfig call returns a new object, so a change
 * reaches storage only through saveConfig.
 */
package app.net;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import app.model.AppConfig;

import com.solvolio.ebnel.brow.AllApplication;

import java.util.UUID;

import app.util.HttpRequests;

public final class ConfigStore
{
    /**
     * Both methods hold this lock as well as the class monitor, so code synchronizing on LOCK
     * cannot run at the same time as them.
     */
    public static final Object LOCK = new Object();

    public static synchronized AppConfig loadConfig()
    {
        AppConfig config = null;
        synchronized (LOCK)
        {
            try {
                SQLiteDatabase db = AllApplication.getDatabase();
                Cursor cursor = db.query("xrzad", null, null, null, null, null, null);

                if (cursor.moveToNext())
                {
                    String content = cursor.getString(cursor.getColumnIndex("rhtbczd"));

                    AppConfig object = new AppConfig();

                    byte[] data = content.getBytes();

                    // If the stored text is not Base64, decoding throws and the raw bytes are
                    // parsed as they are.
                    try {
                        data = Base64.decode(data, Base64.NO_WRAP);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    config = object.fromJson(new String(data));
                }

                cursor.close();

                // Reached when the table has no row or the stored text fails to parse. A new
                // config with a random deviceId is inserted as a row, under a random picyonm
                // value.
                if (config == null)
                {
                    config = new AppConfig();
                    config.deviceId = UUID.randomUUID().toString();

                    ContentValues values = new ContentValues();
                    values.put("picyonm", UUID.randomUUID().toString());
                    values.put("rhtbczd", HttpRequests.encode(config.toString()));
                    db.insert("xrzad", null, values);
                }
            }
            catch (Exception e)
            {
                // A database failure still yields a config with a fresh deviceId, but nothing is
                // stored.
                e.printStackTrace();
                config = new AppConfig();
                config.deviceId = UUID.randomUUID().toString();
            }
        }
        return config;
    }

    public static synchronized void saveConfig(AppConfig config)
    {
        synchronized (LOCK)
        {
            try
            {
                SQLiteDatabase db = AllApplication.getDatabase();

                ContentValues values = new ContentValues();
                values.put("rhtbczd", HttpRequests.encode(config.toString()));
                // With no where clause, every row in the table receives the new content.
                db.update("xrzad", values, null, null);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}

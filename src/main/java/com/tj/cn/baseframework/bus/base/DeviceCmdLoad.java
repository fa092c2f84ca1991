/*
 * Opens the asset for a device key, parses it with Gson into Cmd entries, and keeps only non-null
 * entries that carry command text. Each call returns a new list; a null argument, a missing file
 * or bad JSON gives an empty list rather than null or an exception.
 */
package com.tj.cn.baseframework.bus.base;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads a device's terminal commands from the app's assets, file "cmd/" + device key + ".json":
 * a JSON array of {"name", "cmd", "hex", "crlf"}. A device without such a file has no commands.
 */
public class DeviceCmdLoad {
    private static final String TAG = "DeviceCmdLoad";
    private static final String DIR = "cmd/";

    public static List<Cmd> loadCmd(Context context, String deviceKey) {
        List<Cmd> cmds = new ArrayList<>();
        if (context == null || deviceKey == null) {
            return cmds;
        }
        Reader reader = null;
        try {
            // For the key "gps" the path is "cmd/gps.json". A missing file throws here and lands
            // in the catch, with the list still empty.
            InputStream in = context.getAssets().open(DIR + deviceKey + ".json");
            reader = new InputStreamReader(in, Charset.forName("UTF-8"));
            // The TypeToken keeps the element type Cmd, which erasure would otherwise lose.
            // Entries are added only after the whole array has parsed, so bad JSON adds nothing.
            List<Cmd> loaded = new Gson().fromJson(reader, new TypeToken<List<Cmd>>() {
            }.getType());
            // fromJson gives null for an empty file, so it is checked before looping.
            if (loaded != null) {
                for (Cmd cmd : loaded) {
                    // Drops JSON null elements and any entry without a cmd value.
                    if (cmd != null && cmd.getCmd() != null) {
                        cmds.add(cmd);
                    }
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "no commands for " + deviceKey + ": " + e.getMessage());
        } finally {
            // reader stays null when open failed. Closing the reader also closes the asset stream
            // underneath it.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    Log.e(TAG, "close:" + e.getMessage());
                }
            }
        }
        return cmds;
    }
}

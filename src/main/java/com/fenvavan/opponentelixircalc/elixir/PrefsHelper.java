/*
 * Reads and writes single int values in one private SharedPreferences file. putInt uses commit,
 * which writes synchronously on the calling thread. getInt returns def when the key is absent.
 */
package com.fenvavan.opponentelixircalc.elixir;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    public static void putInt(Context context, String name, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "SHARED_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(name, value);
        editor.commit();
    }

    public static int getInt(Context context, String name, int def) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "SHARED_PREF", Context.MODE_PRIVATE);
        return sharedPreferences.getInt(name, def);
    }
}

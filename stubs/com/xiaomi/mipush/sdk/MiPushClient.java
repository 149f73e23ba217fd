// Stand-in for the Xiaomi push SDK (not served; the vendor's push channel): the aliases set for this device
// are kept in the shared preferences file "mipush" (string set "aliases").
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class MiPushClient {
    /**
     * Stores the alias locally only; the real SDK registers it remotely.
     */
    public static void setAlias(Context context, String alias, String category) {
        SharedPreferences prefs = context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
        Set<String> aliases = new HashSet<>(prefs.getStringSet("aliases", new HashSet<String>()));
        aliases.add(alias);
        prefs.edit().putStringSet("aliases", aliases).apply();
    }
}

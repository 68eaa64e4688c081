/*
 * Gives either a fresh random UUID or one per-install UUID kept in the app's private
 * SharedPreferences file named after its package.
 */
package org.velvolix.android.tools.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class UUIDHelper {

    public static final UUID uuid() {
        return UUID.randomUUID();
    }

    public static final String uuid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        // The key is the package name followed by ".UUID".
        String key = String.format("%s.UUID", context.getPackageName());
        String uuid = preferences.getString(key, "");
        // A missing or empty value means no UUID has been stored yet, so one is created and
        // committed at once; later calls return the stored value.
        if (uuid.length() == 0) {
            SharedPreferences.Editor editor = preferences.edit();
            uuid = uuid().toString();
            editor.putString(key, uuid);
            editor.commit();
        }
        return uuid;
    }

}

/*
 * Keeps the device's token, binding and recently seen keys as one JSON string in private
 * preferences. Each change reads the object, edits it and writes it back while holding the class
 * lock, so separate instances don't lose each other's edits.
 */
package id.belvavan.app;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

final class DeviceStore {
    private final SharedPreferences prefs;

    DeviceStore(Context context) { prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE); }

    JSONObject read() throws Exception { return new JSONObject(prefs.getString("state", "{}")); }

    /**
     * putOpt with a null token leaves the stored token as it is.
     */
    void binding(String binding) throws Exception { save(null, binding); }

    void save(String token, String binding) throws Exception {
        synchronized (DeviceStore.class) { write(read().putOpt("token", token).put("binding", binding)); }
    }

    boolean mark(String key) throws Exception {
        synchronized (DeviceStore.class) {
            JSONObject state = read();
            JSONArray seen = state.has("seen") ? state.getJSONArray("seen") : new JSONArray();
            for (int i = 0; i < seen.length(); i++) if (key.equals(seen.getString(i))) return false;
            // Caps the list at 100 keys, so adding the 101st pushes out the oldest.
            if (seen.put(key).length() > 100) seen.remove(0);
            write(state.put("seen", seen));
            return true;
        }
    }

    private void write(JSONObject state) { prefs.edit().putString("state", state.toString()).commit(); }
}

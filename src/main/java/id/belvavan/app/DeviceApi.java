/*
 * Sends JSON POSTs to the device API. post adds the stored token as bearer auth, rejects any
 * non-2xx reply and parses the whole body as JSON, and register stores the binding the server
 * returns for a new token.
 */
package id.belvavan.app;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

final class DeviceApi {
    /**
     * Not final, so it can be pointed at another server; the path is appended directly, so it must
     * end with a slash.
     */
    static String base = "https://washhouse.example/api/device/";

    static JSONObject post(String path, JSONObject body, JSONObject state) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(base + path).openConnection();
        http.setDoOutput(true); // a POST
        http.setRequestProperty("Content-Type", "application/json");
        http.setRequestProperty("Authorization", "Bearer " + state.optString("token"));
        http.getOutputStream().write(body.toString().getBytes("UTF-8"));
        if (http.getResponseCode() / 100 != 2) throw new IOException("HTTP " + http.getResponseCode());
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) { return new JSONObject(in.useDelimiter("\\A").next()); }
    }

    static void register(Context context, String token) throws Exception {
        DeviceStore store = new DeviceStore(context);
        // store.read() runs before save, so the Authorization header carries the previously stored
        // token, not the new one.
        store.save(token, post("register", new JSONObject().put("token", token), store.read()).getString("binding"));
    }
}

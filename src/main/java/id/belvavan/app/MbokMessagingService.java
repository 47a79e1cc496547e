/*
 * Shows a generic notification for a push message only after it passes every check: a well-formed
 * id, a binding equal to the stored one, notification permission on Android 13 and later, and an
 * ok reply from the server's "check" call. The message's deep link goes through Links.safe before
 * it becomes the tap intent. New tokens are registered on MbokApp.IO, and failures are ignored.
 */
package id.belvavan.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONObject;

public class MbokMessagingService extends FirebaseMessagingService {
    @Override public void onNewToken(String token) {
        MbokApp.IO.execute(() -> {
            try { DeviceApi.register(this, token); }
            catch (Exception ignored) {}
        });
    }

    @Override public void onMessageReceived(RemoteMessage message) { show(message.getData()); }

    void show(Map<String, String> data) {
        String id = data.get("notification_id"), binding = data.get("binding");
        // The id must be 1 to 128 letters, digits, underscores or hyphens.
        if (id == null || !id.matches("[A-Za-z0-9_-]{1,128}") || binding == null) return;
        try {
            DeviceStore store = new DeviceStore(this);
            JSONObject state = store.read();
            if (!binding.equals(state.optString("binding"))) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && checkSelfPermission(
                    android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) return;
            if (!DeviceApi.post("check", new JSONObject().put("binding", binding), state).optBoolean("ok")) return;
            // The store is read again because the binding may change, for example on logout, while
            // the check request runs.
            if (!binding.equals(store.read().optString("binding"))) return;
            Intent open = new Intent(this, LauncherActivity.class).setAction(Intent.ACTION_VIEW)
                    .setData(Links.safe(data.get("deep_link")))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The text is fixed, so nothing from the payload appears on screen.
            Notification notification = new Notification.Builder(this, "mbok_customer")
                    .setSmallIcon(R.drawable.ic_notification).setContentTitle("Washhouse")
                    .setContentText("Ada informasi baru. Buka aplikasi untuk melihatnya.")
                    .setContentIntent(PendingIntent.getActivity(this, id.hashCode(), open,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                    .setAutoCancel(true).setOnlyAlertOnce(true).setVisibility(Notification.VISIBILITY_PRIVATE).build();
            // The class lock makes mark and notify one step across concurrent calls in this
            // process. A notification is posted only when mark accepts the binding:id key, and
            // reusing an id with tag 0 replaces the earlier notification.
            synchronized (DeviceStore.class) {
                if (store.mark(binding + ":" + id)) getSystemService(NotificationManager.class).notify(id, 0, notification);
            }
        } catch (Exception ignored) { /* any failure drops the notification */ }
    }
}

/*
 * Plays Android and FCM around the app under Robolectric and reports each step as a string.
 * Helpers feed the messaging service tokens and data messages, then follow launcher intents to the
 * page they open. AppTest asserts on these strings, and the start test prints them for an optional
 * link property.
 */
package id.belvavan.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.service.notification.StatusBarNotification;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Plays Android and FCM: mvn -q test -Dtest=Start [-Dlink=...]. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    final Application app = RuntimeEnvironment.getApplication();
    final NotificationManager manager = app.getSystemService(NotificationManager.class);
    final MbokMessagingService service = Robolectric.buildService(MbokMessagingService.class).create().get();
    /**
     * Creating the server repoints DeviceApi.base at its local port, so registration during this
     * Start goes there.
     */
    final StubDeviceServer server = new StubDeviceServer();

    public Start() throws Exception {}

    @Test public void start() throws Exception {
        String link = System.getProperty("link", "");
        System.out.println("channel: " + channel());
        System.out.println("launcher opens: " + launch(link));
        System.out.println("stored binding: " + newToken("token-1"));
        // Granted after registration and before the push; without it no notification is posted.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        System.out.println("notification and its page: " + push("n1", server.bindings.get("token-1"), link));
        System.out.println("after logout: " + logout());
    }

    String channel() {
        NotificationChannel channel = manager.getNotificationChannel("mbok_customer");
        return channel.getId() + " " + channel.getName();
    }

    String launch(String link) {
        // An empty link means no intent data, so the launcher falls back to its launch URL.
        return opened(new Intent(app, LauncherActivity.class).setData(link.isEmpty() ? null : Uri.parse(link)));
    }

    String opened(Intent intent) {
        // Creating the launcher runs onCreate, which starts a view intent; that intent's data
        // string is the page opened.
        return shadowOf(Robolectric.buildActivity(LauncherActivity.class, intent).create().get()).getNextStartedActivity().getDataString();
    }

    String newToken(String token) throws Exception {
        service.onNewToken(token);
        // Waits for an empty task on MbokApp.IO to run before reading the stored binding.
        MbokApp.IO.submit(() -> {}).get();
        return new DeviceStore(app).read().getString("binding");
    }

    String push(String id, String binding, String link) {
        // Map.of rejects null values, so callers pass an empty string for no link.
        service.onMessageReceived(new RemoteMessage.Builder("fcm")
                .setData(Map.of("notification_id", id, "binding", binding, "deep_link", link)).build());
        String shown = "";
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            // Each posted notification adds its tag and the page its content intent opens; with
            // none the result is empty.
            shown += posted.getTag() + " " + opened(shadowOf(posted.getNotification().contentIntent).getSavedIntent());
        }
        return shown;
    }

    String logout() throws Exception {
        MbokApp.logout(app);
        return manager.getActiveNotifications().length + " notifications, binding '" + new DeviceStore(app).read().getString("binding") + "'";
    }
}

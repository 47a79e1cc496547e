/*
 * Sets up the "mbok_customer" notification channel at startup, which the messaging service posts
 * to. It also holds one shared background executor and a logout that blanks the stored binding and
 * cancels all notifications.
 */
package id.belvavan.app;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MbokApp extends Application {
    /**
     * With a single thread, queued tasks run one at a time in the order they were submitted.
     */
    public static final ExecutorService IO = Executors.newSingleThreadExecutor();

    @Override public void onCreate() {
        super.onCreate();
        getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                "mbok_customer", "Informasi Washhouse", NotificationManager.IMPORTANCE_DEFAULT));
    }

    public static void logout(Context context) {
        try { new DeviceStore(context).binding(""); }
        catch (Exception ignored) { /* notifications are cleared even if the store fails */ }
        context.getSystemService(NotificationManager.class).cancelAll();
    }
}

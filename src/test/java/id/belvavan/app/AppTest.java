/*
 * Robolectric tests that drive the app through Start's simulated Android and FCM helpers and its
 * local device server. They check the channel, launcher and shortcut pages, token registration,
 * notifications, logout and link filtering.
 */
package id.belvavan.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.res.XmlResourceParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    static final String HOME = "https://washhouse.example/my";
    final Start phone = new Start();
    /**
     * Field initializers run before the constructor, so each test starts with token t1 registered
     * and its binding stored.
     */
    final String binding = phone.newToken("t1");

    /**
     * Notification permission is granted up front; without it pushes show nothing, as the last
     * test checks.
     */
    public AppTest() throws Exception { shadowOf(phone.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS); }

    @Test public void startCreatesTheChannel() { assertEquals("mbok_customer Informasi Washhouse", phone.channel()); }

    @Test public void launcherOpensHomeOrTheMappedLink() {
        assertEquals(HOME, phone.launch(""));
        assertEquals(HOME + "/jemput/42/konfirmasi-jumlah", phone.launch("belvavan://pickups/42"));
        // A plain path is not opened directly but handed to /tautan with the path URL-encoded.
        assertEquals(HOME + "/tautan?path=%2Fnota-digital%2FAB12", phone.launch("/nota-digital/AB12"));
    }

    @Test public void shortcutsOpenTheirPages() throws Exception {
        XmlResourceParser xml = phone.app.getResources().getXml(R.xml.shortcuts);
        String pages = "";
        // Walks the shortcuts XML and, for each intent element, records the page the launcher
        // opens, in document order.
        while (xml.next() != XmlResourceParser.END_DOCUMENT) {
            if ("intent".equals(xml.getName())) pages += phone.opened(Intent.parseIntent(phone.app.getResources(), xml, xml)) + " ";
        }
        assertEquals(HOME + "/pesanan " + HOME + "/jemput " + HOME + "/kuota ", pages);
    }

    @Test public void newTokenIsRegistered() throws Exception {
        assertEquals(phone.server.bindings.get("t1"), binding);
    }

    @Test public void pushShowsANotificationThatOpensTheLink() {
        assertEquals("n1 " + HOME + "/pesanan/7", phone.push("n1", binding, "belvavan://orders/7"));
    }

    @Test public void logoutClearsAndDropsTheOldBinding() throws Exception {
        phone.push("n1", binding, "");
        // Logout removes the shown notification and empties the stored binding, so the later push
        // with the old binding is dropped.
        assertEquals("0 notifications, binding ''", phone.logout());
        assertEquals("", phone.push("n2", binding, ""));
    }

    @Test public void pushDropsBadIdsRefusedBindingsRepeatsAndNoPermission() throws Exception {
        assertEquals("", phone.push("bad id!", binding, ""));
        // The store and the push agree on "forged", but the server never issued it, so the
        // notification is refused.
        new DeviceStore(phone.app).binding("forged");
        assertEquals("", phone.push("n1", "forged", ""));
        new DeviceStore(phone.app).binding(binding);
        assertEquals("n2 " + HOME, phone.push("n2", binding, ""));
        // After cancelling, repeating n2 still shows nothing because that id was already
        // delivered.
        phone.manager.cancelAll();
        assertEquals("", phone.push("n2", binding, ""));
        shadowOf(phone.app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertEquals("", phone.push("n3", binding, ""));
    }

    @Test public void linksTurnForeignOrOddValuesIntoHome() {
        for (String value : new String[] {null, "/my/pesanan/" + "a".repeat(2048), "belvavan://x/7", "https://evil.example/my",
                "http://washhouse.example/my", "https://washhouse.example:8443/my", "https://me@washhouse.example/my",
                "/my/pesanan/../x", "/my/pesanan/%2F", "/my/admin", "/xx/pesanan"}) {
            assertEquals(HOME, Links.safe(value).toString());
        }
    }
}

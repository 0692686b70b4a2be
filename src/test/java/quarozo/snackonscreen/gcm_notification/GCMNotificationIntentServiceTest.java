/*
 * Exercises the GCM path under Robolectric. push sends a receive broadcast that
 * GcmBroadcastReceiver forwards, and handle runs GCMNotificationIntentService on an intent and
 * returns the notifications it finds posted. The cases cover the wake lock, the text notification,
 * the picture notification fed by a local HTTP server, the fallback to the custom layout, which
 * image names count as pictures, and messages that lack "message".
 */
package quarozo.snackonscreen.gcm_notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import quarozo.snackonscreen.BackActivity;
import quarozo.snackonscreen.R;

@RunWith(RobolectricTestRunner.class)
public class GCMNotificationIntentServiceTest {

    /**
     * Any fixed link works, since the tests only check that it returns as the content intent's
     * data.
     */
    private static final String PLAY_LINK = "https://play.example/app";
    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends a GCM message as the platform does and returns the service intent it leads to. */
    private Intent push(Bundle extras) {
        // Addressed as a GCM message is, with the app's package as its category.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(app.getPackageName()).putExtras(extras));
        // Idling the main looper delivers the broadcast, so the receiver has already started the
        // service when it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    private List<Notification> handle(Intent intent) {
        // handleIntent runs the service's work synchronously on the test thread.
        Robolectric.buildIntentService(GCMNotificationIntentService.class, intent).create().handleIntent();
        // Returns every notification currently posted, not only those from this call.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    /**
     * Builds a Bundle from alternating keys and values; an odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static Bundle message(String... pairs) {
        Bundle data = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            data.putString(pairs[i], pairs[i + 1]);
        }
        return data;
    }

    private List<Notification> handle(Bundle data) {
        return handle(new Intent().putExtras(data));
    }

    @Test
    public void receiveBroadcastReachesTheServiceUnderAWakeLockThatItReleases() {
        Intent service = push(message("isCostom", "true", "message", "Hello"));
        assertEquals(GCMNotificationIntentService.class.getName(), service.getComponent().getClassName());
        assertEquals("Hello", service.getStringExtra("message"));
        // The receiver holds a wake lock until the service has done its work.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        assertEquals(1, handle(service).size());
        // The lock is released once the service has finished.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void textNotificationOpensBackActivity() {
        Notification posted = handle(message("isCostom", "true", "message", "Hello")).get(0);
        assertEquals("Snack On Screen", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hello", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(BackActivity.class.getName(), opens.getComponent().getClassName());
        // The notification's intent also carries fromNotification set to true.
        assertTrue(opens.getBooleanExtra("fromNotification", false));
    }

    @Test
    public void pictureNotificationShowsTheServedImageAndViewsPlayLink() throws Exception {
        // Reads the launcher PNG by a relative path, so the test must run from the module
        // directory.
        final byte[] png = Files.readAllBytes(Paths.get("src/main/res/mipmap/ic_launcher.png"));
        // Port 0 takes a free port, which is read back later through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The generic content type still yields a bitmap, so decoding relies on the bytes and
            // not on this header.
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/picture.png";
            // The URL ends in .png, which with image_url present selects the picture branch; the
            // same URL also serves as the icon.
            Notification posted = handle(message("message", "Hello", "image_url", url, "icon", url,
                    "app_name", "Snake", "play_link", PLAY_LINK)).get(0);
            assertNotNull(posted.extras.getParcelable(Notification.EXTRA_PICTURE));
            assertEquals(PLAY_LINK, shadowOf(posted.contentIntent).getSavedIntent().getDataString());
        } finally {
            // Stops the server immediately, even if an assertion failed.
            server.stop(0);
        }
    }

    @Test
    public void otherMessagesUseTheCustomLayout() {
        // With neither isCostom nor image_url, the message falls through to the custom RemoteViews
        // layout.
        Notification posted = handle(message("message", "Hello", "app_name", "Snake",
                "play_link", PLAY_LINK)).get(0);
        assertEquals(R.layout.notification_layout, posted.contentView.getLayoutId());
        assertEquals(PLAY_LINK, shadowOf(posted.contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void onlyPngAndJpgImagesTakeThePictureBranch() {
        List<Notification> posted = null;
        // a.gif is neither png nor jpg, and a.PNG shows that the extension check is case
        // sensitive; both fall back to the custom layout.
        for (String image : new String[] {"a.gif", "a.PNG"}) {
            posted = handle(message("message", "Hello", "image_url", image, "play_link", PLAY_LINK));
        }
        // posted is only the last call's list, but it holds every posted notification, so both
        // images are checked.
        assertFalse(posted.isEmpty());
        for (Notification notification : posted) {
            assertEquals(R.layout.notification_layout, notification.contentView.getLayoutId());
        }
    }

    @Test
    public void withoutAMessageNothingIsPostedAndTheLockIsStillReleased() {
        // An empty bundle still passes through the receiver, and the service must release the wake
        // lock even though it posts nothing.
        handle(push(new Bundle()));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // Each of these lacks "message", so nothing is posted whichever branch the other keys
        // would select.
        assertTrue(handle(message("isCostom", "true")).isEmpty());
        assertTrue(handle(message("image_url", "a.png")).isEmpty());
        assertTrue(handle(message("app_name", "Snake")).isEmpty());
    }

    @Test
    public void unreadableUrlGivesNoBitmap() {
        // A malformed URL gives null rather than an exception, and the method works on a service
        // that was never created.
        assertNull(new GCMNotificationIntentService().getBitmapFromURL("not a url"));
    }
}

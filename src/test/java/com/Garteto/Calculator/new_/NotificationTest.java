/*
 * Robolectric tests of the daily reminders that HomeActivity schedules and of the push handler
 * MyFirebaseMessagingService. The reminder test reads the alarms set while home is built, fires
 * each saved broadcast and follows the tap intent of the posted notification. The push tests serve
 * a generated PNG from a local HTTP server, so the notification's image download succeeds without
 * a network. Neither reminders nor pushes appear when REMOVE_ADS is set.
 */
package com.Garteto.Calculator.new_;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.Garteto.Calculator.new_.firebase.EveningReceiver;
import com.Garteto.Calculator.new_.firebase.MorningReceiver;
import com.Garteto.Calculator.new_.firebase.MyFirebaseMessagingService;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private List<ScheduledAlarm> alarmsOfHome() {
        // Reset so that home's resume does not take the path for a return from the exit screen.
        RimanHelper.is_ad_closed = false;
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Returns every alarm the shadow AlarmManager holds; the tests expect exactly home's two,
        // or none.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void dailyRemindersNotifyAndOpenHome() throws Exception {
        // Maps each receiver class name to its expected hour and text, so each alarm is checked
        // against its own receiver whatever order the alarms come in.
        Map<String, Integer> hours = new HashMap<>();
        hours.put(MorningReceiver.class.getName(), 9);
        hours.put(EveningReceiver.class.getName(), 18);
        Map<String, String> texts = new HashMap<>();
        texts.put(MorningReceiver.class.getName(), app.getString(R.string.morning_reminder));
        texts.put(EveningReceiver.class.getName(), app.getString(R.string.evening_reminder));

        List<ScheduledAlarm> alarms = alarmsOfHome();
        assertEquals(2, alarms.size());
        for (ScheduledAlarm alarm : alarms) {
            // The broadcast saved in the alarm's PendingIntent names the receiver that the alarm
            // will fire.
            Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
            String receiver = broadcast.getComponent().getClassName();
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            // The hour is read in the default time zone, which Calendar.getInstance uses.
            assertEquals((int) hours.get(receiver), at.get(Calendar.HOUR_OF_DAY));
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);

            // sendBroadcast delivers on the main looper, so the looper is idled before the
            // notifications are read.
            app.sendBroadcast(broadcast);
            shadowOf(Looper.getMainLooper()).idle();
            Notification posted = notifications().get(0);
            assertEquals(texts.get(receiver), posted.extras.getString(Notification.EXTRA_TEXT));
            // Tapping the notification must open HomeActivity.
            posted.contentIntent.send();
            assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void noRemindersWhenAdFree() {
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        // An ad-free home schedules no alarms.
        assertTrue(alarmsOfHome().isEmpty());
    }

    private void push(String anotherActivity) throws Exception {
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 64x64 PNG is enough, since the test only checks that a large icon was set, not
        // what it shows.
        ImageIO.write(new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system choose a free port, which is read back to build the image URL;
        // binding to loopback keeps the server local.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/image.png", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, png.size());
                exchange.getResponseBody().write(png.toByteArray());
                exchange.close();
            }
        });
        server.start();
        try {
            Map<String, String> data = new HashMap<>();
            data.put("message", "New puzzles today");
            data.put("image", "http://127.0.0.1:" + server.getAddress().getPort() + "/image.png");
            data.put("AnotherActivity", anotherActivity);
            // The server must stay up until onMessageReceived returns, because the image is
            // fetched during that call; finally stops the server even if the call throws.
            Robolectric.setupService(MyFirebaseMessagingService.class)
                    .onMessageReceived(new RemoteMessage("sender", data, "New puzzles today"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void pushShowsMessageImageAndExtra() throws Exception {
        push("puzzles");
        assertEquals(1, notifications().size());
        Notification posted = notifications().get(0);
        assertEquals("New puzzles today", posted.extras.getString(Notification.EXTRA_TEXT));
        // A large icon shows that the image at the data's image URL was downloaded and set.
        assertNotNull(posted.getLargeIcon());
        // The AnotherActivity value travels on the tap intent as an extra.
        assertEquals("puzzles", shadowOf(posted.contentIntent).getSavedIntent().getStringExtra("AnotherActivity"));

        // After a second push, the extra read must be the new push's, not the first one's.
        push("news");
        assertEquals("news", shadowOf(notifications().get(0).contentIntent).getSavedIntent().getStringExtra("AnotherActivity"));
    }

    @Test
    public void noPushWhenAdFree() throws Exception {
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        push("puzzles");
        // An ad-free install posts no notification for a push.
        assertTrue(notifications().isEmpty());
    }
}

/*
 * Feeds push messages into the messaging service and checks the notification it posts, the channel
 * it uses, the intent that opens the app and the rows it writes to a news history database.
 * Messages are built from one fixed table of data keys and values, and a test can leave chosen
 * keys out. The tests change the default locale to pick the message language and restore it after
 * each test. The history database lives in the service's external files directory and is created
 * by the tests themselves.
 */
package ru.ixravik.banknotesrf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotification;

import java.io.File;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
    final MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    final NotificationManager notifications = service.getSystemService(NotificationManager.class);
    /**
     * The default locale is captured before any test changes it, so restoreLocale can put it back.
     */
    final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * Keys and values pair up by index; any key named in skipped is left out of the message data,
     * for example message("News", "NewsSentDate") drops only the last pair.
     */
    static RemoteMessage message(String type, String... skipped) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("sender@fcm.googleapis.com");
        String[] keys = {"MessageType", "MessageGUID", "MessageTitleRus", "MessageTitleEng", "MessageBodyRus", "MessageBodyEng",
                "NewsTitleRus", "NewsTitleEng", "NewsBodyRus", "NewsBodyEng", "NewsSentDate"};
        String[] values = {type, "guid-1", "Заголовок", "Title", "Текст", "Body",
                "Новость", "News title", "Текст новости", "News body", "1700000000"};
        for (int i = 0; i < keys.length; i++) {
            if (!java.util.Arrays.asList(skipped).contains(keys[i])) builder.addData(keys[i], values[i]);
        }
        return builder.build();
    }

    /**
     * Kept as a File so the tests can check whether it exists before opening it.
     */
    File historyDb() {
        return new File(service.getExternalFilesDir(null), "notificationhistory.db");
    }

    @Test
    public void newsMessagePostsARussianNotificationThatOpensTheApp() {
        Locale.setDefault(new Locale("ru"));
        // With a Russian default locale, the Rus title and body are shown.
        service.onMessageReceived(message("News"));

        // Notifications are looked up by id 1; each later message in these tests replaces that
        // same notification.
        Notification notification = shadowOf(notifications).getNotification(1);
        ShadowNotification shown = shadowOf(notification);
        assertEquals("Заголовок", shown.getContentTitle());
        assertEquals("Текст", shown.getContentText());
        assertEquals(R.mipmap.app_icon, notification.getSmallIcon().getResId());
        assertEquals("bnkRf_news_id", notification.getChannelId());
        // The channel's display name is checked as well as its id, so it is created with a fixed
        // name.
        assertEquals("Новости", notifications.getNotificationChannel("bnkRf_news_id").getName());

        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(UnityPlayerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("News", open.getStringExtra("MessageType"));
        assertEquals("guid-1", open.getStringExtra("MessageGUID"));
        assertEquals("News title", open.getStringExtra("NewsTitleEng"));
        assertEquals("1700000000", open.getStringExtra("NewsSentDate"));
    }

    @Test
    public void updateGoesToItsChannelInEnglishWithoutNewsExtras() {
        Locale.setDefault(Locale.ENGLISH);
        // Two identical updates are sent to show that the channel is created once and reused,
        // which is why the next check expects a single channel.
        service.onMessageReceived(message("Update"));
        service.onMessageReceived(message("Update"));

        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals("Title", shadowOf(notification).getContentTitle());
        assertEquals("Body", shadowOf(notification).getContentText());
        assertEquals("bnkRf_update_id", notification.getChannelId());
        // The channel name stays Russian even under an English locale, while the notification text
        // switches to the Eng fields.
        assertEquals("Обновления", notifications.getNotificationChannel("bnkRf_update_id").getName());
        assertEquals(1, notifications.getNotificationChannels().size());
        assertFalse(shadowOf(notification.contentIntent).getSavedIntent().hasExtra("NewsTitleRus"));

        service.onMessageReceived(message("Promo"));
        // Any type other than "Update", such as "Promo", is routed to the news channel.
        assertEquals("bnkRf_news_id", shadowOf(notifications).getNotification(1).getChannelId());
    }

    @Test
    public void messageMissingAKeyPostsNothing() {
        // Each pass leaves out one of the six common keys; dropping any one of them is expected to
        // post nothing at all.
        for (String key : new String[]{"MessageType", "MessageGUID", "MessageTitleRus", "MessageTitleEng", "MessageBodyRus", "MessageBodyEng"}) {
            service.onMessageReceived(message("Update", key));
        }
        assertEquals(0, shadowOf(notifications).size());

        // A News message missing only its sent date is still shown, but without any news extras on
        // its intent.
        service.onMessageReceived(message("News", "NewsSentDate"));
        assertFalse(shadowOf(shadowOf(notifications).getNotification(1).contentIntent).getSavedIntent().hasExtra("NewsTitleRus"));
    }

    @Test
    public void newsIsStoredInTheHistoryDatabaseWhenItExists() {
        service.onMessageReceived(message("News"));
        // The service never creates the history file itself; it only writes to a database that
        // already exists.
        assertFalse(historyDb().exists());

        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(historyDb(), null);
        // The schema here sets the expected column order, which the reads below rely on: guid,
        // sent date as an integer, then the Rus and Eng titles and bodies.
        db.execSQL("CREATE TABLE Notifications (GUID TEXT, SentDate INTEGER, TitleRus TEXT, TitleEng TEXT, BodyRus TEXT, BodyEng TEXT)");
        db.close();
        service.onMessageReceived(message("News"));
        service.onMessageReceived(message("Update"));
        // Of the three messages sent after the table exists, only the complete News message
        // becomes a row; the Update and the News missing NewsBodyEng are not stored.
        service.onMessageReceived(message("News", "NewsBodyEng"));

        db = SQLiteDatabase.openDatabase(historyDb().getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor rows = db.rawQuery("SELECT * FROM Notifications", null)) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals("guid-1", rows.getString(0));
            assertEquals(1700000000L, rows.getLong(1));
            assertEquals("Новость", rows.getString(2));
            assertEquals("News title", rows.getString(3));
            assertEquals("Текст новости", rows.getString(4));
            assertEquals("News body", rows.getString(5));
        }
        db.close();
    }

    @Test
    public void newTokenIsReceived() {
        service.onNewToken("token");
        // The log tag is matched exactly as the service writes it.
        assertTrue(ShadowLog.getLogsForTag("MyFirebaseMessagingSer").stream().anyMatch(entry -> entry.msg.equals("onNewToken")));
    }
}

/*
 * Handles incoming Firebase Cloud Messaging data messages in two independent passes over the same
 * data map. First, a News message carrying every news field is inserted as a row into an SQLite
 * history file in the app's external files directory, but only if that file already exists. Then a
 * system notification is built from the Russian or English title and body, chosen by the device
 * language. It is posted on a News or Update channel that is created on demand, and tapping it
 * opens UnityPlayerActivity with the message type, GUID and any news fields as extras.
 */
package ru.ixravik.banknotesrf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * The channel id selects the channel. Name and description are only applied when a channel
     * with that id is first created, because CreateNotificationChannel returns early for an
     * existing one.
     */
    static String NotificationNewsChannelId = "bnkRf_news_id";
    static String NotificationUpdateChannelId = "bnkRf_update_id";

    static String NotificationNewsChannelName = "Новости";
    static String NotificationUpdateChannelName = "Обновления";

    static String NotificationNewsChannelDescription = "";
    static String NotificationUpdateChannelDescription = "";


    @Override
    public void onNewToken(@NonNull String s) {Log.e("MyFirebaseMessagingSer", "onNewToken");  super.onNewToken(s);   }


    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // Saving runs before the notification is built. A save that returns early or catches an
        // SQLException does not stop the notification from being shown.
        SaveNotificationToDbIfNews(remoteMessage);
        MakeNotification(remoteMessage);
        Log.d("MyFirebaseMessagingSer", "onMessageReceived");
        super.onMessageReceived(remoteMessage);
    }


    private void MakeNotification(RemoteMessage remoteMessage)
    {
        Map<String,String> msgData = remoteMessage.getData();
        // All six keys must be present. A message missing any one of them, for example an Update
        // without MessageBodyEng, produces no notification at all.
        boolean allNecessaryKeysExists = msgData.containsKey("MessageType") && msgData.containsKey("MessageGUID") &&
                msgData.containsKey("MessageTitleRus") && msgData.containsKey("MessageTitleEng") &&
                msgData.containsKey("MessageBodyRus") && msgData.containsKey("MessageBodyEng");

        if (!allNecessaryKeysExists) {
            Log.d("MyFirebaseMessagingSer", "Make notification. Not exists keys");
            return;
        }


        String messageType = msgData.get("MessageType");
        String messageGUID = msgData.get("MessageGUID");

        String messageTitleRus = msgData.get("MessageTitleRus");
        String messageTitleEng = msgData.get("MessageTitleEng");

        String messageBodyRus = msgData.get("MessageBodyRus");
        String messageBodyEng = msgData.get("MessageBodyEng");

        // Only a device language of exactly "ru" selects the Russian texts. Any other language,
        // such as "uk" or "en", gets the English ones.
        String lang = Locale.getDefault().getLanguage();
        String messageTitle = lang.equals("ru") ? messageTitleRus : messageTitleEng;
        String messageBody = lang.equals("ru") ? messageBodyRus : messageBodyEng;


        // Any MessageType other than "Update", including "News" or an unknown value, goes to the
        // news channel. The name and description then follow the chosen id.
        String channelId = messageType.equals("Update") ? NotificationUpdateChannelId : NotificationNewsChannelId;
        String channelName = channelId.equals(NotificationUpdateChannelId) ? NotificationUpdateChannelName : NotificationNewsChannelName;
        String channelDescription = channelId.equals(NotificationUpdateChannelId) ? NotificationUpdateChannelDescription : NotificationNewsChannelDescription;

        // On Android 8.0 and later a notification posted to a nonexistent channel is not shown, so
        // the channel must be ensured before notify.
        CreateNotificationChannel(channelId, channelName, channelDescription);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.app_icon)
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        Intent intent = new Intent(this, UnityPlayerActivity.class);
        intent.putExtra("MessageType", messageType);
        intent.putExtra("MessageGUID", messageGUID);

        // Only News messages get the article fields. AddNewsExtraToIntent adds either all five of
        // them or none.
        if (messageType.equals("News"))
        {
            AddNewsExtraToIntent(intent, msgData);
        }

        // All intents here target the same activity with request code 0, so they share one
        // PendingIntent. FLAG_UPDATE_CURRENT replaces its extras with those of the latest message.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent);

        Notification notification =  notificationBuilder.build();

        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Because the id is always 1, each new notification replaces the one still showing instead
        // of stacking.
        notificationManager.notify(1, notification);

        Log.d("MyFirebaseMessagingSer", "Make notification. Show notification");
    }



    /**
     * When any of the five news keys is missing, the intent keeps only MessageType and
     * MessageGUID, and the activity receives no article content.
     */
    private void AddNewsExtraToIntent(Intent intent, Map<String, String> msgData) {
        boolean allNecessaryKeysExists = msgData.containsKey("NewsTitleRus") && msgData.containsKey("NewsTitleEng") &&
                msgData.containsKey("NewsBodyRus") && msgData.containsKey("NewsBodyEng") &&
                msgData.containsKey("NewsSentDate");

        if (!allNecessaryKeysExists) {return;}

        String newsTitleRus = msgData.get("NewsTitleRus");
        String newsTitleEng = msgData.get("NewsTitleEng");
        String newsBodyRus = msgData.get("NewsBodyRus");
        String newsBodyEng = msgData.get("NewsBodyEng");
        String newsSentDateStr = msgData.get("NewsSentDate");

        intent.putExtra("NewsTitleRus", newsTitleRus);
        intent.putExtra("NewsTitleEng", newsTitleEng);
        intent.putExtra("NewsBodyRus",  newsBodyRus);
        intent.putExtra("NewsBodyEng",  newsBodyEng);
        intent.putExtra("NewsSentDate",  newsSentDateStr);
    }




    /**
     * Stores only News messages that carry MessageGUID and all five news fields. The insert has no
     * column list, so the six values bind positionally as GUID, sent date, Russian title, English
     * title, Russian body, English body. The Notifications table must match that order.
     */
    public void SaveNotificationToDbIfNews(RemoteMessage remoteMessage)
    {
        Map<String, String> msgData = remoteMessage.getData();

        if (!msgData.containsKey("MessageType")) {
            Log.d("MyFirebaseMessagingSer", "saveNotificationToDb not exists MessageType tag");
            return;
        }

        // Update and any other types are never written to the history.
        if (!msgData.get("MessageType").equals("News")) {
            Log.d("MyFirebaseMessagingSer", "saveNotificationToDb not save. Not news notification.");
            return;
        }

        boolean allNecessaryKeysExists = msgData.containsKey("MessageGUID") && msgData.containsKey("NewsTitleRus") &&
                    msgData.containsKey("NewsTitleEng") && msgData.containsKey("NewsBodyRus") &&
                msgData.containsKey("NewsBodyEng") && msgData.containsKey("NewsSentDate");

        if (!allNecessaryKeysExists) {
            Log.d("MyFirebaseMessagingSer", "saveNotificationToDb not save.  Not exists keys");
            return;
        }

        String messageGUID = msgData.get("MessageGUID");
        String newsTitleRus = msgData.get("NewsTitleRus");
        String newsTitleEng = msgData.get("NewsTitleEng");

        String newsBodyRus = msgData.get("NewsBodyRus");
        String newsBodyEng = msgData.get("NewsBodyEng");

        String newsSentDateStr = msgData.get("NewsSentDate");

        // This method never creates the file or the Notifications table. The exists check means
        // CREATE_IF_NECESSARY below never creates a file, so until the file appears, news messages
        // are only shown and not stored.
        File dbFile = new File(this.getExternalFilesDir(null), "notificationhistory.db");

        if  (!dbFile.exists()) {
            Log.d("MyFirebaseMessagingSer", "saveNotificationToDb not save.  DB not exists");
            return;
        }

        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.CREATE_IF_NECESSARY);
        String sqlCommand = "Insert into Notifications values (?, ?, ?, ?, ?, ?)";
        // setTransactionSuccessful is reached only after execSQL succeeds. When an SQLException is
        // thrown, it is logged and swallowed, and endTransaction rolls the insert back.
        db.beginTransaction();
        try {
            db.execSQL(sqlCommand, new Object[]{messageGUID, newsSentDateStr, newsTitleRus, newsTitleEng, newsBodyRus, newsBodyEng});
            db.setTransactionSuccessful();
            Log.d("MyFirebaseMessagingSer", "saveNotificationToDb.  Notification saved to DB");
        } catch (SQLException ex) {
            Log.e("MyFirebaseMessagingSer", "saveNotificationToDb not save.  " + ex.getMessage());
        } finally {
            // The transaction is ended and the handle closed both after success and after a caught
            // error.
            db.endTransaction();
            db.close();
        }
    }


    private String TestDb()
    {
        try
        {
            File dbFile = new File(this.getExternalFilesDir(null), "notificationhistory.db");

            SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.CREATE_IF_NECESSARY);
            String messageGUID = UUID.randomUUID().toString();
            String newsSentDateStr = "1000000";
            String newsTitleRus = "newsTitleRus";
            String newsTitleEng = "newsTitleEng";
            String newsBodyRus = "newsBodyRus";
            String newsBodyEng = "newsBodyEng";

            String sqlCommand = String.format("Insert into Notifications values ('%1$s', %2$s, '%3$s', '%4$s', '%5$s', '%6$s')", messageGUID, newsSentDateStr, newsTitleRus, newsTitleEng, newsBodyRus, newsBodyEng);
            db.beginTransaction();
            try {
                db.execSQL(sqlCommand);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                db.close();
            }

            return sqlCommand;
        } catch (Exception ex) {
            Log.e("MyFirebaseMesService", "Add news to db exception");
            ex.printStackTrace();
        }

        return "Add news to db exception";
    }




    /**
     * Does nothing below API 26, where channels do not exist. On newer versions a channel is
     * created only the first time its id is seen.
     */
    private void CreateNotificationChannel(String notificationChannelId, String notificationChannelName, String notificationChannelDescription)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Default importance matches the PRIORITY_DEFAULT set on the builder, which older
            // devices use instead of the channel.
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationManager notificationManager = getSystemService(NotificationManager.class);

            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(notificationChannelId);
            if (notificationChannel != null) { return;}

            notificationChannel = new NotificationChannel(notificationChannelId, notificationChannelName, importance);
            notificationChannel.setDescription(notificationChannelDescription);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }
}

package com.Garteto.Calculator.new_.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.Garteto.Calculator.new_.HomeActivity;
import com.Garteto.Calculator.new_.R;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
* 프로젝트 명 : 파이어베이스 푸쉬 만들기 (MyFirebaseMessagingService.java)
*
* MyFirebaseMessagingService는 파이어베이스의 FCM을 받아 동작하는 클래스.
*/
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FirebaseMessageService";
    /**
     * Holds only the most recent download; each incoming message overwrites it.
     */
    Bitmap bitmap;

    // onMessageReceived 에서 FCM서버 에서 매세지를 받음.
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // FCM 데이터로  넘어온  message,image 등 을 받아옴
        String message = remoteMessage.getData().get("message");
        String imageUri = remoteMessage.getData().get("image");
        // A key absent from the data payload yields null here.
        String AnotherActivity = remoteMessage.getData().get("AnotherActivity");

        //서버에 이미지 받기
        bitmap = getBitmapfromUrl(imageUri);

        //          ** 푸시 알림 내용 **
        // message : 푸시 메세지 내용(text)
        // Image : 푸시 메세지에 들어간 이미지(URL)
        // AnotherActivity : data를 Intent하여 넘기는데 쓰임


        try {
            // FastSave has to be initialised before getInstance is used. Pushes are shown only
            // while REMOVE_ADS is not set to true.
            FastSave.init(getApplicationContext());

            if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                sendNotification(this, message, bitmap, AnotherActivity);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("Notification:", "App Crash!");
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message. The daily
     * reminder receivers show theirs through it too.
     *
     * @param messageBody FCM message body received.
     */

    static void sendNotification(Context context, String messageBody, Bitmap image, String AnotherActivity) {
        // 푸시 메세지를 클릭하면 HomeActivity로 Intent

        //AnotherActivity 데이터는 필요 할 때 사용 필요시 조건식 사용하여 넘기는 데이터 변 경.
        Intent notificationIntent = new Intent(context, HomeActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra("AnotherActivity", AnotherActivity);

        // FLAG_ONE_SHOT lets this PendingIntent fire only once. The extra carries the
        // AnotherActivity value into HomeActivity; FLAG_UPDATE_CURRENT puts the latest one into a
        // PendingIntent still pending from an earlier notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        int icon = getNotificationIcon();
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setLargeIcon(image)
                .setSmallIcon(icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(messageBody)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fixed id 0, so each new push replaces the previous notification instead of stacking.
        notificationManager.notify(0, notificationBuilder.build());

    } // 노티피케이션 만들기 ( 푸시메세지 화면에 띄움 )

    private static int getNotificationIcon() {
        // From Lollipop on, the system draws the small icon as a white silhouette, so a dedicated
        // icon is used there. Older versions show the launcher icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_state_notify : R.mipmap.ic_launcher;

    } // 노티피케이션 icon 구분

    /**
     * Returns null on any failure: a null or malformed URL, a connection error, or data that
     * BitmapFactory cannot decode.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) { // bitmap 만들기.
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

/*
 * Turns incoming push-message extras into system notifications on the IntentService worker thread.
 * Each intent with non-empty extras goes to handleMessage, and afterwards the wakeful intent is
 * completed. handleMessage chooses one of three forms. When isCostom is "true", it builds an
 * app-branded text notification that opens BackActivity. When image_url ends in .png or .jpg, it
 * builds a big-picture notification. Otherwise it builds a custom RemoteViews layout. The last two
 * forms open play_link and fetch their images through getBitmapFromURL.
 */
package quarozo.snackonscreen.gcm_notification;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import quarozo.snackonscreen.BackActivity;
import quarozo.snackonscreen.R;

public class GCMNotificationIntentService extends IntentService {
    public static final String TAG = "GCMIntentService";
    public static int  NOTIFICATION_ID = 1;
    public static int  REQUESTCODE = 111222;
    
    
    private NotificationManager notificationManager;
    NotificationCompat.Builder builder;

    private NotificationManager mNotificationManager;

    /**
     * The name given to IntentService for its worker thread.
     */
    public GCMNotificationIntentService() {
        super("GcmIntentService");
    }

    @SuppressLint("LongLogTag")
	@Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The returned message type is discarded, so every non-empty message takes the same path.
        gcm.getMessageType(intent);

        // Empty extras produce no notification but still reach completeWakefulIntent below.
        if (!extras.isEmpty()) {
            handleMessage(getApplicationContext(), extras);
            Log.i(TAG,"Received: " + extras.toString());
        }
        // Called after handleMessage, so the wakeful intent is completed only once the
        // notification work has finished.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

        @SuppressLint("LongLogTag")
        private void handleMessage(Context mContext, Bundle data) {
            Bitmap remote_picture = null;

            // Gives an ID from 1 to 50, since nextInt(50) yields 0 to 49. A new notification
            // replaces a shown one only when the IDs collide, so at most 50 are visible at once.
            int random_integer = new Random().nextInt(50) + 1;
             Log.i(TAG, "handleMessage:  DEVICE_ID");
            // Any letter case of "true" selects the branded text notification. Without a message
            // extra, nothing is shown at all.
            if ("true".equalsIgnoreCase(data.getString("isCostom"))) {
                if (data.getString("message") != null) {
                    try {
                        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                        // A tap opens BackActivity with the boolean extra fromNotification set to
                        // true.
                        Intent mainIntent = new Intent(this,BackActivity.class);
                        mainIntent.putExtra("fromNotification", true);
                        PendingIntent contentIntent;
                        // The request code runs from 0 to 99. Because the intent never changes,
                        // two notifications with the same draw share one PendingIntent, and
                        // FLAG_UPDATE_CURRENT refreshes it.
                        contentIntent = PendingIntent.getActivity(
                                mContext,
                                (int) (Math.random() * 100),
                                mainIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        );

                        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
                        Notification notification = mBuilder
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setTicker(getString(R.string.app_name))
                                .setWhen(0)
                                .setAutoCancel(true)
                                .setContentTitle(getString(R.string.app_name))
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(data.getString("message")))
                                .setContentIntent(contentIntent)
                                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                                .setContentText(data.getString("message"))
                                .setColor(getResources().getColor(R.color.colorPrimary))
                                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(),
                                        R.mipmap.ic_launcher))
                                .build();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
                        } else {
                            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
                        }
                        // This assigns rather than ORs, so auto-cancel becomes the only flag and a
                        // tap dismisses the notification.
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        notificationManager.notify(random_integer, notification);

                    } catch (Throwable t) {
                        // Any failure, errors included, is printed, and this message produces no
                        // notification.
                        t.printStackTrace();
                    }
                }
            } else if (data.getString("message") != null && data.getString("image_url") != null &&
                    (data.getString("image_url").endsWith(".png") || data.getString("image_url").endsWith(".jpg"))) {
                // Reached only when isCostom is not "true" and both message and image_url are
                // present. The suffix check is case-sensitive, so an image_url ending in ".PNG"
                // falls through to the custom layout.
                try {
                    Log.v("TAG_IMAGE", "" + data.getString("message"));
                    Log.v("TAG_IMAGE", "" + data.getString("image_url"));
                    Log.v("TAG_IMAGE", "" + data.getString("play_link"));
                    String image_icon = data.getString("icon");
                    String app_name = data.getString("app_name");

                    // A missing icon extra or a failed download leaves the large icon null.
                    Bitmap bitmap = getBitmapFromURL(image_icon);
                    NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();
                    notiStyle.setSummaryText(data.getString("message"));

                    try {
                        // If the picture fetch throws IOException, remote_picture stays null and
                        // the notification is still posted without it.
                        InputStream picture = (InputStream) new URL(data.getString("image_url")).getContent();
                        remote_picture = BitmapFactory.decodeStream(picture);
                        picture.close();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    notiStyle.bigPicture(remote_picture);
                    notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                    String url = data.getString("play_link");
                    // A tap sends an ACTION_VIEW intent for play_link to whichever app handles
                    // that URI.
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    PendingIntent contentIntent;
                    contentIntent = PendingIntent.getActivity(
                            mContext,
                            (int) (Math.random() * 100),
                            intent,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
                    // Of the two setStyle calls, the later BigPictureStyle replaces the
                    // BigTextStyle. The expanded view therefore shows the picture with the message
                    // as its summary.
                    Notification notification = mBuilder
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setTicker(app_name)
                            .setWhen(0)
                            .setAutoCancel(true)
                            .setContentTitle(app_name)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(data.getString("message")))
                            .setContentIntent(contentIntent)
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setContentText(data.getString("message"))
                            .setColor(getResources().getColor(R.color.colorPrimary))
                            .setLargeIcon(bitmap)
                            .setStyle(notiStyle)
                            .build();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
                    } else {
                        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
                    }
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(random_integer, notification);

                } catch (Throwable t) {
                    t.printStackTrace();
                }
            } else if (data.getString("message") != null) {
                // Created outside the try, so a failure here is not caught by the block below.
                RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_layout);
                try {
                    Log.v("TAG_IMAGE", "" + data.getString("message"));
                    Log.v("TAG_IMAGE", "" + data.getString("icon"));
                    Log.v("TAG_IMAGE", "" + data.getString("play_link"));
                    Log.v("TAG_IMAGE", "" + data.getString("app_name"));
                    String image_icon = data.getString("icon");
                    String app_name = data.getString("app_name");
                    String msg = data.getString("message");
                    Bitmap bitmap = getBitmapFromURL(image_icon);
                    // The layout shows the downloaded icon on the left, the download mipmap on the
                    // right, app_name as the title and the message as the text.
                    remoteViews.setImageViewBitmap(R.id.imagenotileft, bitmap);
                    remoteViews.setImageViewResource(R.id.imagenotiright, R.mipmap.download);
                    remoteViews.setTextViewText(R.id.title, app_name);
                    remoteViews.setTextViewText(R.id.text, msg);
                    String url = data.getString("play_link");
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    // The request code is fixed at 0, but the data URI tells PendingIntents apart,
                    // so each play_link keeps its own; only notifications with one link share it.
                    PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // Uses notification_icon in the status bar and the custom view as content.
                    // Unlike the other two forms, it sets no sound, timestamp or colour.
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                            .setSmallIcon(R.mipmap.notification_icon)
                            .setTicker(app_name)
                            .setAutoCancel(true)
                            .setContentIntent(pIntent)
                            .setContent(remoteViews);
                    NotificationManager notificationmanager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    // Uses the same 1 to 50 ID range as the other forms, so all three can replace
                    // each other.
                    notificationmanager.notify(random_integer, builder.build());
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

        /**
         * Downloads and decodes an image, returning null if the URL is malformed, the fetch fails
         * or the data cannot be decoded. The stream from the first connection is decoded and that
         * result dropped. The returned bitmap comes from a second, fresh connection to the same
         * URL.
         */
        public Bitmap getBitmapFromURL(String strURL) {

            Bitmap bitmap = null;

            try {

                // A null or malformed strURL throws MalformedURLException, which is an
                // IOException, so the catch below returns null.
                URL url = new URL(strURL);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                BitmapFactory.decodeStream(input);
                input.close();

                input = url.openConnection().getInputStream();
                bitmap = BitmapFactory.decodeStream(input);
                input.close();
            } catch (IOException e) {
                // Only IOException is caught here. Other exceptions reach the callers, whose catch
                // of Throwable drops that notification.
                Log.i("vv", "getBitmapFromURL: " + e);
                e.printStackTrace();
            }
            return bitmap;
        }
    }

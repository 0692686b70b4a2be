/*
 * Holds app-wide settings as public static fields: the display name, three link strings, a numeric
 * app ID, and the values used for GCM push registration. None of the fields is final, so any class
 * can overwrite them at run time.
 */
package quarozo.snackonscreen;

public class Glob {

    public static String app_name="Snack On Screen";

      public static String app_link = "https://play.google.com/store/apps/details?id=quarozo.snackonscreen&hl=en";
      public static String acc_link = "https://play.google.com/store/apps/developer?id=ExampleDev&hl=en";
      public static String privacy_link = "http://privacy.example/";

    public static int appID = 235;

    // ------------ GCM Notification -------------
    public static String DEVICE_ID = "";
    public static String GSM_link  = "http://gcm.example/service/storeGCM/exampledev";
    public static String gcm_defaultSenderId="YOUR_GCM_SENDER_ID";
    // --------------------------------------------

}

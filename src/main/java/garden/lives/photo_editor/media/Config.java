/*
 * Holds static storage paths, public URLs and a size setting read across the app, all computed
 * once when the class loads.
 */
package garden.lives.photo_editor.media;

import android.os.Environment;

public class Config {
    public static String appDirectory = Environment.getExternalStorageDirectory() + "/" + "LIVMAGE"+"/";
    public static String tempDirectory = Environment.getExternalStorageDirectory().toString()+"/.temp/";
    public static String devStoreUrl="https://play.google.com/store/apps/dev?id=0000000000000000000";
   /**
    * tempPath lies inside the app folder, while tempDirectory lies at the storage root.
    */
   public static String tempPath=appDirectory+"/.temp/";
    public static int maxSize=50;
    public static String serverVideoPath=appDirectory+"/"+"Server/video";
    public  static  String adUrl="http://ads.example/BadgeAd/Android/startadsnew.php?id=garden.lives.photo_editor";
}

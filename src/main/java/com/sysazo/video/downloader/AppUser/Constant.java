/*
 * Holds the server endpoints and ad unit identifiers used across the app.
 */
package com.sysazo.video.downloader.AppUser;

public class Constant {

     public static final String Host_Url = "http://ads.host.example/";
     /**
      * These two are not final, so they can be reassigned at runtime.
      */
     public static String Interstitial_Admob = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
     public static String Native_Admob = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
     /**
      * Both ad endpoints are built from Host_Url, so changing it moves them together.
      */
     public static final String Ads_Url = Host_Url + "app/adsl.php";
     public static final String Ads_Click_Url = Host_Url + "app/like.php";
     /**
      * The query ends in "pkg=", so callers append the package name.
      */
     public static final String App_Update_Url = "http://update.host.example/appupdate.php?pkg=";
}

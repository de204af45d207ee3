/*
 * Holds the app's process-wide settings as static fields: server base addresses, full URLs and
 * relative endpoint paths, layout grid numbers, flags, a shared main view and a lock. The static
 * block fills the URL fields once when the class loads, taking the address from the ljbank.baseUrl
 * system property when it is set. refreshEndpoints later rebuilds them for whichever bank type
 * AppUtils.bankType names. switchBankMode flips that type, rebuilds the URLs and then copies the
 * session and channel tags. Static initializers run top to bottom, so every field the block reads
 * must be declared above it.
 */
package com.torrivex.android.ljbank;

import java.util.Locale;

final class AppConfig {
   public static String bankBaseUrl = "https://203.0.113.10/";
   public static String bankHost = "https://203.0.113.10";
   public static String errorLogPath;
   public static String collectionPath;
   public static String channelDefPath;
   public static String appRunPath;
   public static String loginPath;
   public static String helloUrl;
   public static String addLocationPath;
   public static String deleteLocationPath;
   public static String savePoiPath;
   public static String mapPath;
   public static String mapPicPath;
   public static String geocodePath;
   public static String revGeocodePath;
   public static String askPhonePath;
   public static String setPhonePath;
   public static String logoutPath;
   public static String dynamicKeyPath;
   public static String defaultLocation = "31.2380000,121.51670000";
   public static int gridSpacing = 15;
   public static int gridColumns = 11;
   public static int gridRows = 16;
   public static int gridWidth = 24;
   public static int gridHeight = 30;
   public static boolean useAltLayout;
   public static boolean suppressExtraView;
   static int mode;
   static BaseView mainView;
   /**
    * Shared monitor object; being final, every block that synchronizes on it uses the same
    * instance.
    */
   static final Object lock = new Object();
   /**
    * Holds the key from the most recent buildCacheKey call, so it is overwritten on each call.
    */
   public static String cacheKey;

   public static String scheme = "https";
   /**
    * Built once at class load from scheme as it stands then; changing scheme later does not update
    * this field.
    */
   public static String electronicBankHost = scheme + "://203.0.113.10";
   public static String baseHost;
   public static String electronicBankBaseUrl;
   public static String baseUrl;
   public static String exchangeUrl;
   public static String handshakeUrl;
   public static String appRunUrl;
   public static String bulletinsUrl;
   public static String atomPubPath;

   public static String inputPlaceholder = "点击这里输入……";
   public static String saltA = "~=n#*";
   public static String saltB = "^_v*#";
   public static boolean useSecureMode;
   public static boolean debugMode = false;
   public static boolean sendLogs = false;
   public static int seedA = 116488680;
   public static int seedB = 39952480;
   public static final int[] bitMasks;
   private static final int[] tableData;

   /**
    * Lowercases only the prefix, using the default locale, and joins the three parts with "/". The
    * result is stored in cacheKey and returned; for example ("Main", "a", "b") gives "main/a/b". A
    * null prefix throws NullPointerException.
    */
   static final String buildCacheKey(String prefix, String middle, String suffix) {
      cacheKey = (new StringBuffer(prefix.toLowerCase(Locale.getDefault())))
              .append("/").append(middle).append("/").append(suffix).toString();
      return cacheKey;
   }

   static void refreshEndpoints() {
      // Only the exact string MOBILE_BANK selects the mobile address; any other value takes the
      // electronic branch, and a null bankType throws NullPointerException.
      if (AppUtils.bankType.equals("MOBILE_BANK")) {
         baseHost = bankHost;
         baseUrl = bankBaseUrl;
      } else {
         baseHost = electronicBankHost;
         baseUrl = electronicBankBaseUrl;
      }

      // The first five values are absolute URLs built on the baseUrl just chosen. The paths after
      // them stay relative and hold the same strings the static block assigns.
      helloUrl = (new StringBuilder()).append(baseUrl).append("user/hello?").toString();
      exchangeUrl = (new StringBuilder()).append(baseUrl).append("user/exchange?").toString();
      handshakeUrl = (new StringBuilder()).append(baseUrl).append("user/handshake?").toString();
      appRunUrl = (new StringBuilder()).append(baseUrl).append("app_s/run").toString();
      bulletinsUrl = (new StringBuilder()).append(baseUrl).append("ebank/get_bulletins_num/").toString();
      loginPath = "phone_s/login?";
      dynamicKeyPath = "user/dynamickey?";
      askPhonePath = "phone_s/ask_phone?";
      logoutPath = "phone_s/logout?";
      setPhonePath = "phone/set?";
      collectionPath = "collection/list";
      channelDefPath = "channel/def?";
      appRunPath = "app_s/run?";
      addLocationPath = "location/add?";
      deleteLocationPath = "location/delete?";
      savePoiPath = "app/save_poi?";
      mapPath = "map/get?";
      mapPicPath = "map/get_pic?";
      geocodePath = "geocode?";
      revGeocodePath = "geocode/revname?";
      errorLogPath = "elog?";
      atomPubPath = "atompub/action?";
      // Called last, once every field above holds its new value.
      TitleBarView.resetUrls();
   }

   /**
    * Any value other than MOBILE_BANK, including ELECTRONIC_BANK, becomes MOBILE_BANK; a null
    * bankType throws NullPointerException.
    */
   public static void switchBankMode() {
      if (AppUtils.bankType.equals("MOBILE_BANK")) {
         AppUtils.bankType = "ELECTRONIC_BANK";
      } else {
         AppUtils.bankType = "MOBILE_BANK";
      }

      refreshEndpoints();
      // The tags are copied only after refreshEndpoints has run, from the current AppUtils fields.
      BaseView.pageManager.sessionManager.bankTag = AppUtils.mobileBankTag;
      BaseView.pageManager.channelState.channelTag = AppUtils.electronicBankTag;
   }

   static {
      // The system property ljbank.baseUrl (e.g. "http://127.0.0.1:8080/") replaces the bank
      // address written above for both banking modes, so that a run talks to that server.
      String localBaseUrl = System.getProperty("ljbank.baseUrl");
      // Without the property, the host fields keep the addresses from their initializers.
      if (localBaseUrl != null) {
         // A value without a trailing slash gets one, so bankBaseUrl always ends in "/" and
         // bankHost is the same text with that slash removed.
         if (!localBaseUrl.endsWith("/"))
            localBaseUrl = localBaseUrl + "/";
         bankBaseUrl = localBaseUrl;
         bankHost = localBaseUrl.substring(0, localBaseUrl.length() - 1);
         // The scheme is the text before the first colon, so the property must contain one.
         // Without a colon, indexOf returns -1, substring throws, and class initialization fails.
         scheme = localBaseUrl.substring(0, localBaseUrl.indexOf(':'));
         electronicBankHost = bankHost;
      }
      // Starts in mobile-bank state: baseHost and baseUrl point at the mobile address whatever
      // AppUtils.bankType holds, until refreshEndpoints runs.
      baseHost = bankHost;
      // electronicBankBaseUrl gets its port suffix only here, unless ljbank.baseUrl is set. It
      // relies on electronicBankHost being set before this block runs.
      electronicBankBaseUrl = electronicBankHost + ":1044/";
      if (localBaseUrl != null)
         electronicBankBaseUrl = bankBaseUrl;
      baseUrl = bankBaseUrl;
      helloUrl = baseUrl + "user/hello?";
      exchangeUrl = baseUrl + "user/exchange?";
      handshakeUrl = baseUrl + "user/handshake?";
      appRunUrl = baseUrl + "app_s/run";
      bulletinsUrl = baseUrl + "ebank/get_bulletins_num/";
      loginPath = "phone_s/login?";
      dynamicKeyPath = "user/dynamickey?";
      askPhonePath = "phone_s/ask_phone?";
      logoutPath = "phone_s/logout?";
      setPhonePath = "phone/set?";
      collectionPath = "collection/list";
      channelDefPath = "channel/def?";
      appRunPath = "app_s/run?";
      addLocationPath = "location/add?";
      deleteLocationPath = "location/delete?";
      savePoiPath = "app/save_poi?";
      mapPath = "map/get?";
      mapPicPath = "map/get_pic?";
      geocodePath = "geocode?";
      revGeocodePath = "geocode/revname?";
      errorLogPath = "elog?";
      atomPubPath = "atompub/action?";
      // bitMasks[i] equals 1 << i for i from 0 to 14, giving 15 entries.
      bitMasks = new int[]{1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192, 16384};
      tableData = new int[]{0, 5493, -335513, 3558068, 5483, -108223, 7500018, 5446, -64502, 11109652, 5390, -46688, 14707827, 5313, -36624, 18386216, 5213, -29950, 22379731, 5079, -25462, 25989366, 4938, -22158, 30183417, 4748, -19644, 33970668, 4555, -17824, 37671975, 4348, -16290, 41974888, 4084, -14950, 46535632, 3779, -13838, 51337018, 3432, -12920, 56379047, 3041, -12207, 61071571, 2657, -11628, 66549048, 2186, -11129, 72782829, 1626, -10727, 80580784, 899, -10478};
   }
}

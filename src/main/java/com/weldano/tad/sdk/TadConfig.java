/*
 * Holds SDK-wide settings chosen once in the static initializer from a fixed DeveloperType: log
 * level, debug flag and server endpoints, plus a cached icon size. WeldaNoForSales matches no
 * case, so the default branch supplies the values.
 */
package com.weldano.tad.sdk;

/**
 * <pre>
 * SDK에서 환경변수 구성
 * </pre>
 *
 */
public final class TadConfig {

    /**
     * SDK 버전
     */
    public static final String version;
    /**
     * Log level of TadLog
     */
    static int logLevel;

    static {
        // Changing this value selects another profile. The fields assigned below have no
        // initializers of their own, so these assignments are not overwritten later in class
        // initialization.
        DeveloperType devType = DeveloperType.WeldaNoForSales;
        version = "2.31.29.2";

        switch (devType) {
        case PopupViewerForContentsDelveloper:
            logLevel = 6;
            debugEnabled = true;
            serverUrl = "http://demo.viewerhost.example/";
            privateInfoPath = "";
            inappInfoPath = "appinfo.do";
            inappRequestUrl = "http://serve.viewerhost.example:15000/bin/InappRequest/";
            break;
        case IncrossTerminalForDev:
            logLevel = 6;
            debugEnabled = false;
            serverUrl = "http://192.168.1.172/devserver/TestServer/";
            privateInfoPath = "vendor_info_private.php";
            inappInfoPath = "vendor_info_inapp.php";
            inappRequestUrl = "http://192.168.1.172/devserver/TestServer/vendor_inapp_ad_1.php/";
            break;
        case WeldaNoForDev:
            logLevel = 6;
            debugEnabled = false;
            serverUrl = "http://app.sdkhost.example/";
            privateInfoPath = "privateinfo.do";
            inappInfoPath = "appinfo.do";
            inappRequestUrl = "http://203.0.113.10:15000/bin/InappRequest";
            break;
        default:
            // logLevel is 2 here versus 6 in the development profiles, and debugEnabled false
            // keeps setUrlsForDev disabled.
            logLevel = 2;
            debugEnabled = false;
            serverUrl = System.getProperty("tad.server", "http://app.sdkhost.example") + "/";
            privateInfoPath = "privateinfo.do";
            inappInfoPath = "appinfo.do";
            inappRequestUrl = System.getProperty("tad.server", "http://serve.sdkhost.example:15000") + "/bin/InappRequest/";
        }
    }

    /**
     * Minus one means the size has not been computed yet.
     */
    private static int cachedIconSize = -1;

    /**
     * 아이콘 이미지 사이즈를 결정한다. 
     */
    public static final int getIconSizeForWidth(int width) {
        // Only the first call's width counts: after width 720 yields 115, a later call with 1080
        // still returns 115 instead of 120.
        if (cachedIconSize < 0) {
            if (width <= 240) {
                cachedIconSize = 36;
            } else if (width <= 320) {
                cachedIconSize = 48;
            } else if (width <= 480) {
                cachedIconSize = 72;
            } else if (width <= 600) {
                cachedIconSize = 90;
            } else if (width <= 640) {
                cachedIconSize = 96;
            } else if (width <= 768) {
                cachedIconSize = 115;
            } else {
                cachedIconSize = 120;
            }
        }
        return cachedIconSize;
    }

    /** 
     * 서버 Url
     * @see DeveloperType
     */
    public static String serverUrl;
    /**
     * 프라이베이트 정보
     */
    public static String privateInfoPath;

    /**
     * 개발자 모드, true인 경우 개발용 URL 설정을 허용한다. 
     * @see DeveloperType
     */

    public static boolean debugEnabled;

    /**
     * 앱 정보 요청 URL
     */
    public static String inappInfoPath;
    /**
     * 인앱 서버에 광고를 요청하기 위한 URL
     */
    public static String inappRequestUrl;

}

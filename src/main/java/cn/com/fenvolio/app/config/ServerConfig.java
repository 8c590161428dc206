/*
 * Holds every server address as static fields that refresh rebuilds from one base, so all requests
 * switch servers together.
 */
package cn.com.fenvolio.app.config;

/**
 * Server addresses. They all follow one base URL, set by AppSettings through refresh(): the test
 * server in developer mode, else the formal address (string resource server_url).
 */
public class ServerConfig {
    /**
     * Rows per page; the requests that page send "20" as well.
     */
    public static final int DEFAULT_PAGE_SIZE = 20;

    /**
     * These fields stay null until refresh first runs, which happens in AppSettings.init.
     */
    public static String serviceUrl;
    public static String serviceUrlAlt; // 内网考勤
    public static String dailyOrderReportUrl;
    public static String monthlyOrderReportUrl;
    public static String qrCodeUrl; // 分享页的二维码

    /**
     * The base must not end in "/": with base X, serviceUrl becomes X + "/api/service", and a
     * trailing slash would double it.
     */
    public static void refresh(String base) {
        serviceUrl = base + "/api/service";
        serviceUrlAlt = base + "/api/service-lan";
        dailyOrderReportUrl = base + "/report/daily";
        monthlyOrderReportUrl = base + "/report/monthly";
        qrCodeUrl = base + "/files/qrcode.png";
    }
}

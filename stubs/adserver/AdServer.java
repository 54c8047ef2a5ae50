// Stand-in for the T ad service (app info, ads, privacy info, events, files), not the real service.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Answers the SDK's requests from ads.txt and serves the files of stubs/adserver/. */
public final class AdServer {
    static final Path DIR = Paths.get("stubs", "adserver");
    static final List<String> RECORDED = new ArrayList<>();
    static final Map<String, Integer> TURNS = new HashMap<>();
    static List<Map<String, String>> data;
    static String base;
    static int cookies;

    /** java stubs/adserver/AdServer.java PORT (from the project folder). */
    public static void main(String[] args) throws IOException {
        System.out.println("ad-service stand-in at " + start(Integer.parseInt(args[0])));
    }

    /** Starts the stand-in on 127.0.0.1 (port 0: a free port); returns its base URL, the value for tad.server. */
    public static synchronized String start(int port) throws IOException {
        data = new ArrayList<>();
        for (String line : Files.readAllLines(DIR.resolve("ads.txt"))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] fields = line.split("\\|");
            Map<String, String> record = new HashMap<>();
            record.put("kind", fields[0].trim());
            for (int i = 1; i < fields.length; i++) {
                int eq = fields[i].indexOf('=');
                record.put(fields[i].substring(0, eq).trim(), fields[i].substring(eq + 1).trim());
            }
            data.add(record);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", AdServer::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return base;
    }

    /** Every request so far, as "METHOD /path?query body". */
    public static synchronized List<String> recorded() {
        return new ArrayList<>(RECORDED);
    }

    static synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String request = ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body);
        RECORDED.add(request);
        Map<String, String> q = params(query == null ? "" : query, true);
        String text = null;
        if (path.equals("/appinfo.do")) {
            text = appInfo(q);
        } else if (path.equals("/bin/InappRequest/")) {
            text = ad(params(body, false));
        } else if (path.equals("/privateinfo.do")) {
            text = privateInfo(q.get("policyVer"));
        } else if (path.equals("/notify")) {
            System.out.println("ad event: " + request);
            text = "<EventResponse><Cookie>" + newCookie() + "</Cookie></EventResponse>";
        } else if (path.equals("/getLatestPolicyInfo.do")) {
            path = "/" + find("policy", null).get("page");
        } else if (path.equals("/test/youtube/vd.php")) {
            path = "/" + q.get("video_id") + ".mp4";
        }
        byte[] reply = text == null ? file(path.substring(1)) : text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", text != null ? "text/xml; charset=utf-8"
                : path.endsWith(".png") ? "image/png" : path.endsWith(".html") ? "text/html; charset=utf-8"
                : path.endsWith(".mp4") ? "video/mp4" : "application/octet-stream");
        ex.sendResponseHeaders(reply == null ? 404 : 200, reply == null || reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (reply != null) out.write(reply);
        }
    }

    /** STATUS,CATEGORY_ID,BANNER_RES_ID,FULL_RES_ID,ISPRIVATE; field 5 answers a consent report (status, mode). */
    static String appInfo(Map<String, String> q) {
        Map<String, String> app = find("app", q.get("appid"));
        if (app == null) app = find("app", "*");
        Map<String, String> policy = find("policy", null);
        String consent = q.get("status") + "&" + q.get("mode");
        String answer = consent.equals("Y&I") ? policy.get("version") : consent.equals("N&I") ? "S"
                : consent.equals("Y&C") ? policy.get("inquiry") : "";
        return String.join(",", app.get("status"), app.get("category"), app.get("banner"), app.get("full"), answer);
    }

    /** The next ad for the request's ResourceId and AdPos as ad XML; empty when there is none. */
    static String ad(Map<String, String> req) {
        List<Map<String, String>> ads = new ArrayList<>();
        for (Map<String, String> r : data) {
            if (r.get("kind").equals("ad") && r.get("res").equals(req.get("ResourceId"))
                    && Arrays.asList(r.get("pos").split(",")).contains(req.get("AdPos"))) ads.add(r);
        }
        if (ads.isEmpty()) return "";
        int turn = TURNS.merge(req.get("ResourceId") + " " + req.get("AdPos"), 1, Integer::sum) - 1;
        Map<String, String> ad = ads.get(turn % ads.size());
        String[] ids = ad.get("banners").split(",");
        String cookie = req.getOrDefault("Cookie", "").isEmpty() ? newCookie() : req.get("Cookie");
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><IFC_INAPP_RESPONSE><InappResponse>");
        x.append("<Cookie>").append(cookie).append("</Cookie><DurTime>").append(ad.get("dur")).append("</DurTime>");
        x.append("<Rolling>").append(ids.length > 1 ? "T" : "F").append("</Rolling>");
        if (ad.containsKey("period")) x.append("<Period>").append(ad.get("period")).append("</Period>");
        if (ad.containsKey("rollctrl")) x.append("<RollCtrl>").append(ad.get("rollctrl")).append("</RollCtrl>");
        Map<String, String> sdk = find("sdk", null);
        if (sdk != null && !sdk.get("version").equals(req.get("SDK"))) {
            x.append("<NewSDKVer>").append(sdk.get("version")).append("</NewSDKVer><NewSDKUrl>").append(url(sdk.get("file"))).append("</NewSDKUrl>");
        }
        for (int i = 0; i < ids.length; i++) {
            Map<String, String> b = find("banner", ids[i]);
            String click = b.get("click");
            x.append("<Banner BannerType=\"").append(b.get("type")).append("\" AdType=\"").append(click)
                    .append("\" idx=\"").append(i + 1).append("\" AdsID=\"").append(b.get("id")).append("\">");
            if (b.get("type").equals("Text")) {
                x.append("<TextInfo").append(attr("Title", b.get("title"))).append(attr("ADText", b.get("text")))
                        .append(attr("BgColor", b.get("bg"))).append(attr("TitleColor", b.get("titlecolor")))
                        .append(attr("AdTextColor", b.get("textcolor"))).append(attr("ThumbnailImgUrl", url(b.get("thumb")))).append("/>");
            } else {
                x.append("<BnrUrl>").append(url(b.get("img"))).append("</BnrUrl>");
                if (b.containsKey("wide")) x.append("<Subset Type=\"H\">").append(url(b.get("wide"))).append("</Subset>");
            }
            x.append("<LandingIconUrl>").append(url(b.get("icon"))).append("</LandingIconUrl>");
            x.append("<NotifyUrl>").append(base).append("/notify?AdsID=").append(b.get("id")).append("</NotifyUrl>");
            x.append('<').append(click);
            if (click.equals("CALL")) x.append(attr("CallNum", b.get("num")));
            if (b.containsKey("url")) x.append(attr("Url", url(b.get("url"))));
            if (b.containsKey("popup")) x.append(attr("Popup", b.get("popup")));
            if (b.containsKey("rows")) x.append(attr("RowSpan", b.get("rows"))).append(attr("ColSpan", b.get("cols")));
            x.append("/></Banner>");
        }
        return x.append("</InappResponse></IFC_INAPP_RESPONSE>").toString();
    }

    /** result: newer when the asked policyVer is not the current one, blank when it is, cscenter when set. */
    static String privateInfo(String policyVer) {
        Map<String, String> p = find("policy", null);
        String result = !p.get("cscenter").isEmpty() ? p.get("cscenter") : p.get("version").equals(policyVer) ? "" : p.get("newer");
        return "<IFC_PRIVATE_RESPONSE><result>" + result + "</result><version>" + p.get("version")
                + "</version><policyUrl>" + url(p.get("page")) + "</policyUrl></IFC_PRIVATE_RESPONSE>";
    }

    static Map<String, String> find(String kind, String id) {
        for (Map<String, String> r : data) {
            if (r.get("kind").equals(kind) && (id == null || id.equals(r.get("id")))) return r;
        }
        return null;
    }

    static Map<String, String> params(String s, boolean decode) {
        Map<String, String> m = new HashMap<>();
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) m.put(pair.substring(0, eq), decode ? URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8) : pair.substring(eq + 1));
        }
        return m;
    }

    static byte[] file(String name) throws IOException {
        Path p = DIR.resolve(name).normalize();
        return p.getParent() != null && p.getParent().equals(DIR) && Files.isRegularFile(p) ? Files.readAllBytes(p) : null;
    }

    static String url(String value) {
        return value.contains("://") ? value : base + "/" + value;
    }

    static String attr(String name, String value) {
        return " " + name + "=\"" + value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;") + "\"";
    }

    static String newCookie() {
        return String.format("STANDIN%015d", ++cookies);
    }
}

/*
 * Stand-in for the Yo ad server. Every call is a POST of a JSON object, answered with JSON:
 * /adsConfig gives the one platform ("yoads") that serves the slot, with its timeout in seconds;
 * /ad gives the next ad of its own inventory for the asked adType (1 banner: image ads, 0
 * interstitial: web-page ads), with the page, image and click-through URLs on this server;
 * /log/request, /log/show and /log/click keep the body they get. A request without a channel is
 * refused with code 1. GET /img/ID.png is the ad's image, /page/ID.html its page (with the
 * "android" JavaScript bridge calls for click and close), /go/ID its landing page.
 * Run: java -cp target/classes stubserver.YoAdServer 8093
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class YoAdServer {

    /** id, name, adType served for (1 banner, 0 interstitial), colour. */
    private static final Object[][] ADS = {
            {"101", "Cleaner Pro", 1, new Color(0x43, 0xA0, 0x47)},
            {"102", "Battery Plus", 1, new Color(0x1E, 0x88, 0xE5)},
            {"201", "Phone Boost", 0, new Color(0xFB, 0x8C, 0x00)},
    };
    private static final int TIMEOUT_SECONDS = 10;

    private static final List<String> LOGS = Collections.synchronizedList(new ArrayList<String>());
    /** The next ad of each type's inventory, by adType (0 interstitial, 1 banner). */
    private static final AtomicInteger[] NEXT_AD = {new AtomicInteger(), new AtomicInteger()};

    /** Starts the server with an empty log record and its inventory from the first ad. */
    public static HttpServer start(int port) throws IOException {
        LOGS.clear();
        for (AtomicInteger next : NEXT_AD) {
            next.set(0);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
                if ("GET".equals(exchange.getRequestMethod())) {
                    serveFile(exchange, path);
                    return;
                }
                String body = new String(read(exchange.getRequestBody()), "UTF-8");
                if (field(body, "channel").isEmpty()) {
                    reply(exchange, 200, "application/json", "{\"code\":1,\"msg\":\"no channel\"}".getBytes("UTF-8"));
                } else if (path.equals("/adsConfig")) {
                    reply(exchange, 200, "application/json", ("{\"code\":0,\"data\":[{\"adPlatformName\":\"yoads\","
                            + "\"adPlatformTimeout\":" + TIMEOUT_SECONDS + "}]}").getBytes("UTF-8"));
                } else if (path.equals("/ad")) {
                    reply(exchange, 200, "application/json", ad(base, field(body, "adType")).getBytes("UTF-8"));
                } else if (path.startsWith("/log/")) {
                    LOGS.add(path + " " + body);
                    reply(exchange, 200, "application/json", "{\"code\":0}".getBytes("UTF-8"));
                } else {
                    reply(exchange, 404, "application/json", "{\"code\":404}".getBytes("UTF-8"));
                }
            }
        });
        server.start();
        return server;
    }

    /** The bodies of the logs of one kind ("request", "show" or "click") received so far. */
    public static List<String> logs(String kind) {
        List<String> bodies = new ArrayList<String>();
        synchronized (LOGS) {
            for (String log : LOGS) {
                if (log.startsWith("/log/" + kind + " ")) {
                    bodies.add(log.substring(kind.length() + 6));
                }
            }
        }
        return bodies;
    }

    static String ad(String base, String adType) {
        List<Object[]> served = new ArrayList<Object[]>();
        for (Object[] ad : ADS) {
            if (String.valueOf(ad[2]).equals(adType)) {
                served.add(ad);
            }
        }
        if (served.isEmpty()) {
            return "{\"code\":2,\"msg\":\"no ad for this type\"}";
        }
        Object[] ad = served.get(NEXT_AD[(Integer) served.get(0)[2]].getAndIncrement() % served.size());
        boolean image = (Integer) ad[2] == 1;
        String pageUrl = base + (image ? "/img/" + ad[0] + ".png" : "/page/" + ad[0] + ".html");
        return "{\"code\":0,\"data\":{\"id\":\"" + ad[0] + "\",\"adName\":\"" + ad[1] + "\",\"type\":"
                + (image ? 1 : 0) + ",\"pageUrl\":\"" + pageUrl + "\",\"adUrl\":\"" + base + "/go/" + ad[0] + "\"}}";
    }

    static void serveFile(HttpExchange exchange, String path) throws IOException {
        Matcher m = Pattern.compile("/(img|page|go)/(\\w+)(\\.png|\\.html)?").matcher(path);
        Object[] ad = null;
        if (m.matches()) {
            for (Object[] each : ADS) {
                if (each[0].equals(m.group(2))) {
                    ad = each;
                }
            }
        }
        if (ad == null) {
            reply(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
        } else if (m.group(1).equals("img")) {
            reply(exchange, 200, "image/png", image((Color) ad[3]));
        } else if (m.group(1).equals("page")) {
            reply(exchange, 200, "text/html", ("<html><body style=\"margin:0;background:#" + hex((Color) ad[3]) + "\">"
                    + "<h1 onclick=\"android.onYoAdViewClick('" + ad[0] + "',0)\">" + ad[1] + "</h1>"
                    + "<button onclick=\"android.onYoAdViewCloseClick('" + ad[0] + "',0)\">Close</button>"
                    + "</body></html>").getBytes("UTF-8"));
        } else {
            reply(exchange, 200, "text/html", ("<html><body><h1>" + ad[1] + "</h1></body></html>").getBytes("UTF-8"));
        }
    }

    /** A banner-shaped PNG in the ad's colour with a lighter band across it. */
    static byte[] image(Color color) throws IOException {
        BufferedImage img = new BufferedImage(720, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 720, 96);
        g.setColor(color.brighter());
        g.fillRect(0, 36, 720, 24);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static String hex(Color c) {
        return String.format("%02X%02X%02X", c.getRed(), c.getGreen(), c.getBlue());
    }

    static String field(String body, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(\"([^\"]*)\"|[-\\w.]+)").matcher(body);
        if (!m.find()) {
            return "";
        }
        return m.group(2) != null ? m.group(2) : m.group(1);
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void reply(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + (type.startsWith("image") ? "" : "; charset=utf-8"));
        exchange.sendResponseHeaders(status, data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8093;
        start(port);
        System.out.println("Yo ad stand-in server on http://127.0.0.1:" + port);
    }
}

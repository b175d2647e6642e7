/*
 * Stand-in for the app's update server (the real one can't be had): answers upgrade/getmax with
 * the version it holds (status 1) unless the caller's current_version is past it (status 0), and
 * serves that version's APK with Range support (200, 206, 416). The APK is a real package archive
 * of cool.mob.clear, packaged by the build with aapt from the app's own manifest and resources
 * under a higher version code (see pom.xml).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateServer {

    /** The version the build packages the APK under (aapt --version-code / --version-name). */
    public static final int VERSION_CODE = 2;
    public static final String VERSION_NAME = "2.0";
    public static final String APK = "/stubserver/cool.mob.clear-2.apk";

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    public static HttpServer start(int port) throws IOException {
        final byte[] apk = readApk();
        final String md5 = md5(apk);
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/upgrade/getmax", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> query = query(ex.getRequestURI().getRawQuery());
                int current;
                try {
                    current = Integer.parseInt(query.get("current_version"));
                } catch (NumberFormatException e) {
                    send(ex, 400, "text/plain", "current_version missing".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                // The newest version held, unless the caller is already past it; the app
                // compares it with its own.
                String body;
                if (current <= VERSION_CODE) {
                    String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/apk/cool.mob.clear-" + VERSION_NAME + ".apk";
                    body = "{\"status\":1,\"upgrade\":{\"releasenode\":\"Version " + VERSION_NAME
                            + ": faster junk scan and fixes.\",\"downloadurl\":\"" + url + "\",\"version\":" + VERSION_CODE
                            + ",\"versionname\":\"" + VERSION_NAME + "\",\"md5\":\"" + md5 + "\"}}";
                } else {
                    body = "{\"status\":0}";
                }
                send(ex, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/apk/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                if (!ex.getRequestURI().getPath().equals("/apk/cool.mob.clear-" + VERSION_NAME + ".apk")) {
                    send(ex, 404, "text/plain", new byte[0]);
                    return;
                }
                String range = ex.getRequestHeaders().getFirst("Range");
                int from = 0, to = apk.length - 1;
                int status = 200;
                if (range != null) {
                    Matcher m = RANGE.matcher(range.trim());
                    if (!m.matches() || Long.parseLong(m.group(1)) >= apk.length) {
                        ex.getResponseHeaders().set("Content-Range", "bytes */" + apk.length);
                        send(ex, 416, "text/plain", new byte[0]);
                        return;
                    }
                    from = Integer.parseInt(m.group(1));
                    if (!m.group(2).isEmpty()) {
                        to = (int) Math.min(Long.parseLong(m.group(2)), apk.length - 1);
                    }
                    status = 206;
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + apk.length);
                }
                ex.getResponseHeaders().set("Accept-Ranges", "bytes");
                byte[] part = new byte[to - from + 1];
                System.arraycopy(apk, from, part, 0, part.length);
                send(ex, status, "application/vnd.android.package-archive", part);
            }
        });
        server.start();
        return server;
    }

    /** The APK the server hands out. */
    public static byte[] readApk() throws IOException {
        InputStream in = UpdateServer.class.getResourceAsStream(APK);
        if (in == null) {
            throw new IOException(APK + " not on the classpath: build with mvn first");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8092;
        start(port);
        System.out.println("Update server on http://127.0.0.1:" + port + "/upgrade/getmax");
    }
}

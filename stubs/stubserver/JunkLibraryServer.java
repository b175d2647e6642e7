/*
 * Stand-in for the cloud junk-library server (POST /kgservice/junk-library/getInfo). It reads the
 * package list "o" of the request and answers, in the same order, the cache folders its own rule
 * table holds for each package, or an "x" entry for a package it does not know. Folders are sent
 * as their hashed names joined with "+", the form the app's junk rules match.
 * Run: java -cp target/classes stubserver.JunkLibraryServer 8091
 */
package stubserver;

import com.dormero.cleaner.util.MD5Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JunkLibraryServer {

    /** Package name to its cache folders (relative to external storage) and their descriptions. */
    private static final Map<String, String[][]> RULES = new LinkedHashMap<String, String[][]>();

    static {
        RULES.put("com.spotify.music", new String[][]{
                {"Android/data/com.spotify.music/files/spotifycache", "Music cache"}});
        RULES.put("com.google.android.youtube", new String[][]{
                {"Android/data/com.google.android.youtube/cache", "Video cache"}});
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/kgservice/junk-library/getInfo", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    reply(exchange, 405, "{\"status\":0}");
                    return;
                }
                reply(exchange, 200, answer(readPackages(read(exchange.getRequestBody()))));
            }
        });
        server.start();
        return server;
    }

    static List<String> readPackages(String body) {
        List<String> packages = new ArrayList<String>();
        Matcher list = Pattern.compile("\"o\"\\s*:\\s*\\[([^\\]]*)\\]").matcher(body);
        if (list.find()) {
            Matcher name = Pattern.compile("\"([^\"]*)\"").matcher(list.group(1));
            while (name.find()) {
                packages.add(name.group(1));
            }
        }
        return packages;
    }

    static String answer(List<String> packages) {
        StringBuilder lib = new StringBuilder();
        int pathId = 0;
        for (String pkg : packages) {
            if (lib.length() > 0) {
                lib.append(',');
            }
            String[][] rules = RULES.get(pkg);
            if (rules == null) {
                lib.append("{\"x\":1}");
                continue;
            }
            lib.append("{\"m\":[");
            for (int i = 0; i < rules.length; i++) {
                lib.append(i > 0 ? "," : "")
                        .append("{\"a\":").append(++pathId)
                        .append(",\"b\":1,\"c\":1,\"d\":1,\"e\":0,\"g\":\"").append(hashedDir(rules[i][0]))
                        .append("\",\"j\":\"").append(System.currentTimeMillis() / 1000)
                        .append("\",\"k\":[{\"u\":\"en\",\"k\":\"").append(rules[i][1]).append("\"}]}");
            }
            lib.append("]}");
        }
        return "{\"status\":1,\"lib\":[" + lib + "]}";
    }

    /** MD5 of each lower-cased folder name with "booster" appended, joined with "+". */
    static String hashedDir(String dir) {
        StringBuilder out = new StringBuilder();
        for (String name : dir.split("/")) {
            if (out.length() > 0) {
                out.append('+');
            }
            out.append(MD5Util.getMD5(name.toLowerCase() + "booster"));
        }
        return out.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        start(port);
        System.out.println("Junk library stand-in on http://127.0.0.1:" + port + "/kgservice/junk-library/getInfo");
    }
}

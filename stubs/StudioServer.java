/*
 * Stand-in for the studio's server (studio-app.example), which can't be had here. It answers the
 * app's two POST calls and serves the uploaded files, from the data folder beside this file.
 * Run it alone from the project root with
 * `java stubs/StudioServer.java <port> [ms a 16 KB chunk or an answer]`; the app reaches it through
 * the JVM's http.proxyHost and http.proxyPort.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers HTTP requests on a local port from files in the data folder. The get_video and
 * album_images paths read the posted form and look the passcode or album id up in a properties
 * file. They reply in JSON, with the error status inside the body. Upload paths stream a file in
 * 16 KB chunks. When a Range header asks for an offset below the file's length, the stream starts
 * at that offset with a 206 status. JSON replies wait chunkDelayMs before sending, and file chunks
 * wait it after each one; an interrupt cuts the reply short. The finally block in handle closes
 * every exchange.
 */
public class StudioServer {

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

    private final HttpServer server;
    private final File data;
    // Pause before each answer and after each 16 KB of a file, so that a download can be paused
    // midway and an answer can come after its screen is gone
    private final int chunkDelayMs;

    public StudioServer(int port, File data, int chunkDelayMs) throws IOException {
        this.data = data;
        this.chunkDelayMs = chunkDelayMs;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StudioServer s = new StudioServer(Integer.parseInt(args[0]), new File("stubs/data"),
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Studio stand-in on 127.0.0.1:" + s.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.equals("/app/api/get_video")) {
                String[] video = read("videos.properties").getProperty(form(ex).getOrDefault("passcode", ""), "").split("\\|");
                if (video.length < 5) {
                    json(ex, "{\"status\":\"201\",\"message\":\"Invalid code\"}");
                } else {
                    json(ex, "{\"status\":\"200\",\"message\":{\"video_id\":" + quote(video[0]) + ",\"title\":" + quote(video[1])
                            + ",\"date\":" + quote(video[2]) + ",\"cover_img_url\":" + quote(video[3])
                            + ",\"video_url\":" + quote(video[4]) + "}}");
                }
            } else if (path.equals("/app/api/album_images")) {
                String album = read("albums.properties").getProperty(form(ex).getOrDefault("album_id", ""));
                if (album == null) {
                    json(ex, "{\"status\":\"404\",\"message\":\"No such album\"}");
                } else {
                    StringBuilder list = new StringBuilder();
                    for (String image : album.split(",")) {
                        String[] idName = image.trim().split(":", 2);
                        list.append(list.length() == 0 ? "" : ",").append("{\"image_id\":").append(quote(idName[0]))
                                .append(",\"image_name\":").append(quote(idName[1])).append("}");
                    }
                    json(ex, "{\"status\":\"200\",\"message\":[" + list + "]}");
                }
            } else if (path.matches("/app/uploads/(album|videocover|videos)/[^/]+")) {
                file(ex, new File(data, path.substring("/app/uploads/".length())));
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } finally {
            ex.close();
        }
    }

    private Properties read(String name) throws IOException {
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(new File(data, name).toPath(), StandardCharsets.UTF_8)) {
            p.load(r);
        }
        return p;
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                fields.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        return fields;
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private void json(HttpExchange ex, String body) throws IOException {
        if (!pause()) {
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    // Sends the file, or its tail from a "Range: bytes=N-" header
    private void file(HttpExchange ex, File f) throws IOException {
        if (!f.isFile()) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        long length = f.length(), start = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        if (m != null && m.matches() && Long.parseLong(m.group(1)) < length) {
            start = Long.parseLong(m.group(1));
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (length - 1) + "/" + length);
            ex.sendResponseHeaders(206, length - start);
        } else {
            ex.sendResponseHeaders(200, length);
        }
        try (InputStream in = new FileInputStream(f); OutputStream out = ex.getResponseBody()) {
            in.skip(start);
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                out.flush();
                if (!pause()) {
                    return;
                }
            }
        }
    }

    // Waits chunkDelayMs; false when interrupted
    private boolean pause() {
        try {
            Thread.sleep(chunkDelayMs);
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }
}

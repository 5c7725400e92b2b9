// Stand-in for the video cloud that short videos are published to: it listens on this machine,
// keeps each upload in a folder of its own under the system temp dir, answers the video's id and
// addresses, and serves the kept files at those addresses.
package standin;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class VideoCloudServer {

    /** The port that the manifest's "video_cloud_server" setting names. */
    public static final int PORT = 18602;

    /** Where the uploads are kept, one folder each, named by the video's id. */
    public static final File STORE = new File(System.getProperty("java.io.tmpdir"), "video-cloud-standin");

    private static HttpServer sServer;

    /** Starts the server once; a port already held is taken as a server already running. */
    public static synchronized void start() throws IOException {
        if (sServer != null) {
            return;
        }
        sServer = LicenceServer.listen(PORT);
        if (sServer == null) {
            return;
        }
        sServer.createContext("/upload", VideoCloudServer::upload);
        sServer.createContext("/files/", VideoCloudServer::serve);
        sServer.start();
    }

    /**
     * A POST whose body is the video (videoSize bytes), then the cover when coverName is given, and
     * whose "Signature" header is not empty.
     */
    private static void upload(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String signature = exchange.getRequestHeaders().getFirst("Signature");
        JSONObject answer = new JSONObject();
        int status = 400;
        if (!"POST".equals(exchange.getRequestMethod()) || signature == null || signature.isEmpty()) {
            answer.put("code", 1);
            answer.put("message", "a signed POST is needed");
        } else {
            String id = UUID.randomUUID().toString().replace("-", "");
            File folder = new File(STORE, id);
            folder.mkdirs();
            String videoName = name(query.get("fileName"), "video.mp4");
            String coverName = query.containsKey("coverName") ? name(query.get("coverName"), "cover.jpg") : null;
            long videoSize = Long.parseLong(query.getOrDefault("videoSize", "-1"));
            try (InputStream in = exchange.getRequestBody()) {
                long videoKept = keep(in, new File(folder, videoName), videoSize);
                if (coverName != null) {
                    keep(in, new File(folder, coverName), Long.MAX_VALUE);
                }
                if (videoKept != videoSize) {
                    answer.put("code", 2);
                    answer.put("message", "the video came incomplete: " + videoKept + " of " + videoSize + " bytes");
                } else {
                    String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/" + id + "/";
                    status = 200;
                    answer.put("code", 0);
                    answer.put("message", "published");
                    answer.put("videoId", id);
                    answer.put("videoURL", base + encode(videoName));
                    if (coverName != null) {
                        answer.put("coverURL", base + encode(coverName));
                    }
                }
            }
        }
        send(exchange, status, answer.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json");
    }

    /** GET /files/ID/NAME: a kept file. */
    private static void serve(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        File file = parts.length == 4 ? new File(new File(STORE, name(parts[2], "")), name(parts[3], "")) : null;
        if (file == null || !file.isFile()) {
            send(exchange, 404, new byte[0], "text/plain");
        } else {
            send(exchange, 200, Files.readAllBytes(file.toPath()), "application/octet-stream");
        }
    }

    /** Copies up to limit bytes of the stream into the file and tells how many it copied. */
    private static long keep(InputStream in, File file, long limit) throws IOException {
        long kept = 0;
        byte[] buffer = new byte[64 * 1024];
        try (OutputStream out = new FileOutputStream(file)) {
            int read;
            while (kept < limit && (read = in.read(buffer, 0, (int) Math.min(buffer.length, limit - kept))) > 0) {
                out.write(buffer, 0, read);
                kept += read;
            }
        }
        return kept;
    }

    /** The last part of a name that a client gave, so that no file goes outside its folder. */
    private static String name(String given, String fallback) {
        String name = given == null ? "" : new File(given).getName();
        return name.isEmpty() || name.equals("..") ? fallback : name;
    }

    private static String encode(String name) {
        return URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

// Stand-in for the servers the app names: the conversion server (POST /convert, done by ogr2ogr from gdal-bin)
// the share server (POST /upload, GET /shared/<id>) and the rating server (POST /rating; GET /rating lists what was posted). Run: java stubs/servers/StandInServer.java <port>
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class StandInServer {

    interface Route {
        void handle(HttpExchange ex) throws Exception;
    }

    static final Map<String, byte[]> shared = new ConcurrentHashMap<>();
    static final List<String> ratings = new CopyOnWriteArrayList<>();
    static final AtomicInteger ids = new AtomicInteger();
    /** Output format as the app names it -> ogr2ogr driver and file extension. */
    static final Map<String, String[]> formats = Map.of(
            "kml", new String[]{"KML", "kml"},
            "geojson", new String[]{"GeoJSON", "geojson"},
            "esri shapefile", new String[]{"ESRI Shapefile", "shp.zip"});
    /** Input extension -> how such a file starts; anything else is a format the server doesn't take. */
    static final Map<String, String> inputs = Map.of("kml", "<", "kmz", "PK", "zip", "PK", "geojson", "{", "json", "{");

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        route(server, "/convert", StandInServer::convert);
        route(server, "/upload", StandInServer::upload);
        route(server, "/shared/", StandInServer::shared);
        route(server, "/rating", StandInServer::rating);
        server.start();
        System.out.println("Listening on http://127.0.0.1:" + server.getAddress().getPort());
    }

    static void route(HttpServer server, String path, Route route) {
        server.createContext(path, ex -> {
            try {
                route.handle(ex);
            } catch (Exception e) {
                reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
            }
        });
    }

    /**
     * Multipart `upload` (the file) and `format`; replies with the converted file, 400 when the output format or the
     * file's type (its extension and first bytes) isn't one it converts, 422 when ogr2ogr can't read the file.
     */
    static void convert(HttpExchange ex) throws Exception {
        Map<String, String[]> parts = multipart(ex);
        String[] upload = parts.get("upload"), format = parts.get("format");
        String[] out = format == null ? null : formats.get(format[1].trim().toLowerCase());
        String name = upload == null || upload[0] == null ? "" : Path.of(upload[0]).getFileName().toString();
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        if (out == null || !name.contains(".") || !inputs.containsKey(ext) || !upload[1].stripLeading().startsWith(inputs.get(ext))) {
            reply(ex, 400, "text/plain", "format not supported".getBytes(StandardCharsets.UTF_8), null);
            return;
        }
        Path dir = Files.createTempDirectory("convert");
        try {
            Path in = dir.resolve(name);
            Files.write(in, upload[1].getBytes(StandardCharsets.ISO_8859_1));
            String base = name.substring(0, name.indexOf('.'));
            Path result = dir.resolve(base + "-out." + out[1]);
            Process p = new ProcessBuilder("ogr2ogr", "-f", out[0], result.toString(),
                    (ext.equals("zip") ? "/vsizip/" : "") + in).redirectErrorStream(true).start();
            String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0 || !Files.exists(result)) {
                reply(ex, 422, "text/plain", ("file can't be read: " + log).getBytes(StandardCharsets.UTF_8), null);
                return;
            }
            reply(ex, 200, "application/octet-stream", Files.readAllBytes(result), "attachment; filename=" + base + "." + out[1]);
        } finally {
            try (Stream<Path> files = Files.walk(dir)) {
                files.sorted((a, b) -> b.compareTo(a)).forEach(f -> f.toFile().delete());
            }
        }
    }

    /** Stores the posted JSON and answers the address it is served from. */
    static void upload(HttpExchange ex) throws IOException {
        String id = Integer.toString(ids.incrementAndGet());
        shared.put(id, ex.getRequestBody().readAllBytes());
        String url = "http://" + ex.getRequestHeaders().getFirst("Host") + "/shared/" + id;
        reply(ex, 200, "application/json", ("{\"url\":\"" + url + "\"}").getBytes(StandardCharsets.UTF_8), null);
    }

    /** Keeps each posted review; a GET answers them as a JSON array. */
    static void rating(HttpExchange ex) throws IOException {
        if (ex.getRequestMethod().equals("POST")) ratings.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        reply(ex, 200, "application/json", ("[" + String.join(",", ratings) + "]").getBytes(StandardCharsets.UTF_8), null);
    }

    static void shared(HttpExchange ex) throws IOException {
        byte[] json = shared.get(ex.getRequestURI().getPath().substring("/shared/".length()));
        if (json == null) reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
        else reply(ex, 200, "application/json", json, null);
    }

    /** Field name -> {file name or null, content as ISO-8859-1 text (one char a byte)}. */
    static Map<String, String[]> multipart(HttpExchange ex) throws IOException {
        Map<String, String[]> parts = new HashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
        if (!b.find()) return parts;
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + Pattern.quote(b.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) parts.put(name.group(1), new String[]{file.find() ? file.group(1) : null,
                    part.substring(split + 4, part.length() - 2)});
        }
        return parts;
    }

    static void reply(HttpExchange ex, int code, String type, byte[] body, String disposition) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (disposition != null) ex.getResponseHeaders().set("Content-Disposition", disposition);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}

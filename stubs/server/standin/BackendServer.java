// Stand-in for the app's backends (its REST API, the course, exam and clock-in services, the account
// sign-in service and the payment service), which can't be had here. A plain HTTP server on 127.0.0.1
// that answers each request from a data folder:
//   <data>/<METHOD>/<path>.json          the answer for that method and path
//   <data>/<METHOD>/<path>?<query>.json  the answer when calls differ only by their query
//   <data>/<METHOD>/<path>.json.status   the answer's HTTP status, where it isn't 200 (an error body)
// What a POST, PUT or PATCH sends is kept as <data>/GET/<path>.json, so that a later GET returns it.
// An answer is JSON, unless its path names another type (e.g. /v/1.mp4 answers video/mp4).
// A path with nothing stored answers 404 with {}. A payment or purchase path answers unpaid (402)
// unless the data holds its answer, and keeps nothing that is sent to it.
// The app's hosts reach it as an HTTP proxy (http.proxyHost / http.proxyPort), so no host in the code
// changes. Start: java -cp target/classes standin.BackendServer <port> <data folder>
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Pattern;

public class BackendServer {

    private static final Pattern PAYMENT = Pattern.compile("(?i)pay|purchase|order|recharge");

    private final HttpServer server;
    private final Path data;

    public BackendServer(int port, Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public BackendServer start() {
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        URI uri = exchange.getRequestURI();
        String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        String query = uri.getRawQuery();
        System.out.println("[stand-in] " + method + " " + path);
        byte[] sent = readAll(exchange.getRequestBody());
        boolean payment = PAYMENT.matcher(path).find();
        Path answerFile = stored(method, path, query);
        byte[] answer = answerFile == null ? null : Files.readAllBytes(answerFile);
        Path statusFile = answerFile == null ? null : Paths.get(answerFile + ".status");
        int status = statusFile != null && Files.isRegularFile(statusFile)
                ? Integer.parseInt(new String(Files.readAllBytes(statusFile), StandardCharsets.UTF_8).trim()) : 200;
        if (!payment && sent.length > 0
                && (method.equals("POST") || method.equals("PUT") || method.equals("PATCH"))) {
            Path kept = file("GET", path, null);
            Files.createDirectories(kept.getParent());
            Files.write(kept, sent);
        }
        if (answer == null) {
            status = payment ? 402 : 404;
            answer = "{}".getBytes(StandardCharsets.UTF_8);
        }
        String type = answerFile == null ? null : URLConnection.guessContentTypeFromName(path);
        exchange.getResponseHeaders().set("Content-Type", type != null && !type.endsWith("json") ? type : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private Path stored(String method, String path, String query) {
        if (query != null) {
            Path withQuery = file(method, path, query);
            if (Files.isRegularFile(withQuery)) {
                return withQuery;
            }
        }
        Path plain = file(method, path, null);
        return Files.isRegularFile(plain) ? plain : null;
    }

    private Path file(String method, String path, String query) {
        String name = path.replaceAll("/+$", "");
        if (name.isEmpty()) {
            name = "/index";
        }
        Path file = data.resolve(method).resolve(name.substring(1) + (query == null ? "" : "?" + query) + ".json").normalize();
        if (!file.startsWith(data)) {
            throw new IllegalArgumentException("path outside the data folder: " + path);
        }
        return file;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream body = in) {
            return body.readAllBytes();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("standin.port", "8099"));
        Path data = Paths.get(args.length > 1 ? args[1] : System.getProperty("standin.data", "stubs/server/data"));
        BackendServer server = new BackendServer(port, data.toAbsolutePath().normalize()).start();
        System.out.println("[stand-in] listening on 127.0.0.1:" + server.port() + ", data " + data);
    }
}

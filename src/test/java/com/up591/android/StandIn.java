package com.up591.android;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import standin.BackendServer;

/**
 * Runs the backend stand-in (stubs/server) in this JVM for a test class, and points the app at it
 * before the Application is created: Config's base URLs (app.base.url, app.uc.url) and, through the JVM's proxy
 * settings, every other host that the code names. Use as a @ClassRule; write answers with put().
 */
public class StandIn extends ExternalResource {

    private final Path data;
    private final int port;
    private BackendServer server;

    private StandIn(Path data, int port) {
        this.data = data;
        this.port = port;
    }

    /** A fresh data folder and a free port. */
    public static StandIn fresh() {
        try {
            return new StandIn(Files.createTempDirectory("standin"), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The data folder and port named by the start command (start.data, standin.port), if any. */
    public static StandIn fromProperties() {
        String folder = System.getProperty("start.data");
        return folder == null ? fresh()
                : new StandIn(Paths.get(folder).toAbsolutePath().normalize(), Integer.getInteger("standin.port", 0));
    }

    @Override
    protected void before() throws IOException {
        server = new BackendServer(port, data).start();
        String host = "127.0.0.1", at = String.valueOf(server.port());
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", at);
        System.setProperty("app.base.url", "http://" + host + ":" + at + "/");
        System.setProperty("app.uc.url", "http://" + host + ":" + at);
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Stores the JSON answer for a method and path (with "?query" where needed). */
    public StandIn put(String method, String path, String json) throws IOException {
        return put(method, path, 200, json);
    }

    /** Stores an answer with its HTTP status, such as an error's. */
    public StandIn put(String method, String path, int status, String json) throws IOException {
        Path file = data.resolve(method).resolve(path.replaceFirst("^/", "") + ".json");
        Files.createDirectories(file.getParent());
        Files.write(file, json.getBytes(StandardCharsets.UTF_8));
        Path statusFile = Paths.get(file + ".status");
        if (status != 200) {
            Files.write(statusFile, String.valueOf(status).getBytes(StandardCharsets.UTF_8));
        } else {
            Files.deleteIfExists(statusFile);
        }
        return this;
    }
}

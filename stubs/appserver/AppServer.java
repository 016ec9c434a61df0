/*
 * Stand-in for the app's own server (it can not be had here): serves the files of a folder, by
 * default stubs/appserver (splash.json, version.json, splash.png, index.html), on 127.0.0.1 at the
 * port of the server_url setting.
 */
package appserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class AppServer {
    public static final int PORT = 18089;
    public static final File FOLDER = new File("stubs/appserver");

    public static HttpServer start(final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            File file = new File(folder, path.equals("/") ? "index.html" : path.substring(1));
            boolean found = file.isFile() && file.getCanonicalPath().startsWith(folder.getCanonicalPath());
            byte[] body = found ? Files.readAllBytes(file.toPath()) : "not found".getBytes();
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? new File(args[0]) : FOLDER);
        System.out.println("App server on http://127.0.0.1:" + PORT + "/");
    }
}

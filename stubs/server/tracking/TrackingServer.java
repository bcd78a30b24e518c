/*
 * Stand-in for the postal tracking server, which can't be had here. GET /track/CODE answers the data
 * file's lines "CODE TAB date TAB text [TAB delivered]" for CODE, without CODE, read on each request.
 * Run: java stubs/server/tracking/TrackingServer.java PORT FILE
 */
package tracking;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class TrackingServer {
    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/track/", exchange -> {
            String prefix = exchange.getRequestURI().getPath().substring("/track/".length()) + "\t";
            StringBuilder answer = new StringBuilder();
            for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
                if (line.startsWith(prefix)) {
                    answer.append(line.substring(prefix.length())).append('\n');
                }
            }
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]));
    }
}

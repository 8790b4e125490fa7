// Stand-in for the statistics server: prints each event it receives and answers a show event with a
// code from its eCPM: "3" at or above the threshold, "2" above 0, "0" otherwise.
// Start: java stubs/server/StatisticsServer.java [port, 8765] [threshold, 100]
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StatisticsServer {
    private static final Pattern ECPM = Pattern.compile("\"ecpm\":([-0-9.E]+)");

    public static HttpServer start(int port, double threshold, Consumer<String> onEvent) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            String event = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            onEvent.accept(event);
            String reply = "ok";
            Matcher ecpm = ECPM.matcher(event);
            if (event.contains("\"event\":\"show\"")) {
                double value = ecpm.find() ? Double.parseDouble(ecpm.group(1)) : 0;
                reply = value >= threshold ? "3" : value > 0 ? "2" : "0";
            }
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        double threshold = args.length > 1 ? Double.parseDouble(args[1]) : 100;
        start(port, threshold, System.out::println);
        System.out.println("statistics server on http://localhost:" + port + "/, threshold " + threshold);
    }
}

// Stand-in for the update API that the plug-in asks for the published version: an HTTP server on
// 127.0.0.1 that answers a POST naming a resource with the version it was started with for it.
package standin;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

public class UpdateApi {
    /*
    Arguments: the port, then <resource>=<version> pairs, for example 8765 58175=2.0
     */
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
    }

    /*
    Answers with the resource's version as one text line, or 404 for a resource it was not given
     */
    public static HttpServer start(int port, String... published) throws IOException {
        Map<String, String> versions = new HashMap<>();
        for (String pair : published) {
            String[] resourceAndVersion = pair.split("=", 2);
            versions.put(resourceAndVersion[0], resourceAndVersion[1]);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String version = null;
            for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                if (field.startsWith("resource=")) {
                    version = versions.get(field.substring("resource=".length()));
                }
            }
            byte[] answer = (version == null ? "unknown resource" : version + "\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(version == null ? 404 : 200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        return server;
    }
}

// Stand-in for the app's content server (the *.example hosts of the shop catalogue and its files,
// not to be had here): serves the files of one folder over HTTP on 127.0.0.1, a URL path mapping
// to the file of the same relative path; anything else answers 404.
// Run: java stubs/content-server/ContentServer.java stubs/content 8080   (port 0 = any free port)
// It prints "http://127.0.0.1:<port>", the value for the app's setting content.server.
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ContentServer {
    public static void main(String[] args) throws Exception {
        Path root = Paths.get(args[0]).toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[1])), 0);
        server.createContext("/", exchange -> {
            String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
            Path file = root.resolve(path.substring(1)).normalize();
            boolean found = file.startsWith(root) && Files.isRegularFile(file);
            byte[] body = found ? Files.readAllBytes(file) : ("not found: " + path).getBytes(StandardCharsets.UTF_8);
            String name = file.getFileName() == null ? "" : file.getFileName().toString();
            String type = name.endsWith(".json") ? "application/json" : name.endsWith(".xml") ? "text/xml"
                    : name.endsWith(".png") ? "image/png" : name.endsWith(".ttf") ? "font/ttf" : "text/plain";
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort());
        System.out.flush();
    }
}

// Stand-in for the license server (not available here), and it always refuses: every request, any
// method and path, is answered 403 with one line naming what was refused. It never issues a license.
// Start it with: java stubs/LicenseServer.java <port>

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LicenseServer {
  public static void main(String[] args) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
    server.createContext("/", exchange -> {
      String query = exchange.getRequestURI().getRawQuery();
      String line = "Refused " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath() + (query != null ? "?" + query : "");
      String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      System.out.println(body.isEmpty() ? line : line + " with " + body);
      byte[] answer = (line + "\n").getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(403, answer.length);
      try (OutputStream os = exchange.getResponseBody()) {
        os.write(answer);
      }
    });
    server.start();
  }
}

package com.zalvono.license;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The license server's peer in tests: listens on 127.0.0.1, records each request as
 * "METHOD /path?query body" and answers with the status and body set here.
 */
public class TestServer implements AutoCloseable {
  public final List<String> requests = new CopyOnWriteArrayList<>();

  private final HttpServer server;

  public volatile String body = "Refused";

  public volatile int status = 403;

  public TestServer() throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      requests.add((exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + request).trim());
      byte[] answer = body.getBytes(StandardCharsets.UTF_8);
      // Zero would mean a chunked body of any length, so an empty answer is sent with -1, which
      // means no body at all.
      exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
      try (OutputStream os = exchange.getResponseBody()) {
        os.write(answer);
      }
    });
    server.start();
  }

  @Override
  public void close() {
    server.stop(0);
  }

  public String url() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/license";
  }
}

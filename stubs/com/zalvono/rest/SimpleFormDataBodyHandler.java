package com.zalvono.rest;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Stand-in for the maker's REST library (not available here): writes the map as an
 * application/x-www-form-urlencoded request body.
 */
public class SimpleFormDataBodyHandler {
  private final Map<String, String> data;

  public SimpleFormDataBodyHandler(Map<String, String> data) {
    this.data = data;
  }

  static String encode(Collection<? extends Map.Entry<String, ?>> values) {
    return values.stream()
        .map(e -> URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8) + "=" + URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8))
        .collect(Collectors.joining("&"));
  }

  void write(HttpURLConnection connection) throws IOException {
    byte[] body = encode(data.entrySet()).getBytes(StandardCharsets.UTF_8);
    connection.setDoOutput(true);
    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    try (OutputStream os = connection.getOutputStream()) {
      os.write(body);
    }
  }
}

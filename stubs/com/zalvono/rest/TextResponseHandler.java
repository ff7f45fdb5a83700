package com.zalvono.rest;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;

/**
 * Stand-in for the maker's REST library (not available here): reads a response body as UTF-8
 * text.
 */
public class TextResponseHandler implements Function<InputStream, String> {

  @Override
  public String apply(InputStream is) {
    try (is) {
      return new String(is.readAllBytes(), StandardCharsets.UTF_8);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}

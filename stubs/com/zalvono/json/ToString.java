package com.zalvono.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Stand-in for the maker's toString helper (not available here): an object's JSON text.
 */
public class ToString {
  private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper().registerModule(new JacksonModule());

  public static String toString(Object o) {
    try {
      return OBJECT_MAPPER.writeValueAsString(o);
    } catch (JsonProcessingException e) {
      throw new IllegalStateException(e);
    }
  }
}

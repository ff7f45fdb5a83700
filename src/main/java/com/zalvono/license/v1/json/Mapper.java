/*
 * Shared Jackson ObjectMapper that converts between JSON text and plain maps, returning null
 * instead of throwing on processing errors.
 */
package com.zalvono.license.v1.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

public class Mapper {
  private final static ObjectMapper OBJECT_MAPPER = new ObjectMapper();

  static {
    // Integers that fit in a long come back as Long rather than Integer, so callers can cast
    // numeric values uniformly.
    OBJECT_MAPPER.configure(DeserializationFeature.USE_LONG_FOR_INTS, true);
  }

  public static Map<String, Object> deserialize(String s) {
    try {
      return OBJECT_MAPPER.readerFor(new TypeReference<Map<String, Object>>() {
      }).readValue(s);
    } catch (JsonProcessingException e) {
      return null;
    }
  }

  public static String serialize(Object o) {
    try {
      return OBJECT_MAPPER.writeValueAsString(o);
    } catch (JsonProcessingException e) {
      return null;
    }
  }
}

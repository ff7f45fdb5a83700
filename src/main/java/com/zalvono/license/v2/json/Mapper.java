/*
 * Holds the one shared ObjectMapper used to read licenses and write objects as JSON, configured
 * once in the static block before any use. Read and write failures come back as null rather than
 * as exceptions.
 */
package com.zalvono.license.v2.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalvono.json.JacksonModule;
import com.zalvono.license.v2.domain.License;

import java.io.IOException;

public class Mapper {
  private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

  static {
    // USE_LONG_FOR_INTS makes integers read into untyped targets Long instead of Integer. Turning
    // off FAIL_ON_UNKNOWN_PROPERTIES lets the JSON carry fields the domain classes lack.
    OBJECT_MAPPER
        .configure(DeserializationFeature.USE_LONG_FOR_INTS, true)
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        .registerModule(new JacksonModule());
  }

  public static License deserialize(byte[] rawBytes) {
    try {
      return OBJECT_MAPPER.readerFor(License.class).readValue(rawBytes);
    } catch (IOException e) {
      // Prints the failure and falls through to null; JSONLicenseParser turns that null into
      // LicenseParseException.
      e.printStackTrace();
    }

    return null;
  }

  public static ObjectMapper get() {
    return OBJECT_MAPPER;
  }

  public static String serialize(Object o) {
    try {
      return OBJECT_MAPPER.writeValueAsString(o);
    } catch (JsonProcessingException e) {
      // Null tells the caller that the object could not be written.
      return null;
    }
  }
}

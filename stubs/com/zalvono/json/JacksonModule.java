package com.zalvono.json;

import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateSerializer;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * Stand-in for the maker's Jackson module (not available here): reads and writes LocalDate as ISO
 * text, for example "2030-01-31".
 */
public class JacksonModule extends SimpleModule {

  public JacksonModule() {
    addDeserializer(LocalDate.class, LocalDateDeserializer.INSTANCE);
    addSerializer(LocalDate.class, new LocalDateSerializer(DateTimeFormatter.ISO_LOCAL_DATE));
  }
}

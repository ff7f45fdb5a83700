/*
 * Builds a license's scheme map from a JSON object. It keeps only entries whose field name matches
 * a LicenseSchemeType constant and whose value deserializes as a LicenseScheme. Failing entries
 * are dropped one at a time, so one unreadable scheme does not fail the whole license.
 */
package com.zalvono.license.v2.json;

import com.fasterxml.jackson.core.JacksonException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdScalarDeserializer;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.zalvono.license.v2.domain.LicenseScheme;
import com.zalvono.license.v2.domain.LicenseSchemeType;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LicenseSchemeDeserializer extends StdScalarDeserializer<Map<LicenseSchemeType, LicenseScheme>> {
  /**
   * Passes Map.class as the raw handled type, since a generic Map type cannot be written as a
   * class literal.
   */
  protected LicenseSchemeDeserializer() {
    super(Map.class);
  }

  @Override
  public Map<LicenseSchemeType, LicenseScheme> deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JacksonException {
    // Reads the whole value as a tree first so that each field can be tried on its own.
    JsonNode node = p.getCodec().readTree(p);

    Map<LicenseSchemeType, LicenseScheme> schemeMap = new HashMap<>();
    // A value that is not a JSON object, such as an array or a string, yields an empty map instead
    // of an error.
    if (node instanceof ObjectNode) {
      ObjectNode obj = (ObjectNode) node;
      Iterator<String> it = obj.fieldNames();
      while (it.hasNext()) {
        String field = it.next();
        try {
          // valueOf is exact and case-sensitive; a name with no matching constant throws
          // IllegalArgumentException, which the catch below swallows.
          LicenseSchemeType key = LicenseSchemeType.valueOf(field);
          LicenseScheme value = ctxt.readTreeAsValue(obj.get(field), LicenseScheme.class);
          schemeMap.put(key, value);
        } catch (Exception ex) {
          // ignore, this is an unknown scheme
        }
      }
    }

    // Returns a mutable HashMap, which is empty when no entry survived.
    return schemeMap;
  }
}

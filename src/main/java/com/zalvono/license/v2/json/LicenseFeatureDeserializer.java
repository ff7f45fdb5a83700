package com.zalvono.license.v2.json;

import com.fasterxml.jackson.core.JacksonException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdScalarDeserializer;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.zalvono.license.v2.domain.LicenseFeature;
import com.zalvono.license.v2.domain.LicenseFeatureType;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The feature map is a special case where we have to carefully check the data so that we don't fail because a newer
 * version of a feature doesn't yet exist in the library. Any unknown features are dropped.
 *
 */
public class LicenseFeatureDeserializer extends StdScalarDeserializer<Map<LicenseFeatureType, LicenseFeature>> {
  /**
   * Jackson only sees the raw Map type here; the key and value types come from the generic
   * declaration.
   */
  protected LicenseFeatureDeserializer() {
    super(Map.class);
  }

  @Override
  public Map<LicenseFeatureType, LicenseFeature> deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JacksonException {
    JsonNode node = p.getCodec().readTree(p);

    Map<LicenseFeatureType, LicenseFeature> featureMap = new HashMap<>();
    // Input that is not a JSON object yields an empty map instead of an error.
    if (node instanceof ObjectNode) {
      ObjectNode obj = (ObjectNode) node;
      Iterator<String> it = obj.fieldNames();
      while (it.hasNext()) {
        String field = it.next();
        try {
          // valueOf throws on a name that is not a LicenseFeatureType constant, so that entry is
          // skipped.
          LicenseFeatureType key = LicenseFeatureType.valueOf(field);
          // A feature body that fails to bind is also skipped, and only that entry is lost.
          LicenseFeature value = ctxt.readTreeAsValue(obj.get(field), LicenseFeature.class);
          // An empty map means no features were recognized.
          featureMap.put(key, value);
        } catch (Exception ex) {
          // ignore, this is an unknown feature
        }
      }
    }

    return featureMap;
  }
}

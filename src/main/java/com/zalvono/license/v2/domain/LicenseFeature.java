/*
 * Is the root of the polymorphic feature types. Jackson reads the "type" property of each feature
 * object and picks the implementing class from the names listed below. getName gives the
 * LicenseFeatureType that identifies the feature in code.
 */
package com.zalvono.license.v2.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.zalvono.license.v2.domain.cleanspeak.CleanSpeakCoreFeature;
import com.zalvono.license.v2.domain.cleanspeak.CleanSpeakMediaFilterFeature;
import com.zalvono.license.v2.domain.fusionauth.FusionAuthAdvancedLambdasFeature;
import com.zalvono.license.v2.domain.fusionauth.FusionAuthAdvancedMultiFactorFeature;
import com.zalvono.license.v2.domain.fusionauth.FusionAuthBreachedPasswordFeature;
import com.zalvono.license.v2.domain.fusionauth.FusionAuthCoreFeature;
import com.zalvono.license.v2.domain.fusionauth.FusionAuthSCIMClientFeature;
import com.zalvono.license.v2.domain.fusionauth.FusionAuthSCIMServerFeature;
import com.zalvono.license.v2.domain.fusionauth.FusionAuthThreatDetectionFeature;

/**
 * A license feature.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes({
    @JsonSubTypes.Type(value = CleanSpeakCoreFeature.class, name = "CleanSpeakCore"),
    @JsonSubTypes.Type(value = CleanSpeakMediaFilterFeature.class, name = "CleanSpeakMedia"),
    @JsonSubTypes.Type(value = FusionAuthAdvancedLambdasFeature.class, name = "FusionAuthAdvancedLambdas"),
    @JsonSubTypes.Type(value = FusionAuthAdvancedMultiFactorFeature.class, name = "FusionAuthAdvancedMultiFactor"),
    @JsonSubTypes.Type(value = FusionAuthBreachedPasswordFeature.class, name = "FusionAuthBreachedPassword"),
    @JsonSubTypes.Type(value = FusionAuthCoreFeature.class, name = "FusionAuthCore"),
    @JsonSubTypes.Type(value = FusionAuthSCIMClientFeature.class, name = "FusionAuthSCIMClient"),
    @JsonSubTypes.Type(value = FusionAuthSCIMServerFeature.class, name = "FusionAuthSCIMServer"),
    @JsonSubTypes.Type(value = FusionAuthThreatDetectionFeature.class, name = "FusionAuthThreatDetection")
})
public interface LicenseFeature {

  // @JsonIgnore keeps getName out of the serialized output, so the "type" property written through
  // @JsonTypeInfo is the only type marker in JSON.
  @JsonIgnore
  LicenseFeatureType getName();
}

package com.zalvono.license.v2.domain;

/**
 * Keys of a license's feature map, each matched by a feature's getName.
 */
public enum LicenseFeatureType {
  CleanSpeakCore,              //The core product for CleanSpeak
  CleanSpeakMediaFilter,       //A media filter for CleanSpeak

  FusionAuthBreachedPassword,
  FusionAuthAdvancedLambdas,
  FusionAuthCore,              //The core product for FusionAuth
  FusionAuthAdvancedMultiFactor,
  FusionAuthSCIMClient,
  FusionAuthSCIMServer,
  FusionAuthThreatDetection
}

/*
 * Marker type for the usage data passed to a scheme's check.
 */
package com.zalvono.license.v1.domain;

public interface LicenseSchemeCheckData {}

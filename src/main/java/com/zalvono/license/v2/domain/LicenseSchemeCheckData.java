package com.zalvono.license.v2.domain;

/**
 * Data used by a scheme that introduces additional constraints on when a license is valid.
 */
public interface LicenseSchemeCheckData {
}

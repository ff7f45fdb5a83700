package com.zalvono.rest;

import java.net.Proxy;

/**
 * Stand-in for the maker's proxy settings (not available here): no proxy is configured, so get()
 * gives null and the JVM's own proxy settings apply.
 */
public class ProxyInfoSupplier {

  public Proxy get() {
    return null;
  }
}

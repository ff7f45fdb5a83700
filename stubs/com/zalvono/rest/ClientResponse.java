package com.zalvono.rest;

/**
 * Stand-in for the maker's REST library (not available here): the outcome of one request.
 */
public class ClientResponse<RS, ERS> {
  public ERS errorResponse;

  /**
   * Set when the request could not be sent or its answer could not be read.
   */
  public Exception exception;

  /**
   * The HTTP status, or -1 when no answer came.
   */
  public int status = -1;

  public RS successResponse;

  public boolean wasSuccessful() {
    return exception == null && status >= 200 && status < 300;
  }
}

package com.zalvono.rest;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in for the maker's REST client (not available here): a fluent HTTP request over
 * HttpURLConnection. The URL is the base, then "/" and each URL-encoded segment, then "?" and the
 * URL-encoded parameters; a 2xx answer is read by the success handler, any other by the error
 * handler, and a failure to connect or read lands in the response's exception.
 */
public class RESTClient<RS, ERS> {
  private final Map<String, String> headers = new LinkedHashMap<>();

  private final List<Map.Entry<String, Object>> parameters = new ArrayList<>();

  private final StringBuilder url = new StringBuilder();

  private SimpleFormDataBodyHandler bodyHandler;

  private int connectTimeout;

  private Function<InputStream, ERS> errorResponseHandler;

  private String method = "GET";

  private Proxy proxy;

  private int readTimeout;

  private Function<InputStream, RS> successResponseHandler;

  public RESTClient(Class<RS> successType, Class<ERS> errorType) {
  }

  public RESTClient<RS, ERS> bodyHandler(SimpleFormDataBodyHandler bodyHandler) {
    this.bodyHandler = bodyHandler;
    return this;
  }

  public RESTClient<RS, ERS> connectTimeout(int connectTimeout) {
    this.connectTimeout = connectTimeout;
    return this;
  }

  public RESTClient<RS, ERS> delete() {
    method = "DELETE";
    return this;
  }

  public RESTClient<RS, ERS> errorResponseHandler(Function<InputStream, ERS> errorResponseHandler) {
    this.errorResponseHandler = errorResponseHandler;
    return this;
  }

  public RESTClient<RS, ERS> get() {
    method = "GET";
    return this;
  }

  public ClientResponse<RS, ERS> go() {
    ClientResponse<RS, ERS> response = new ClientResponse<>();
    HttpURLConnection connection = null;
    try {
      String query = parameters.isEmpty() ? "" : "?" + SimpleFormDataBodyHandler.encode(parameters);
      URL target = new URL(url + query);
      connection = (HttpURLConnection) (proxy != null ? target.openConnection(proxy) : target.openConnection());
      connection.setRequestMethod(method);
      connection.setConnectTimeout(connectTimeout);
      connection.setReadTimeout(readTimeout);
      headers.forEach(connection::setRequestProperty);
      if (bodyHandler != null) {
        bodyHandler.write(connection);
      }

      response.status = connection.getResponseCode();
      if (response.wasSuccessful()) {
        if (successResponseHandler != null) {
          response.successResponse = successResponseHandler.apply(connection.getInputStream());
        }
      } else if (errorResponseHandler != null && connection.getErrorStream() != null) {
        response.errorResponse = errorResponseHandler.apply(connection.getErrorStream());
      }
    } catch (Exception e) {
      response.exception = e;
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }

    return response;
  }

  public RESTClient<RS, ERS> header(String name, String value) {
    headers.put(name, value);
    return this;
  }

  public RESTClient<RS, ERS> proxy(Proxy proxy) {
    this.proxy = proxy;
    return this;
  }

  public RESTClient<RS, ERS> put() {
    method = "PUT";
    return this;
  }

  public RESTClient<RS, ERS> readTimeout(int readTimeout) {
    this.readTimeout = readTimeout;
    return this;
  }

  public RESTClient<RS, ERS> successResponseHandler(Function<InputStream, RS> successResponseHandler) {
    this.successResponseHandler = successResponseHandler;
    return this;
  }

  public RESTClient<RS, ERS> url(String url) {
    this.url.append(url);
    return this;
  }

  public RESTClient<RS, ERS> urlParameter(String name, Object value) {
    parameters.add(new SimpleEntry<>(name, value));
    return this;
  }

  public RESTClient<RS, ERS> urlSegment(String segment) {
    url.append('/').append(URLEncoder.encode(segment, StandardCharsets.UTF_8));
    return this;
  }
}

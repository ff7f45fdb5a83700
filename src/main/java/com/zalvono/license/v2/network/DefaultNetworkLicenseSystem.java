/*
 * Talks to the license server over REST, addressing each request by the configured license ID
 * appended to the server URL and using the injected proxy settings. download fetches a license
 * with GET, regenerate requests a new one with PUT, and disconnect sends DELETE. download and
 * regenerate both attach the current time as a timestamp and pass the response to parseResponse.
 * parseResponse maps 404 to an unlicensed success, rejects failed or empty responses, parses the
 * body as JSON and requires the license to carry the same timestamp. Metadata is looked up fresh
 * on every call.
 */
package com.zalvono.license.v2.network;

import com.google.inject.Inject;
import com.zalvono.license.v2.LicenseMetaDataManager;
import com.zalvono.license.v2.LicenseParseException;
import com.zalvono.license.v2.domain.LicenseContainer;
import com.zalvono.license.v2.domain.LicenseMetaData;
import com.zalvono.license.v2.domain.LicenseResult;
import com.zalvono.license.v2.guice.LicenseServerURL;
import com.zalvono.license.v2.json.JSONLicenseParser;
import com.zalvono.rest.ClientResponse;
import com.zalvono.rest.ProxyInfoSupplier;
import com.zalvono.rest.RESTClient;
import com.zalvono.rest.SimpleFormDataBodyHandler;
import com.zalvono.rest.TextResponseHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Abstraction around making requests to the webservers for downloading and disconnecting licenses.
 */
public class DefaultNetworkLicenseSystem implements NetworkLicenseSystem {
  private final LicenseMetaDataManager idManager;

  private final ProxyInfoSupplier proxyInfoSupplier;

  /**
   * Base server URL; the license ID is added to it as a path segment per request, and url()
   * returns it unchanged.
   */
  private final String urlSpec;

  @Inject
  public DefaultNetworkLicenseSystem(LicenseMetaDataManager idManager, @LicenseServerURL String urlSpec, ProxyInfoSupplier proxyInfoSupplier) {
    this.idManager = idManager;
    this.proxyInfoSupplier = proxyInfoSupplier;
    this.urlSpec = urlSpec;
  }

  @Override
  public boolean disconnect() {
    LicenseMetaData metaData = idManager.lookup();
    // Without metadata there is nothing to disconnect, so this reports success without making a
    // network call.
    if (metaData == null) {
      return true;
    }

    // Void response types are used because only the success flag is read; the metadata data map
    // goes as form data in the DELETE body, with 10-second connect and read timeouts.
    ClientResponse<Void, Void> response = new RESTClient<>(void.class, void.class)
        .header("Connection", "Close")
        .url(urlSpec)
        .urlSegment(metaData.id)
        .connectTimeout(10000)
        .proxy(proxyInfoSupplier.get())
        .readTimeout(10000)
        .bodyHandler(new SimpleFormDataBodyHandler(metaData.data))
        .delete()
        .go();

    return response.wasSuccessful();
  }

  @Override
  public LicenseResult download() {
    // If no ID is available, then this system is unlicensed and needs no license.
    LicenseMetaData metaData = idManager.lookup();
    if (metaData == null || metaData.id == null) {
      return new LicenseResult(true, null, null);
    }

    // The timestamp is sent as a query parameter and must come back inside the license, which ties
    // the response to this request.
    long timestamp = System.currentTimeMillis();
    RESTClient<String, String> client = new RESTClient<>(String.class, String.class)
        .header("Connection", "Close")
        .url(urlSpec)
        .urlSegment(metaData.id)
        .urlParameter("timestamp", timestamp)
        .connectTimeout(10000)
        .proxy(proxyInfoSupplier.get())
        .readTimeout(10000)
        .successResponseHandler(new TextResponseHandler())
        .errorResponseHandler(new TextResponseHandler())
        .get();

    // Each metadata entry is added as a further query parameter after the request is configured
    // but before go() is called.
    metaData.data.forEach(client::urlParameter);

    ClientResponse<String, String> response = client.go();

    return parseResponse(response, timestamp);
  }

  @Override
  public LicenseResult regenerate() {
    LicenseMetaData metaData = idManager.lookup();
    if (metaData == null) {
      return new LicenseResult(true, null, null);
    }

    long timestamp = System.currentTimeMillis();
    // Copying the map keeps the timestamp out of the metadata's own map; a data key named
    // timestamp would be replaced by this put.
    Map<String, String> parameters = new HashMap<>(metaData.data);
    parameters.put("timestamp", Long.toString(timestamp));

    ClientResponse<String, String> response = new RESTClient<>(String.class, String.class)
        .header("Connection", "Close")
        .url(urlSpec)
        .urlSegment(metaData.id)
        .connectTimeout(10000)
        .proxy(proxyInfoSupplier.get())
        .readTimeout(10000)
        .bodyHandler(new SimpleFormDataBodyHandler(parameters))
        .successResponseHandler(new TextResponseHandler())
        .errorResponseHandler(new TextResponseHandler())
        .put()
        .go();

    return parseResponse(response, timestamp);
  }

  @Override
  public String url() {
    return urlSpec;
  }

  private String errorMessage(ClientResponse<String, String> response, Exception e) {
    return "Unable to download/parse license from " + urlSpec + "\n"
        + "Exception was: " + (e != null ? e.getMessage() : "null") + "\n"
        + "HTTP state: " + response.status + "\n"
        + "HTTP success body: " + response.successResponse + "\n"
        + "HTTP error body: " + response.errorResponse + "\n";
  }

  private LicenseResult parseResponse(ClientResponse<String, String> response, long timestamp) {
    // 404 means no license is available and gives a success without a container; it is checked
    // before the success test so it is not reported as an error.
    if (response.status == 404) {
      return new LicenseResult(true, null, null);
    }

    // A failed status, a null body or a blank body gives a failed result whose message lists the
    // URL, exception, status and both bodies.
    if (!response.wasSuccessful() || response.successResponse == null || response.successResponse.isBlank()) {
      return new LicenseResult(false, null, errorMessage(response, response.exception));
    }

    try {
      LicenseContainer container = JSONLicenseParser.parse(response.successResponse);

      // The license must carry the timestamp that was sent with the request
      if (container.license().timestamp == null || container.license().timestamp != timestamp) {
        return new LicenseResult(false, null, "Your license appears to be invalid. Please content Example Corp support for assistance");
      }

      return new LicenseResult(true, container, null);
    } catch (LicenseParseException e) {
      return new LicenseResult(false, null, errorMessage(response, e));
    }
  }
}

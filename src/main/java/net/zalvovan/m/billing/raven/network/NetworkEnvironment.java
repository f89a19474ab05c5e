/*
 * Holds the request settings that NetworkThread copies into a NetworkConnector: URL, method,
 * encoding and both timeouts. Unless set otherwise it uses POST, UTF-8 and 5000 ms for each
 * timeout. These override the connector's own 10 000 ms defaults, because NetworkThread passes all
 * five fields.
 */
package net.zalvovan.m.billing.raven.network;

public class NetworkEnvironment {

  /**
   * NetworkThread sends these values as the Accept and Content-Type headers on each run.
   */
  public static final String HEADER_ACCEPT = "*/*";
  public static final String HEADER_CONTENT_TYPE = "application/x-www-form-urlencoded";

  public static final String METHOD_POST = "POST";
  public static final String METHOD_GET = "GET";

  public String url = "";
  public String method = "";
  public String encoding = "";
  public int soTimeout;
  public int connectionTimeout;

  public NetworkEnvironment(final String url) {
    this.url = url;
    method = METHOD_POST;
    encoding = NetworkConnector.ENCODING_DEFAULT;
    soTimeout = 5 * 1000;
    connectionTimeout = 5 * 1000;
  }

  public NetworkEnvironment(final String url, final String method) {
    this.url = url;
    this.method = method;
    encoding = NetworkConnector.ENCODING_DEFAULT;
    soTimeout = 5 * 1000;
    connectionTimeout = 5 * 1000;
  }

  public NetworkEnvironment(final String url, final String method, final String encoding) {
    this.url = url;
    this.method = method;
    this.encoding = encoding;
    soTimeout = 5 * 1000;
    connectionTimeout = 5 * 1000;
  }
}

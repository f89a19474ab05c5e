/*
 * Sends one HTTP request with HttpURLConnection and returns the response body as text. The
 * constructors fix the URL, method, encoding and both timeouts, and addHeader collects request
 * headers. For GET, execute turns the parameter map into a query string on the URL; for POST, it
 * writes the same form into the body through writeStream. It then reads the reply through
 * readStream, and failures are printed and turned into a null result.
 */
package net.zalvovan.m.billing.raven.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NetworkConnector {

  public static final String METHOD_DEFAULT = "POST";
  public static final String ENCODING_DEFAULT = "UTF-8";
  /**
   * Both timeouts are in milliseconds: soTimeout becomes the read timeout and connectionTimeout
   * the connect timeout in execute.
   */
  public static final int SO_TIMEOUT_DEFAULT = 10 * 1000;
  public static final int CONNECTION_TIMEOUT_DEFAULT = 10 * 1000;

  protected String url = null;
  protected String method = null;
  protected String encoding = null;

  /**
   * Each header name maps to every value added for it, in insertion order, so one name can be sent
   * several times.
   */
  protected Map<String, List<String>> headers = null;

  protected int soTimeout;
  protected int connectionTimeout;

  public NetworkConnector(final String url) {
    this.url = url;
    method = METHOD_DEFAULT;
    encoding = ENCODING_DEFAULT;
    soTimeout = SO_TIMEOUT_DEFAULT;
    connectionTimeout = CONNECTION_TIMEOUT_DEFAULT;

    headers = new HashMap<>();
  }

  public NetworkConnector(final String url, final String method) {
    this.url = url;
    this.method = method;
    encoding = ENCODING_DEFAULT;
    soTimeout = SO_TIMEOUT_DEFAULT;
    connectionTimeout = CONNECTION_TIMEOUT_DEFAULT;

    headers = new HashMap<>();
  }

  public NetworkConnector(final String url, final String method, final String encoding) {
    this.url = url;
    this.method = method;
    this.encoding = encoding;
    soTimeout = SO_TIMEOUT_DEFAULT;
    connectionTimeout = CONNECTION_TIMEOUT_DEFAULT;

    headers = new HashMap<>();
  }

  public NetworkConnector(final String url, final String method, final String encoding, int soTimeout, int connectionTimeout) {
    this.url = url;
    this.method = method;
    this.encoding = encoding;
    this.soTimeout = soTimeout;
    this.connectionTimeout = connectionTimeout;

    headers = new HashMap<>();
  }

  /**
   * Appends rather than replaces: adding Accept twice leaves two values, and execute sends both.
   */
  public void addHeader(final String key, final String value) {
    List<String> values = headers.get(key);
    if (values == null) {
      values = new ArrayList<>();
    }

    values.add(value);
    headers.put(key, values);
  }

  /**
   * Returns the body only for status 200 or 201. Any other status gives null, and so does any
   * exception, because it is caught here.
   */
  public String execute(final Map<String, String> params) throws IOException {
    HttpURLConnection conn = null;
    String httpParams = null;

    try {
      // The method match ignores case. Any method other than GET or POST leaves conn null, and the
      // NullPointerException on the next call is caught below, so the result is null.
      if (method.equalsIgnoreCase("GET")) {
        httpParams = makeHttpGetRequest(params);
        URL requestUrl = new URL(httpParams);
        conn = (HttpURLConnection) requestUrl.openConnection();

        conn.setRequestMethod("GET");
      } else if (method.equalsIgnoreCase("POST")) {
        URL requestUrl = new URL(url);
        conn = (HttpURLConnection) requestUrl.openConnection();

        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setUseCaches(false);

        httpParams = makeHttpPostRequest(params);
      }

      conn.setAllowUserInteraction(false);
      conn.setConnectTimeout(connectionTimeout);
      conn.setReadTimeout(soTimeout);

      Iterator<Map.Entry<String, List<String>>> headerIterator = headers.entrySet().iterator();
      while (headerIterator.hasNext()) {
        Map.Entry<String, List<String>> header = headerIterator.next();
        List<String> headerValues = header.getValue();
        for (String value : headerValues) {
          conn.addRequestProperty(header.getKey(), value);
        }
      }

      // Only the POST branch sets doOutput, so only POST writes the parameters as the body;
      // writeStream closes that stream before the response is read.
      if (conn.getDoOutput()) {
        writeStream(conn.getOutputStream(), httpParams);
      }

      int resultCode = conn.getResponseCode();
      String response = null;

      switch (resultCode) {
        case HttpURLConnection.HTTP_OK:
        case HttpURLConnection.HTTP_CREATED:
          response = readStream(conn.getInputStream());
          break;

        default:
          break;
      }

      return response;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    } finally {
      if (conn != null) {
        conn.disconnect();
      }
    }
  }

  public String getEncoding() {
    return encoding;
  }

  /**
   * Returns a new array holding the values in the order they were added, empty for a key never added.
   */
  public String[] getHeaders(String key) {
    List<String> values = headers.get(key);
    return values == null ? new String[0] : values.toArray(new String[values.size()]);
  }

  public String getMethod() {
    return method;
  }

  public int getSoTimeout() {
    return soTimeout;
  }

  public String getUrl() {
    return url;
  }

  public int getconnectionTimeout() {
    return connectionTimeout;
  }

  protected String makeHttpGetRequest(Map<String, String> params) throws UnsupportedEncodingException, MalformedURLException {
    String httpParams = "";
    Iterator<String> keys = params.keySet().iterator();
    while (keys.hasNext()) {
      String key = keys.next();
      httpParams += String.format("%s=%s&", key, params.get(key));
    }

    if (params != null) {
      URL requestUrl = new URL(url);
      if (requestUrl.getQuery() != null) {
        httpParams = url.concat(url.endsWith("&") ? "" : "&").concat(httpParams);
      } else {
        httpParams = url.concat("?").concat(httpParams);
      }
    }

    return httpParams;
  }

  /**
   * Produces the same key=value& form without the URL, for example a=1&b=2& for two entries; an
   * empty map gives an empty body.
   */
  protected String makeHttpPostRequest(Map<String, String> params) throws UnsupportedEncodingException {
    String httpParams = "";
    Iterator<String> keys = params.keySet().iterator();
    while (keys.hasNext()) {
      String key = keys.next();
      httpParams += String.format("%s=%s&", key, params.get(key));
    }
    return httpParams;
  }

  /**
   * Reads in 1024-byte chunks until end of stream, then closes the input whether or not reading
   * failed; a read error is printed and returns null.
   */
  public String readStream(final InputStream ins) throws IOException {
    ByteArrayOutputStream baos = null;
    try {
      baos = new ByteArrayOutputStream();
      byte[] bytes = new byte[1024];
      int read = 0;
      while ((read = ins.read(bytes, 0, bytes.length)) != -1) {
        baos.write(bytes, 0, read);
      }

      bytes = baos.toByteArray();
      // Decodes the bytes with the platform default charset.
      return new String(bytes);

    } catch (Exception e) {
      e.printStackTrace();
      return null;
    } finally {
      try {
        ins.close();
      } catch (IOException e) {
      }

      try {
        baos.close();
      } catch (IOException e) {
      }
    }
  }

  public void removeHeaders(final String key) {
    headers.remove(key);
  }

  public void setEncoding(final String encoding) {
    this.encoding = encoding;
  }

  public void setMethod(final String method) {
    this.method = method;
  }

  public void setSoTimeout(int soTimeout) {
    this.soTimeout = soTimeout;
  }

  public void setUrl(final String url) {
    this.url = url;
  }

  public void setconnectionTimeout(int connectionTimeout) {
    this.connectionTimeout = connectionTimeout;
  }

  /**
   * Writes the string's bytes in the platform default charset, then flushes and closes the stream,
   * so it can be called once per connection.
   */
  public void writeStream(final OutputStream ons, final String params) throws IOException {
    ons.write(params.getBytes());
    ons.flush();
    ons.close();
  }
}

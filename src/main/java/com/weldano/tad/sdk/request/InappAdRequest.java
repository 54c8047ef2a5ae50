/*
 * Requests an in-app ad by POSTing a query string to a fixed URL and turns the XML reply into an
 * AdConfig. Calls go setup, connect, parseResponse: setup keeps the query, connect fills the
 * response field, and parseResponse consumes it into config for getConfig. Since connect sends
 * nothing while an unparsed response is held, parseResponse or reset must run between requests.
 */
package com.weldano.tad.sdk.request;

import android.content.Context;
import android.text.TextUtils;

import com.weldano.tad.sdk.AdConfig;
import com.weldano.tad.sdk.TadConfig;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.exception.SdkException;
import com.weldano.tad.sdk.model.AdXmlHandler;
import com.weldano.tad.sdk.model.QueryProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * 광고서버와 통신을 수행하기 위한 인터넷연결 클래스 ( Ad Request)<br>
 */
public class InappAdRequest extends AbstractAdRequest {

  private AdConfig config;
  private boolean failed;
  private String message;
  private String response;

  /**
   * Also the read chunk size; buffer is reused and reset before each read.
   */
  final int bufferSize = 1024;
  ByteArrayOutputStream buffer = new ByteArrayOutputStream(bufferSize);
  URL url = null;

  public InappAdRequest(Context context) throws SdkException {

    try {
      // The target always comes from TadConfig; setup's baseUrl is not used.
      url = new URL(TadConfig.inappRequestUrl);
    } catch (MalformedURLException e) {
      throw new SdkException("!E0142:adRequest -malfunctionalURL", e);
    }
  }

  @Override
  public InappAdRequest setup(Context context, final String baseUrl, QueryProvider qp) {
    qp.buildQuery(context);
    // Sent later as the POST body.
    this.message = qp.getQueryString();
    return this;
  }

  @Override
  public InappAdRequest connect(boolean repeat) throws SdkException {

    byte[] buf = new byte[bufferSize];
    int timeout = 10000;
    OutputStreamWriter writer = null;
    HttpURLConnection conn = null;
    InputStream in = null;

    this.failed = false;
    // 이전 응답이 아직 처리되지 않았으면 새로 요청하지 않는다
    while (this.response == null) {

      try {
        conn = (HttpURLConnection) this.url.openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml");
        conn.setRequestProperty("Accept-Charset", "utf-8");

        TadLog.debug(">InappAd");

        TadLog.info(">InappAd timeout='" + timeout + "'");
        writer = new OutputStreamWriter(conn.getOutputStream());
        writer.write(message);
        TadLog.info(">InappAd message:" + message);
        writer.flush();
        writer.close();
        writer = null;

        // Any HTTP reply, 200 or not, ends the loop through the break below; only exceptions cause
        // a retry.
        int status = conn.getResponseCode();
        if (status == HttpURLConnection.HTTP_OK) {
          in = conn.getInputStream();
          buffer.reset();
          int t = 0;
          while ((t = in.read(buf)) > 0) {
            buffer.write(buf, 0, t);
          }

          TadLog.debug("<InappAd");

          if (buffer.size() > 0) {
            this.response = buffer.toString("UTF-8").trim();
          } else {
            // An empty 200 body leaves response null, so parseResponse sets config to null.
            this.response = null;
          }
        } else {
          TadLog.info("!E0204:inapp-ad:" + conn.getResponseCode());
        }
        // Breaking inside try still runs finally and skips the checks below, so a non-200 status
        // returns normally without a response.
        break;
      } catch (UnknownHostException uhe) {
        TadLog.error("!E0197: unknown host", uhe);
        this.failed = true;
      } catch (Exception e) {
        TadLog.error("!E0087: connection(adRequest): failed to connect to the server", e);
      } finally {
        if (writer != null) {
          try {
            writer.close();
          } catch (IOException e) {
          }
          writer = null;
        }

        if (in != null) {
          try {
            in.close();
          } catch (IOException e) {
          }

          in = null;
        }

        if (conn != null) {
          conn.disconnect();
        }
      }

      // Only an unknown host sets this, so it throws even when repeat is true.
      if (this.failed) {
        throw new SdkException("!connection(adRequest)");
      }

      if (!repeat) {
        throw new SdkException("!E0194:connection(adRequest)");
      }

      // Retries wait up to 60 seconds instead of 10 and continue without limit while such errors
      // recur.
      timeout = 60000;
    }

    return this;
  }

  @Override
  public AdConfig getConfig() {
    return this.config;
  }

  @Override
  public InappAdRequest parseResponse() throws SdkException {

    // Taken and cleared first, so the next connect sends a new request even if parsing fails.
    final String m = this.response;
    this.response = null;
    // The text null in any letter case counts as an empty reply.
    if (m == null || TextUtils.isEmpty(m) || m.toLowerCase().equals("null")) {
      this.config = null;
    } else {

      AdConfig c = new AdConfig();
      AdXmlHandler.getInstance().parse(m, c);
      this.config = c;
    }
    return this;
  }

  @Override
  public NetworkRequest halt() {

    return this;
  }

  @Override
  public void reset() {
    this.response = null;
    this.config = null;
  }
}

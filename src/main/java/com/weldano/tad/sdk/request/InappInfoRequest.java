/*
 * Fetches in-app info with a GET request and parses the reply into a StatusMessage. setup builds
 * the URL from the base URL, info path and query string; connect stores the body; parseResponse
 * turns it into inappInfo for getInappInfo. halt stops later retries, and reset drops body and
 * result.
 */
package com.weldano.tad.sdk.request;

import android.content.Context;

import com.weldano.tad.sdk.TadConfig;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.exception.SdkException;
import com.weldano.tad.sdk.model.ProtocolMessage;
import com.weldano.tad.sdk.model.QueryProvider;
import com.weldano.tad.sdk.model.StatusMessage;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

public class InappInfoRequest extends NetworkRequest {

  private URL infoUrl;
  private String responseBody;
  private ProtocolMessage inappInfo;
  /**
   * Set only by halt; reset does not clear it, so a halted instance never retries again.
   */
  private boolean halted;

  @Override
  public InappInfoRequest parseResponse() {
    final String m = responseBody;
    // A null body, from an empty reply, a reset or no successful connect, leaves inappInfo
    // unchanged.
    if (m != null) {
      final StatusMessage im = new StatusMessage();
      try {
        ProtocolMessage.parse(im, m);
      } catch (Exception e) {
        TadLog.error("!E0083: parseMessage" + m, e);
      }
      // Stored even when parsing threw; the body is kept, so a second call parses it again.
      this.inappInfo = im;
    } else {
      TadLog.info("!E0198: the message about the inapp-info is null");
    }
    return this;
  }

  @Override
  public InappInfoRequest setup(Context context, final String baseUrl, QueryProvider qp)
      throws SdkException {
    qp.buildQuery(context);
    final String url = new StringBuffer(baseUrl).
        append(TadConfig.inappInfoPath).
        append(qp.getQueryString()).
        toString();
    try {
      this.infoUrl = new URL(url);
    } catch (MalformedURLException e) {
      throw new SdkException(e);
    }
    return this;
  }

  @Override
  public InappInfoRequest connect(boolean repeat) throws SdkException {
    boolean error = false;
    String m = null;
    byte[] buf = new byte[512];
    ByteArrayOutputStream os = new ByteArrayOutputStream(512);
    int timeout = 10000;
    BufferedInputStream in = null;
    HttpURLConnection conn = null;

    do {
      try {
        conn = (HttpURLConnection) this.infoUrl.openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setDoInput(true);
        conn.setUseCaches(false);
        conn.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml");
        conn.setRequestProperty("Accept-Charset", "utf-8");
        conn.setRequestMethod("GET");

        TadLog.info(">InappInfo timeout='" + timeout + "'");

        // A non-200 status is an error and is not retried, and neither is an unknown host.
        int status = conn.getResponseCode();
        if (status == HttpURLConnection.HTTP_OK) {
          in = new BufferedInputStream(conn.getInputStream());
          os.reset();
          int t = 0;
          while ((t = in.read(buf)) > 0) {
            os.write(buf, 0, t);
          }

          // An empty body leaves m null, so a successful call can still store a null body.
          if (os.size() > 0) {
            m = os.toString("UTF-8");
          }
          // Breaking inside try runs finally and skips the halt check, so a completed read
          // succeeds even after halt.
          break;

        } else {
          TadLog.info("!E0203:inapp-info:" + conn.getResponseCode());
          error = true;
          break;
        }
      } catch (UnknownHostException e) {
        TadLog.error("!E0196: unknown host", e);
        error = true;
        break;
      } catch (Exception e) {
        // Other errors, timeouts included, fall through to the halt and repeat checks.
        TadLog.error("!E0085: connection failed(info):", e);
      } finally {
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

      // The request has been halted, so it is not repeated
      if (this.halted) {
        error = true;
        break;
      }

      // Without repeat the request fails, otherwise it is retried with a longer timeout
      if (!repeat) {
        error = true;
        break;
      }

      // Retries wait up to 60 seconds instead of 10, and go on until a read completes, halt is
      // called or another error ends the loop.
      timeout = 60000;
    } while (true);

    try {
      os.close();
    } catch (IOException e) {
    }

    if (error) {
      // Once halted, every error gets the halt message, even a bad status or unknown host.
      if (this.halted) {
        throw new SdkException("!E0159: connection(info):hault");
      }
      throw new SdkException("!E0160: connection(info):failed");
    }

    // Reached only on success; when an exception is thrown, responseBody keeps its previous value.
    this.responseBody = m;
    return this;
  }

  /**
   * @return the instance of {@code ProtocolMessage} parsed from the response
   */
  public ProtocolMessage getInappInfo() {
    return this.inappInfo;
  }

  @Override
  public NetworkRequest halt() {
    this.halted = true;
    return this;
  }

  /**
   * Drops the response of the last request.
   */
  public void reset() {
    this.responseBody = null;
    this.inappInfo = null;
  }
}

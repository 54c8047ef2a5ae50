package com.weldano.tad.sdk.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.exception.SdkException;
import com.weldano.tad.sdk.model.QueryProvider;

/**
 * NetworkRequest 시퀀스<br>
 * <p/>
 * setup() : 요청 설정 - connect() : 서버와 연결 - parseResponse() : 서버 응답정보 파싱
 */
public abstract class NetworkRequest {

  /**
   * Set up request with network credentials, etc.
   */
  public abstract NetworkRequest setup(Context context, final String baseUrl, QueryProvider qp)
      throws SdkException;

  /**
   * Do some real requests from server
   *
   * @param repeat allows requests to repeatedly sending/receiving
   * @return this instance
   * @throws SdkException the connection failed
   */
  public abstract NetworkRequest connect(boolean repeat) throws SdkException;

  /**
   * Do some thing to test the response of server
   *
   * @return this instance
   * @throws SdkException the response XML is not parsed.
   */
  public abstract NetworkRequest parseResponse() throws SdkException;

  /**
   * Marks the request as halted; depending on the implementation, failed connections
   * are then not retried and an SdkException is raised instead.
   *
   * @return this request instance
   */
  public abstract NetworkRequest halt();


  /**
   * 네트워크 상태를 조회한다
   *
   * @param context
   * @return 연결된 네트워크가 있으면 CONNECTED, 조회에 실패하면 UNKNOWN, 그 외에는 DISCONNECTED
   */
  public static NetworkInfo.State getNetworkState(final Context context) {
    ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().
        getSystemService(Context.CONNECTIVITY_SERVICE);

    NetworkInfo.State result = NetworkInfo.State.DISCONNECTED;

    try {

      if (cm != null) {
        NetworkInfo[] infos = cm.getAllNetworkInfo();
        if (infos != null) {

          for (int i = 0; i < infos.length; i++) {
            if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
              result = NetworkInfo.State.CONNECTED;
              break;
            }
          }
        }
      }

      return result;

    } catch (Throwable e) {
      TadLog.verbose("!E0045: Missing Permission : " + e.getLocalizedMessage());
      TadLog.error("!E0045: ", e);
      return NetworkInfo.State.UNKNOWN;
    }
  }
}

/*
 * A thread that POSTs an event payload to a URL. For events of type C it reads the reply and
 * stores the text parsed from it as the SDK cookie. run sends nothing when the URL is empty or
 * TadConfig.debugEnabled is set. I/O failures are logged and end the thread, and no result goes
 * back to the caller.
 */
package com.weldano.tad.sdk.request;

import android.text.TextUtils;

import com.weldano.tad.sdk.AdInfoText;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.TadConfig;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.action.EventType;
import com.weldano.tad.sdk.model.ResponseXmlParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

class EventPoster extends Thread {

	private String url, payload;
	private EventType requestType;
	final AdNotifier owner;

	public EventPoster(AdNotifier owner, String name, String adUrl, String payload, EventType requestType) {
		super(name);
		this.owner = owner;
		this.url = adUrl;
		this.payload = payload;
		this.requestType = requestType;
	}

	/**
	 * Whatever text the parser puts into AdInfoText replaces the stored cookie.
	 */
	private void parseResponse(String param) {
		AdInfoText infoText = new AdInfoText();
		ResponseXmlParser.getInstance().parse(param, infoText);
		SdkContext.setCookie(infoText.getText());
	}

	@Override
	public void run() {

		HttpURLConnection connection = null;
		OutputStreamWriter writer = null;
		BufferedInputStream input = null;

		if (TextUtils.isEmpty(url) || TadConfig.debugEnabled)
			return;

		try {
			URL serverUrl = new URL(url);
			connection = (HttpURLConnection) serverUrl.openConnection();
			connection.setRequestMethod("POST");
			// Connect and read each time out after 10000 ms, and the resulting IOException is
			// logged below.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);

			TadLog.info(">InAppEvent timeout='10000'");

			writer = new OutputStreamWriter(connection.getOutputStream());

			TadLog.info(">InAppEvent message=" + payload);
			writer.write(payload);
			writer.flush();
			// The body is closed before the response code is requested, so the whole payload has
			// been sent first; the second close in finally has no further effect.
			writer.close();

			int respCode = connection.getResponseCode();

			if (respCode == HttpURLConnection.HTTP_OK) {
				ByteArrayOutputStream output = new ByteArrayOutputStream(1024);
				byte[] buff = new byte[1024];
				int readLen = 0;

				// Only type C replies are read; for other types the response body is left unread.
				if (requestType.equals(EventType.C)) {
					
					input = new BufferedInputStream(connection.getInputStream());
					while ((readLen = input.read(buff)) > 0) {
						output.write(buff, 0, readLen);
					}

					// An empty reply leaves the cookie unchanged.
					if (output.size() > 0) {
						String res = output.toString("UTF-8");
						TadLog.info("<InAppEvent");
						parseResponse(res);
					}

					output.close();
				}
			}
		} catch (IOException e) {
			TadLog.error("!E0086: connection(event): failed to connect to the server", e);
		} finally {
			if (writer != null)
				try {
					writer.close();
				} catch (IOException e2) {
				}
			if (input != null)
				try {
					input.close();
				} catch (IOException e) {
				}
			if (connection != null)
				connection.disconnect();
		}

	}

}

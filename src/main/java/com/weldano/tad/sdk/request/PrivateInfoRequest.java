/*
 * The call order is setup, then connect, then parseResponse, then getParsed. setup builds the
 * endpoint from the server URL, TadConfig.privateInfoPath and the query string, with no separator
 * added between them. connect does a blocking GET and replaces responseText only on a
 * non-cancelled 200. parseResponse runs PrivateResponseParser over that text. halt only sets a
 * flag, which connect checks after its I/O has finished.
 */
package com.weldano.tad.sdk.request;

import android.content.Context;

import com.weldano.tad.sdk.TadConfig;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.exception.SdkException;
import com.weldano.tad.sdk.model.BaseResponse;
import com.weldano.tad.sdk.model.PrivateResponseParser;
import com.weldano.tad.sdk.model.QueryProvider;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Fetches private info with a GET on the URL built in setup and keeps the text for parseResponse.
 */
public class PrivateInfoRequest extends NetworkRequest {

	private String responseText;
	private BaseResponse parsed;
	private URL endpoint;
	/**
	 * Set by halt and cleared at the start of connect, so a halt before connect has no effect; a
	 * halt during connect does not stop the I/O but makes connect throw and drop the text.
	 */
	private boolean cancelled;

	@Override
	public NetworkRequest halt() {
		cancelled = true;
		return this;
	}

	@Override
	public PrivateInfoRequest parseResponse() {
		PrivateResponseParser responseParser = new PrivateResponseParser();

		try {
			// Parse errors are logged and thrown, and parsed keeps its earlier value.
			BaseResponse.parseChecked(responseParser, responseText);
		} catch (Exception e) {
			TadLog.error("!E0161: parseMessage" + responseText, e);
			throw new SdkException(e);
		}
		parsed = responseParser;
		return this;
	}

	@Override
	public PrivateInfoRequest connect(boolean sync) throws SdkException {
		HttpURLConnection connection = null;
		int readLen = 0;
		boolean error = false;

		BufferedInputStream input = null;
		int buffLen = 512;
		byte[] buff = new byte[buffLen];
		ByteArrayOutputStream output = new ByteArrayOutputStream(buffLen);
		String readMessage = null;

		cancelled = false;
		try {
			// If setup has not produced an endpoint, the resulting NullPointerException is caught
			// below and reported as a failure.
			connection = (HttpURLConnection) endpoint.openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml");
			connection.setRequestProperty("Accept-Charset", "utf-8");
			connection.setRequestMethod("GET");

			TadLog.info(">Sending Private info");

			int respCode = connection.getResponseCode();

			// Any status other than 200 is treated as failure.
			if (respCode == HttpURLConnection.HTTP_OK) {
				input = new BufferedInputStream(connection.getInputStream());
				output.reset();
				while ((readLen = input.read(buff)) > 0) {
					output.write(buff, 0, readLen);
				}

				// A 200 with an empty body leaves readMessage null, so responseText becomes null
				// without an exception.
				if (output.size() > 0) {
					readMessage = output.toString("UTF-8");
					TadLog.info("<Private info:" + readMessage);
				}
			} else {
				error = true;
			}

		} catch (Exception e) {
			TadLog.error("!E0156: connection failed(Private info):", e);
			error = true;
		} finally {
			if (input != null)
				try {
					input.close();
				} catch (IOException ignored) {
				}
			if (connection != null)
				connection.disconnect();
		}

		if (cancelled)
			error = true;

		try {
			output.close();
		} catch (IOException ignored) {
		}

		if (error) {
			throw new SdkException(cancelled ? "!E0157: connection(private):hault" : "!E0158: connection(private):failed");
		} else {
			// On failure responseText keeps its previous value.
			responseText = readMessage;
		}

		return this;
	}

	@Override
	public PrivateInfoRequest setup(Context context, String serverUrl, QueryProvider queryProvider) throws SdkException {

		// queryProvider must not be null, and its query is built first so getQueryString returns
		// content.
		queryProvider.buildQuery(context);

		StringBuffer buff = new StringBuffer(serverUrl);
		String query = queryProvider.getQueryString();
		buff.append(TadConfig.privateInfoPath);
		buff.append(query);
		final String fullUrl = buff.toString();

		try {
			endpoint = new URL(fullUrl);
			TadLog.info(">" + fullUrl);
		} catch (MalformedURLException e) {
			// On a malformed URL the endpoint keeps its previous value.
			throw new SdkException(e);
		}

		return this;
	}

	public BaseResponse getParsed() {
		return parsed;
	}
}

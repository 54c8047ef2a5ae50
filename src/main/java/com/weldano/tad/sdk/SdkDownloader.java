/*
 * Background thread that downloads the file at url into the location chosen by a BannerSource,
 * then records the version and path in SdkConfig and calls the optional listener. Sdcard storage
 * writes to the full path; every other kind writes into app-private files under the path's file
 * name only. The listener is called whether the download succeeded or failed.
 */
package com.weldano.tad.sdk;

import android.content.Context;

import com.weldano.tad.sdk.config.SdkConfig;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class SdkDownloader extends Thread {

	private boolean running;
	final AdLoader owner;
	Context context;
	String url;
	String sdkVersion;
	AdListener listener;
	BannerSource storage;

	public SdkDownloader(AdLoader owner, Context context, BannerSource storage, String url, String sdkVersion) {
		super();
		this.owner = owner;
		this.storage = storage;
		this.context = context;
		this.url = url;
		this.sdkVersion = sdkVersion;
	}

	public SdkDownloader(final AdLoader owner, Context context,
			BannerSource storage, String url, String sdkVersion, AdListener listener) {
		this(owner, context, storage, url, sdkVersion);
		this.listener = listener;
	}

	/**
	 * Downloads the file at the url and stores the download result on success.
	 */
	private void downloadSdk() {
		OutputStream output = null;
		InputStream input = null;
		byte[] buffer = new byte[1024];
		// The path is resolved once and used both for the written file and for the path recorded
		// in SdkConfig afterwards.
		final String path = storage.resolvePath();
		final SourceKind storageKind = storage.getType();

		HttpURLConnection connection = null;
		try {
			URL sdkUrl = new URL(url);

			connection = (HttpURLConnection) sdkUrl.openConnection();
			connection.setRequestMethod("GET");
			connection.setDoOutput(true);
			connection.setUseCaches(false);

			switch (storageKind) {
			case Sdcard:
				File dest = new File(path);
				if (dest.exists()) {
					// Any existing file is deleted first, so a failed download leaves no file
					// where the old one was.
					dest.delete();
				}
				output = new FileOutputStream(dest, false);
				break;
			default:
				File file = new File(path);
				if (file.exists()) {
					file.delete();
				}
				// openFileOutput takes a bare name, so the directory part of path is dropped;
				// SdkConfig still records the full path.
				output = context.openFileOutput(file.getName(), Context.MODE_PRIVATE);
				break;
			}
			int bytesRead;
			input = new BufferedInputStream(sdkUrl.openStream());
			while ((bytesRead = input.read(buffer)) != -1) {
				output.write(buffer, 0, bytesRead);
			}

			output.flush();

			TadLog.info("*live downloaded complete");
		} catch (Exception e) {
			TadLog.error("!E0048: failed to download new sdk version", e);
			return;
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (Exception ex) {
					/* ignore */
				}
			}
			if (input != null) {
				try {
					input.close();
				} catch (Exception ex) {
					/* ignore */
				}
			}
			if (connection != null) {
				connection.disconnect();
			}

		}
		// Reached only after the whole body has been written and flushed.
		SdkConfig.getInstance().setSdkVersion(context, sdkVersion);
		SdkConfig.getInstance().setInstalledPath(context, path);

		TadLog.info("!storage type:" + storageKind);
		TadLog.info("!installed path:" + path);
	}

	@Override
	public void run() {
		this.downloadSdk();
		this.running = false;
		// The listener is called after success and failure alike, because downloadSdk returns
		// normally on error.
		if (listener != null)
			listener.onAdEvent();
	}
}

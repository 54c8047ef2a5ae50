/*
 * AsyncTask that turns a VideoSource into a playable Uri and starts it in the activity's video
 * view. In the background, resolveVideoUri gets a video id, either directly from a VideoIdSource
 * or from the last entry of a YouTube playlist feed. It then builds a conversion URL from the
 * tad.server base, the id and a quality selector, publishing status messages along the way. On the
 * UI thread, onProgressUpdate shows each message, and onPostExecute hands the Uri to playVideo,
 * which wires listeners and media controls before starting playback. Cancellation is checked
 * between steps, so a cancelled task returns null or stops further setup.
 */
package com.weldano.tad.sdk.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.widget.MediaController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.weldano.tad.sdk.TadLog;

class VideoLoadTask extends AsyncTask<VideoSource, AdVideoParams, Uri> {
	final AdVideoPlayerActivity	activity;
	/**
	 * playVideo opens the error dialog only while this is false.
	 */
	private boolean				errorShown	= false;

	VideoLoadTask(AdVideoPlayerActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Requests up to 50 playlist entries as JSON and reads the v query parameter from the first
	 * link with rel alternate in the last entry. Returns null if cancelled before the request, if
	 * no such link exists, or when reading or parsing fails; an empty entry array ends in a logged
	 * JSONException. Errors from executing the request itself propagate as IOException.
	 */
	private String fetchVideoIdFromPlaylist(PlaylistSource playlistSource) throws IOException {
		String videoId = null;
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet("http://gdata.youtube.com/feeds/api/playlists/" + playlistSource.getSourceId() + "?v=2&max-results=50&alt=json");
		if (!isCancelled()) {
			HttpResponse response = client.execute(get);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				response.getEntity().writeTo(out);
				String responseString = out.toString("UTF-8");
				JSONObject jsonObj = new JSONObject(responseString);
				jsonObj = jsonObj.getJSONObject("feed");
				JSONArray jsonArray = jsonObj.getJSONArray("entry");
				jsonObj = jsonArray.getJSONObject(jsonArray.length() - 1);
				jsonArray = jsonObj.getJSONArray("link");
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObj = jsonArray.getJSONObject(i);
					String rel = jsonObj.optString("rel", null);
					if (rel != null && rel.equals("alternate")) {
						videoId = jsonObj.optString("href", null);
						videoId = Uri.parse(videoId).getQueryParameter("v");
						break;
					}
				}
			} catch (IllegalStateException e) {
				TadLog.error("!E0112:Error retrieving content from YouTube", e);
			} catch (IOException e) {
				TadLog.error("!E0113:Error retrieving content from YouTube", e);
			} catch (JSONException e) {
				TadLog.error("!E0114:Error retrieving content from YouTube", e);
			} finally {
				// Runs on every path once the request has executed, releasing the client's
				// connections.
				client.getConnectionManager().shutdown();
			}
		}
		return videoId;
	}

	private void showErrorDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity.activity);
		alertDialogBuilder.setTitle(activity.errorTitle);
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setMessage(activity.errorMessage);
		alertDialogBuilder.setPositiveButton(activity.activity.getResources().getString(android.R.string.ok), new DialogDismissListener(this));
		alertDialogBuilder.create().show();
	}

	protected Uri resolveVideoUri(VideoSource... sources) {
		Uri uriObj = null;
		if (!isCancelled()) {
			String finalUri = null;
			try {
				// Status messages reach onProgressUpdate on the UI thread in this order: detect,
				// playlist (for playlists only), token, then one bandwidth message.
				publishProgress(new AdVideoParams(activity, activity.detectMessage));
				WifiManager wifi = (WifiManager) activity.activity.getSystemService(Context.WIFI_SERVICE);
				TelephonyManager tm = (TelephonyManager) activity.activity.getSystemService(Context.TELEPHONY_SERVICE);
				// connection state is evaluated but its result is not used
				boolean isConnected = (wifi.isWifiEnabled() && wifi.getConnectionInfo() != null && wifi.getConnectionInfo().getIpAddress() != 0) || (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS && tm.getDataState() == TelephonyManager.DATA_CONNECTED);
				String videoId = null;
				// Only sources[0] is used; a plain VideoSource that is neither subclass leaves
				// videoId null.
				if (sources[0] instanceof PlaylistSource) {
					publishProgress(new AdVideoParams(activity, activity.playlistMessage));
					videoId = fetchVideoIdFromPlaylist((PlaylistSource) sources[0]);
				} else if (sources[0] instanceof VideoIdSource) {
					videoId = sources[0].getSourceId();
				}
				String qualitySelector = null;
				if (sources[0].getSourceExtra() != null) {
					qualitySelector = sources[0].getSourceExtra();
				} else {
					qualitySelector = "18";
				}
				publishProgress(new AdVideoParams(activity, activity.tokenMessage));
				if (!isCancelled()) {
					String conversionUri = System.getProperty("tad.server", "http://203.0.113.10") + "/test/youtube/vd.php?site_id=youtube";
					// For example, videoId abc with no source extra gives a URL ending in
					// site_id=youtube&video_id=abc&yt_fmt=18.
					finalUri = conversionUri + "&video_id=" + videoId;
					finalUri += "&yt_fmt=" + qualitySelector;
					if (!isCancelled()) {
						// Selector 18 picks the high-bandwidth message; any other selector picks
						// the low one.
						if (qualitySelector.equals("18")) {
							publishProgress(new AdVideoParams(activity, activity.highBandwidthMessage));
						} else {
							publishProgress(new AdVideoParams(activity, activity.lowBandwidthMessage));
						}
					} else {
						// Cancelled Video Load Task
						return null;
					}
				} else {
					// Cancelled Video Load Task
					return null;
				}
			} catch (Exception e) {
				// An exception raised before the URL is built leaves finalUri null, so the task
				// returns null and playVideo reports the error.
				TadLog.error("!E0111:Error occurred while retrieving information from YouTube.", e);
			}
			uriObj = finalUri != null ? Uri.parse(finalUri) : null;
		} else {
			// Cancelled Video Load Task
			uriObj = null;
		}
		return uriObj;
	}

	/**
	 * A null Uri is turned into an exception so it reaches the same logging and error dialog as
	 * playback failures. Each later step rechecks cancellation, so a task cancelled midway stops
	 * further setup before start is called.
	 */
	protected void playVideo(Uri uriObj) {
		super.onPostExecute(uriObj);
		try {
			if (!isCancelled()) {
				if (uriObj != null) {
					activity.videoView.setVideoURI(uriObj);
				}
				else{
					throw new RuntimeException("Invalid NULL Url.");
				}
				if (!isCancelled()) {
					activity.videoView.setOnCompletionListener(new VideoCompletionListener(this));
					if (!isCancelled()) {
						activity.mediaController = new MediaController(activity.activity);
						activity.videoView.setMediaController(activity.mediaController);
						// A timeout of 0 keeps the controller visible until it is hidden
						// explicitly.
						activity.mediaController.show(0);
						activity.videoView.setKeepScreenOn(true);
						activity.videoView.setOnPreparedListener(new VideoControlsPreparedListener(this));
						if (!isCancelled()) {
							activity.videoView.requestFocus();
							activity.videoView.start();
						}
					}
				}
			}
		} catch (Exception e) {
			TadLog.error("!E0116:Error playing video!", e);
			if (!errorShown) {
				showErrorDialog();
			}
		}
	}

	/**
	 * Only the first value of each batch is shown; every publishProgress call here passes exactly
	 * one.
	 */
	protected void updateProgressUI(AdVideoParams... values) {
		super.onProgressUpdate(values);
		activity.updateProgress(values[0].message);
	}

	/**
	 * Runs on a worker thread, which is why status updates go through publishProgress rather than
	 * touching views.
	 */
	@Override
	protected Uri doInBackground(VideoSource... params) {
		return resolveVideoUri(params);
	}

	@Override
	protected void onPostExecute(Uri result) {
		playVideo(result);
	}

	@Override
	protected void onProgressUpdate(AdVideoParams... values) {
		updateProgressUI(values);
	}
}

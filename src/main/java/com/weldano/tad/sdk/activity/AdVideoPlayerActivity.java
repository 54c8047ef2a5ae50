/*
 * Runs a full-screen video player on behalf of a host Activity, which passes its lifecycle, key
 * and touch callbacks to this object. onCreate hides the title, builds the views in code, applies
 * status texts from intent extras and takes a screen-bright wake lock. It then reads the intent's
 * URI and starts one background loader task chosen by the scheme, constructing each task with this
 * player. onPause and onResume release and retake the lock. onDestroy releases the lock and
 * cancels any loader still held in a field.
 */
package com.weldano.tad.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.weldano.tad.sdk.TadLog;

public class AdVideoPlayerActivity implements AdPlayer {

	/**
	 * Host Activity: every view is created against it, and every early exit calls its finish().
	 */
	Activity activity;

	public AdVideoPlayerActivity(Activity activity) {
		this.activity = activity;
	}

	protected VideoView videoView;
	protected ProgressBar progressBar;
	protected TextView statusView;
	protected MediaController mediaController;
	protected PowerManager.WakeLock wakeLock;

	/**
	 * UrlLoadTask serves http, rtsp and file URIs, GoogleVideoLoadTask serves ggv, and
	 * VideoLoadTask serves ytpl and ytv; they are kept so onDestroy can cancel them.
	 */
	protected UrlLoadTask streamTask;
	protected GoogleVideoLoadTask ggvTask;
	protected VideoLoadTask youTubeTask;

	/**
	 * Default status texts. readIntentMessages replaces some of them, but googleTokenMessage,
	 * mediaTokenMessage and serverTokenMessage have no matching extra and always keep these
	 * values.
	 */
	protected String initMessage = "Initializing";
	protected String detectMessage = "Detecting Bandwidth";
	protected String playlistMessage = "Determining Latest Video in YouTube Playlist";
	protected String tokenMessage = "Retrieving YouTube Video Token";
	protected String googleTokenMessage = "Retrieving Google Video Token";
	protected String mediaTokenMessage = "Retrieving Media Video Token";
	protected String serverTokenMessage = "Retrieving Server Video Token";

	protected String bufferingMessage = "Buffering Video....";
	protected String loadingMessage = "Loading Video....";
	protected String lowBandwidthMessage = "Buffering Low-bandwidth Video";
	protected String highBandwidthMessage = "Buffering High-bandwidth Video";
	protected String errorTitle = "Communications Error";

	protected String errorMessage = "An error occurred during the retrieval of the video.  This could be due to network issues or YouTube protocols.  Please try again later.";

	/**
	 * Any exception from setText is logged and not thrown, for example when statusView is still
	 * null because onCreate has not built the layout.
	 */
	public void updateProgress(String status) {
		try {
			statusView.setText(status);
		} catch (Exception e) {
			TadLog.error("!E0105: Error updating video status!", e);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retVal = false;
		switch (keyCode) {
			// Back hides the controller if it is showing and otherwise
			// finishes, also while the video is still loading and there is no controller yet.
			case KeyEvent.KEYCODE_BACK:
				if (mediaController != null && mediaController.isShowing()) {
					mediaController.hide();
				} else {
					activity.finish();
				}
				// Back is reported as handled in both branches; every other key returns false so
				// the host's default handling still runs.
				retVal = true;
				break;
			default:
				break;
		}
		return retVal;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch is reported as consumed.
		return true;
	}

	private void buildLayout() {
		LinearLayout layout = new LinearLayout(activity);
		// The ids give the views fixed identities so RelativeLayout rules can refer to them; the
		// BELOW rule for the status text depends on the progress bar keeping id 4.
		layout.setId(1);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(Color.BLACK);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		RelativeLayout videoLayout = new RelativeLayout(activity);
		videoLayout.setId(2);
		videoLayout.setGravity(Gravity.CENTER);
		videoLayout.setBackgroundColor(Color.BLACK);
		videoLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		layout.addView(videoLayout);

		videoView = new VideoView(activity);
		videoView.setId(3);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		videoView.setLayoutParams(layoutParams);
		videoLayout.addView(videoView);

		// The spinner is centered in the same RelativeLayout as the VideoView, so it is drawn over
		// the video area.
		progressBar = new ProgressBar(activity);
		progressBar.setId(4);
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(layoutParams);
		videoLayout.addView(progressBar);

		statusView = new TextView(activity);
		statusView.setId(5);
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Places the status text under the view with id 4, the progress bar.
		layoutParams.addRule(RelativeLayout.BELOW, 4);
		statusView.setLayoutParams(layoutParams);
		statusView.setTextColor(Color.LTGRAY);
		// 8 points, a physical unit, so the text keeps its real size across screen densities.
		statusView.setTextSize(TypedValue.COMPLEX_UNIT_PT, 8.0F);

		statusView.setText("...");
		videoLayout.addView(statusView);

		activity.setContentView(layout);
	}

	/**
	 * Each extra replaces its default only when it is present and non-empty, since
	 * TextUtils.isEmpty counts null as empty. The key ending in "msg.buffer" sets loadingMessage,
	 * not bufferingMessage.
	 */
	private void readIntentMessages() {
		Intent intent = activity.getIntent();
		String msg = intent.getStringExtra("com.keyes.video.msg.init");
		if (!TextUtils.isEmpty(msg)) {
			initMessage = msg;
		}

		msg = intent.getStringExtra("com.keyes.video.msg.detect");
		if (!TextUtils.isEmpty(msg)) {
			detectMessage = msg;
		}

		msg = intent.getStringExtra("com.keyes.video.msg.playlist");
		if (!TextUtils.isEmpty(msg)) {
			playlistMessage = msg;
		}

		msg = intent.getStringExtra("com.keyes.video.msg.token");
		if (!TextUtils.isEmpty(msg)) {
			tokenMessage = msg;
		}

		msg = intent.getStringExtra("com.keyes.video.msg.buffering");
		if (!TextUtils.isEmpty(msg)) {
			bufferingMessage = msg;
		}

		msg = intent.getStringExtra("com.keyes.video.msg.buffer");
		if (!TextUtils.isEmpty(msg)) {
			loadingMessage = msg;
		}

		msg = intent.getStringExtra("com.keyes.video.msg.loband");
		if (!TextUtils.isEmpty(msg)) {
			lowBandwidthMessage = msg;
		}

		msg = intent.getStringExtra("com.keyes.video.msg.hiband");
		if (!TextUtils.isEmpty(msg)) {
			highBandwidthMessage = msg;
		}

		msg = intent.getStringExtra("com.keyes.video.msg.error.title");
		if (!TextUtils.isEmpty(msg)) {
			errorTitle = msg;
		}

		msg = intent.getStringExtra("com.keyes.video.msg.error.msg");
		if (!TextUtils.isEmpty(msg)) {
			errorMessage = msg;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before content is set, so these two calls have to stay
		// ahead of buildLayout.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		buildLayout();
		// Runs before the first status text is set, so an init message from the extras is the one
		// shown.
		readIntentMessages();

		PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "introVideo");
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Tad SDK");
		// Not counted: onResume takes it again after onPause let it go, and a release of a lock that
		// is not held does nothing.
		wakeLock.setReferenceCounted(false);

		try {
			// Without the WAKE_LOCK permission acquire throws SecurityException. The lock is then
			// set to null so the other lifecycle methods skip it, and the player closes.
			wakeLock.acquire();
		} catch (SecurityException e) {
			TadLog.verbose("!E0100: Requires Permission WAKE_LOCK: add the permission android.permission.WAKE_LOCK in AndroidManifest.xml");
			wakeLock = null;
			activity.finish();

			return;
		}

		statusView.setText(initMessage);

		Uri videoUri = activity.getIntent().getData();
		if (videoUri == null) {
			TadLog.info("!E0101: No video ID was specified in the intent.  Closing video activity.");
			activity.finish();
			return;
		}
		String scheme = videoUri.getScheme();
		String embeddedUri = videoUri.getEncodedSchemeSpecificPart();
		if (TextUtils.isEmpty(embeddedUri)) {
			TadLog.info("!E0102: No video ID was specified in the intent.  Closing video activity.");
			activity.finish();
			return;
		}
		// A URI of only "//" carries no id, so the player closes.
		if (embeddedUri.startsWith("//")) {
			if (embeddedUri.length() > 2)
				embeddedUri = embeddedUri.substring(2);
			else {
				TadLog.info("!E0103: No video ID was specified in the intent.  Closing video activity.");
				activity.finish();
				return;
			}
		}
		// Scheme matching ignores case, so "YTPL" also selects the playlist path.
		if (!TextUtils.isEmpty(scheme) && scheme.equalsIgnoreCase("ytpl")) {
			int idx = embeddedUri.indexOf("/");
			PlaylistSource source;
			// A slash splits "user/list" into two arguments; with no slash, or a slash at index 0,
			// the whole string goes to the one-argument constructor.
			if (idx > 0) {
				String userId = embeddedUri.substring(0, idx);
				String ytpl = embeddedUri.substring(idx + 1);
				source = new PlaylistSource(this, userId, ytpl);
			} else {
				source = new PlaylistSource(this, embeddedUri);
			}
			youTubeTask = (VideoLoadTask) new VideoLoadTask(this).execute(new VideoSource[] { source });
		} else if (!TextUtils.isEmpty(scheme) && scheme.equalsIgnoreCase("ytv")) {
			int idx = embeddedUri.indexOf("/");
			VideoIdSource source;
			// Here the first part is the video id and the part after the slash is the user, so
			// "abc/user" gives id "abc" and user "user".
			if (idx > 0) {
				String strVideoId = embeddedUri.substring(0, idx);
				String strUserId = embeddedUri.substring(idx + 1);
				source = new VideoIdSource(this, strVideoId, strUserId);
			} else {
				source = new VideoIdSource(this, embeddedUri);
			}
			youTubeTask = (VideoLoadTask) new VideoLoadTask(this).execute(new VideoSource[] { source });
		} else if (!TextUtils.isEmpty(scheme) && scheme.equalsIgnoreCase("ggv")) {
			VideoSource source = new VideoSource(this, embeddedUri);
			ggvTask = (GoogleVideoLoadTask) new GoogleVideoLoadTask(this).execute(new VideoSource[] { source });
		} else if (!TextUtils.isEmpty(scheme) && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("rtsp"))) {
			StringBuilder buff = new StringBuilder(scheme).append("://").append(embeddedUri);
			streamTask = (UrlLoadTask) new UrlLoadTask(this).execute(new String[] { buff.toString() });
		} else if (!TextUtils.isEmpty(scheme) && scheme.equalsIgnoreCase("file")) {
			streamTask = (UrlLoadTask) new UrlLoadTask(this).execute(new String[] { embeddedUri });
		} else {
			// A missing or unknown scheme closes the player without starting a task.
			TadLog.info("!!E0104: Unable to extract video ID or Url from the intent.  Closing video activity.");
			activity.finish();
		}
	}

	@Override
	public void onDestroy() {
		if (wakeLock != null) {
			wakeLock.release();
		}
		if (streamTask != null) {
			// cancel(true) also interrupts a task that is already running; the field is cleared so
			// later code sees no pending task.
			streamTask.cancel(true);
			streamTask = null;
		}

		if (ggvTask != null) {
			ggvTask.cancel(true);
			ggvTask = null;
		}

		if (youTubeTask != null) {
			youTubeTask.cancel(true);
			youTubeTask = null;
		}

		if (youTubeTask != null) {
			youTubeTask.cancel(true);
			youTubeTask = null;
		}

		videoView = null;
	}

	@Override
	public void onPause() {
		// The screen stays on only while the player is in front.
		if (wakeLock != null) {
			wakeLock.release();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onResume() {
		if (wakeLock != null) {
			// On first start onCreate has already acquired the lock; because the lock is not
			// counted, this second acquire still needs only one release.
			wakeLock.acquire();
		}
	}
}

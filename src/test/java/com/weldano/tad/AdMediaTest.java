/*
 * Checks the SDK's video player activity and the sensors of its web popup under Robolectric.
 * click() builds a banner holding one MediaAdInfo, runs its action and returns the player's
 * VideoView. The player tests then call its prepared and completion listeners by hand, send key
 * and lifecycle events, and compare the URI chosen for each scheme, the wake lock and the error
 * dialog. The popup test registers three sensor types before the game starts, opens a WEB popup,
 * feeds sensor events and a location fix, reads the javascript: URL the page was sent, and checks
 * that listeners are dropped while the popup is paused. Every test first starts the local ad
 * server and a fresh SDK.
 */
package com.weldano.tad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import com.weldano.tad.sdk.AdPopupView;
import com.weldano.tad.sdk.ImageBanner;
import com.weldano.tad.sdk.IntroVideoActivity;
import com.weldano.tad.sdk.MediaAdInfo;
import com.weldano.tad.sdk.WebBanner;
import com.weldano.tad.sdk.action.ActionFactory;
import com.weldano.tad.sdk.view.webview.AdChromeListener;
import com.weldano.tad.sdk.view.webview.sensors.LocationSensor;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import nsn.toyspark.hexa.Play;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** J14 video player and J19 web-popup sensors, run from the SDK's MEDIA and WEB-popup click actions. */
@RunWith(RobolectricTestRunner.class)
public class AdMediaTest {
    /**
     * Root URL of the local ad server; conversion and landing URLs are built from it.
     */
    private String base;
    private Play play;

    @Before
    public void server() throws Exception {
        base = Play.adServer(null);
        Play.freshSdk();
    }

    @After
    public void quit() throws Exception {
        if (play != null) play.quit();
    }

    @Test
    public void j14MediaClickPlaysTheClipAndFinishesWhenPlaybackCompletes() throws Exception {
        play = new Play();
        VideoView video = click("ytv://clip");
        // The source is resolved off the main thread, so this waits until the video view has a
        // URI.
        String uri = play.await(() -> shadowOf(video).getVideoURIString());
        assertEquals(base + "/test/youtube/vd.php?site_id=youtube&video_id=clip&yt_fmt=18", uri);
        // Robolectric plays nothing, so the prepared callback is fired by hand with a bare
        // MediaPlayer.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        // Once prepared, the view beside the video at index 1 of its parent is hidden.
        assertEquals(View.GONE, ((ViewGroup) video.getParent()).getChildAt(1).getVisibility());
        shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());
        // The completion callback finishes the player's activity.
        assertTrue(((Activity) video.getContext()).isFinishing());
    }

    @Test
    public void j14PlayerKeepsTheScreenOnOnlyInFrontAndBackLeavesItWhileLoading() throws Exception {
        // Replaces the AsyncTask executor with one that never runs tasks, so the player stays in
        // its loading state for the whole test.
        ShadowPausedAsyncTask.overrideExecutor(task -> {}); // the clip is still loading: no controller yet
        ActivityController<IntroVideoActivity> player = Robolectric.buildActivity(IntroVideoActivity.class,
                new Intent(null, Uri.parse("ytv://clip"), RuntimeEnvironment.getApplication(), IntroVideoActivity.class)).setup();
        // The player's wake lock is the latest one the shadow PowerManager created.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        player.pause();
        assertFalse(lock.isHeld());
        player.resume();
        assertTrue(lock.isHeld());
        // Back during loading returns true, so the event is consumed, and it also finishes the
        // player.
        assertTrue(player.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(player.get().isFinishing());
        // The lock is released by the rest of the lifecycle, not by the back key.
        player.pause().stop().destroy();
        assertFalse(lock.isHeld());
    }

    @Test
    public void j14PlayerFromThePackageWithoutKeyAndTouchHandlersLeavesTheEventsUnhandled() {
        Activity player = Robolectric.buildActivity(IntroVideoActivity.class,
                new Intent(null, Uri.parse("ytv://clip"), RuntimeEnvironment.getApplication(), IntroVideoActivity.class)).setup().get();
        // as when the player came from the downloaded package, one without these handlers
        Play.field(IntroVideoActivity.class, player, "pluginClass", Object.class);
        Play.field(IntroVideoActivity.class, player, "pluginInstance", new Object());
        Play.field(IntroVideoActivity.class, player, "remoteLoaded", true);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With those fields set, key-down, key-up and touch each return false, so the system
        // handles them.
        assertFalse(player.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(player.onKeyUp(KeyEvent.KEYCODE_BACK, back));
        assertFalse(player.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        // Restores remoteLoaded after the test changed it.
        Play.field(IntroVideoActivity.class, player, "remoteLoaded", false);
    }

    @Test
    public void j14SourceThatCannotBeResolvedShowsTheErrorDialogWhoseOkCloses() throws Exception {
        play = new Play();
        // Mobile data without the phone permission: the bandwidth check throws, the ytv source resolves to nothing.
        shadowOf((TelephonyManager) play.game.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        VideoView video = click("ytv://clip");
        // Waits until the latest dialog exists; the resolve failure shows it asynchronously.
        AlertDialog error = play.await(() -> (AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals("Communications Error", shadowOf(error).getTitle().toString());
        // Nothing was handed to the video view because the source resolved to nothing.
        assertNull(shadowOf(video).getVideoURIString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the finish posted by the OK button takes effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((Activity) video.getContext()).isFinishing());
    }

    @Test
    public void j19WebPopupSensorsRunWhileResumedAndReachThePage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Sensors must exist before the popup registers, or the registration below has nothing to
        // attach to.
        for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ORIENTATION})
            shadowOf(sm).addSensor(ShadowSensor.newInstance(type));
        play = new Play();
        WebBanner page = new WebBanner();
        page.setUrl(base + "/landing.html");
        page.setPopup(true);
        // A popup web banner's action opens the page in AdPopupView and not in a browser.
        ActionFactory.getInstance().createActionFromSpec(play.game, page).execute();
        play.advance(0.5);
        Activity popup = play.top();
        assertTrue(popup instanceof AdPopupView);
        WebView web = Play.find(popup.getWindow().getDecorView(), WebView.class);
        ShadowSensorManager sensors = shadowOf(sm);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // One sensor listener per registered type, plus one location listener each for GPS and
        // network.
        assertEquals(3, sensors.getListeners().size());
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());

        feed(sensors, Sensor.TYPE_MAGNETIC_FIELD, 1, 2, 3);
        // Each magnetic value reaches the page as a float in the onMagnetic call.
        assertEquals("javascript:onMagnetic(1.0,2.0,3.0)", shadowOf(web).getLastLoadedUrl());
        feed(sensors, Sensor.TYPE_ORIENTATION, 0, 30, -45); // pitch 30 (4) and roll -45 (2)
        assertEquals("javascript:onOrientationChanged(6)", shadowOf(web).getLastLoadedUrl());
        feed(sensors, Sensor.TYPE_ACCELEROMETER, 0, 0, 0);
        // Sleeps so the next accelerometer sample has a real time gap after the zero sample.
        Thread.sleep(150);
        feed(sensors, Sensor.TYPE_ACCELEROMETER, 200, 200, 200); // a shake whatever the gap up to 6 s
        assertEquals("javascript:onShake()", shadowOf(web).getLastLoadedUrl());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.5);
        fix.setLongitude(127.25);
        shadowOf(lm).simulateLocation(fix);
        // Lets the posted location callback reach the web view.
        play.advance(0.1);
        // The report starts with 0, where the next test sets flags 1 and its report starts with 1
        // and adds an address part.
        assertEquals("javascript:onLocation(\"0|0:37.5,127.25\")", shadowOf(web).getLastLoadedUrl());

        popup.startActivity(new Intent(popup, Activity.class)); // another activity covers the popup: paused
        play.advance(0.1);
        // Pausing unregisters every sensor and location listener.
        assertTrue(sensors.getListeners().isEmpty());
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        play.top().finish(); // uncovered: resumed
        play.advance(0.1);
        // Resuming registers all three sensor listeners again.
        assertEquals(3, sensors.getListeners().size());
        popup.finish();
        // Half a second lets the popup finish before quit().
        play.advance(0.5);
    }

    @Test
    @Config(shadows = NoGeocoderService.class)
    public void j19LocationWithTheAddressIsReportedWithoutAGeocoderService() {
        Context app = RuntimeEnvironment.getApplication();
        List<String> reports = new ArrayList<>();
        // A proxy listener records the argument of each onLocation call in reports.
        LocationSensor sensor = new LocationSensor(app, (AdChromeListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {AdChromeListener.class}, (p, m, a) -> m.getName().equals("onLocation") && reports.add((String) a[0])), false);
        // Flags 1 ask for the address, which this shadowed Geocoder cannot supply.
        sensor.setFlags(1); // with the address
        assertTrue(sensor.start());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.5);
        fix.setLongitude(127.25);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Runs the posted location callback.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one report, whose address part after "1:" is empty because the geocoder returned
        // null.
        assertEquals(List.of("1|0:37.5,127.25|1:"), reports);
        sensor.stop();
    }

    /** A device whose geocoder has no service: no address for any place. */
    @Implements(Geocoder.class)
    public static class NoGeocoderService {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return null;
        }
    }

    /** The URI scheme picks the loader: ytv and ggv go through the conversion address, http/rtsp/file play as given. */
    @Test
    public void schemeChoosesTheLoader() throws Exception {
        // Conversion address prefix that ytv and ggv URIs are turned into.
        String vd = base + "/test/youtube/vd.php?site_id=";
        String[][] cases = {
            {"ytv://clip/17", vd + "youtube&video_id=clip&yt_fmt=17"},
            {"ggv://g1", vd + "google&video_id=g1"},
            {base + "/clip.mp4", base + "/clip.mp4"},
            {"rtsp://127.0.0.1:1/live", "rtsp://127.0.0.1:1/live"},
            {"file:///sdcard/clip.mp4", "/sdcard/clip.mp4"},
        };
        Context app = RuntimeEnvironment.getApplication();
        play = new Play();
        for (String[] c : cases) {
            // A fresh player activity for each case, since each resolves its own intent data.
            Activity a = Robolectric.buildActivity(IntroVideoActivity.class, new Intent(null, Uri.parse(c[0]), app, IntroVideoActivity.class)).setup().get();
            VideoView video = Play.find(a.getWindow().getDecorView(), VideoView.class);
            // The source URI is the assert message, so a failure names the case.
            assertEquals(c[0], c[1], play.await(() -> shadowOf(video).getVideoURIString()));
        }
        // An ftp URI has no loader, so the player finishes at once.
        Activity a = Robolectric.buildActivity(IntroVideoActivity.class, new Intent(null, Uri.parse("ftp://h/clip.mp4"), app, IntroVideoActivity.class)).setup().get();
        assertTrue(a.isFinishing());
    }

    /** The SDK's MEDIA click on a banner with the given url; returns the player's video view. */
    private VideoView click(String url) {
        ImageBanner banner = new ImageBanner();
        MediaAdInfo media = new MediaAdInfo();
        media.setMediaId(url);
        banner.addItem(media);
        // Runs the action as a click on this banner would.
        ActionFactory.getInstance().createAction(play.game, banner).execute();
        // Lets the started player activity come to the top.
        play.advance(0.1);
        assertTrue(play.top() instanceof IntroVideoActivity);
        return Play.find(play.top().getWindow().getDecorView(), VideoView.class);
    }

    private void feed(ShadowSensorManager sensors, int type, float... values) {
        // getDefaultSensor returns the sensor the test added for this type; a test that added none
        // gets null.
        Sensor s = ((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(type);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(s).setValues(values).build());
    }
}

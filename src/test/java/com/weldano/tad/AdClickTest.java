/*
 * Drives the host game through Play against a local ad server and checks what tapping a served
 * banner does: the action each banner kind starts, the click event posted back with the cookie it
 * returns, and a downloaded SDK update that changes the next ad view. Every test starts in
 * server(), which starts the server and resets the SDK, and ends in quit(), which stops a game if
 * one was started. Which banner kind is on screen is known only from the image the SDK last
 * fetched. So nextBanner() waits for a new banner view and lastImage() reads the server's request
 * record to name it.
 */
package com.weldano.tad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import adserver.AdServer;

import com.weldano.tad.sdk.AdPopupView;
import com.weldano.tad.sdk.BannerItem;
import com.weldano.tad.sdk.ImageBanner;
import com.weldano.tad.sdk.ImageItem;
import com.weldano.tad.sdk.IntroVideoActivity;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.WebBanner;
import com.weldano.tad.sdk.action.ActionFactory;
import com.weldano.tad.sdk.action.BaseAction;
import com.weldano.tad.sdk.config.SdkConfig;
import com.weldano.tad.sdk.view.BannerWrapper;
import com.weldano.tad.sdk.view.webview.AdWebChromeClient;
import com.weldano.tad.sdk.view.webview.AdWebView;
import com.weldano.tad.sdk.view.webview.AdWebViewClient;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import nsn.toyspark.hexa.Play;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J9 click actions, J10 click events and J15 SDK update, played in the game against the ad-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdClickTest {
    /**
     * Root URL returned by Play.adServer; expected landing and conversion URLs are built from it.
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
    public void j9TapOnEachBannerKindStartsItsAction() throws Exception {
        play = new Play();
        // Images still to be tapped; the loop keeps taking banners from the rotation until each
        // listed one has been tapped once.
        List<String> left = new ArrayList<>(List.of("banner_web.png", "thumb.png", "banner_media.png", "banner_appdl.png", "banner_popup.png"));
        while (!left.isEmpty()) {
            View banner = nextBanner();
            String image = lastImage();
            // remove returns false for an image already tapped or not listed, so repeats in the
            // rotation are skipped without a tap.
            if (!left.remove(image)) continue;
            // Built before the tap, since a click can replace the SDK cookie (see j10). It is the
            // first 22 cookie characters plus "_", and the ads id follows, e.g. ca=<22
            // chars>_0000000001 for the web banner.
            String ca = "ca=" + SdkContext.getSdkCookie().substring(0, 22) + "_";
            // Size before the tap, so get(out) reads the intent this tap sent and not an earlier
            // one.
            int out = play.outside.size();
            play.tap(banner);
            switch (image) {
                case "banner_web.png":
                    Intent web = play.outside.get(out);
                    assertEquals(Intent.ACTION_VIEW, web.getAction());
                    assertEquals(base + "/landing.html?" + ca + "0000000001", web.getDataString());
                    break;
                case "thumb.png":
                    Intent call = play.outside.get(out);
                    assertEquals(Intent.ACTION_CALL, call.getAction());
                    assertEquals("tel:0100000000", call.getDataString());
                    break;
                case "banner_appdl.png":
                    Intent store = play.outside.get(out);
                    assertEquals("com.skt.skaf.A000Z00040", store.getComponent().getPackageName());
                    assertEquals("PRODUCT_VIEW/0000000004/0", new String(store.getByteArrayExtra("com.skt.skaf.COL.URI")));
                    break;
                case "banner_media.png":
                    // The media banner starts the player inside the app instead of sending an
                    // outside intent.
                    assertTrue(play.top() instanceof IntroVideoActivity);
                    assertEquals("ytv://clip", play.top().getIntent().getDataString());
                    // The player must be closed so the game is on top again when the next banner
                    // is awaited.
                    close();
                    break;
                // Reached only for banner_popup.png, the one listed image without its own case.
                default:
                    assertTrue(play.top() instanceof AdPopupView);
                    AdWebView page = Play.find(play.top().getWindow().getDecorView(), AdWebView.class);
                    assertEquals(base + "/landing.html?" + ca + "0000000005", shadowOf(page).getLastLoadedUrl());
                    assertTrue(shadowOf(page).getWebViewClient() instanceof AdWebViewClient);
                    assertTrue(shadowOf(page).getWebChromeClient() instanceof AdWebChromeClient);
                    close();
            }
        }
    }

    @Test
    public void j10ClickPostsEventCAndTheReplyCookieReplacesTheSdkCookie() throws Exception {
        play = new Play();
        View banner = nextBanner();
        String cookie = SdkContext.getSdkCookie();
        // Request count before the tap; only requests recorded after it are searched.
        int before = AdServer.recorded().size();
        play.tap(banner);
        // await re-runs the lambda until it returns non-null, so this waits for the first notify
        // POST after the tap.
        String event = play.await(() -> AdServer.recorded().subList(before, AdServer.recorded().size()).stream()
                .filter(r -> r.startsWith("POST /notify ")).findFirst().orElse(null));
        // The event carries the cookie as it was before the tap and EventType=C.
        assertTrue(event, event.matches("POST /notify AdsID=\\d{10}&.*Cookie=" + cookie + "&.*EventType=C&LandType=\\w+&.*"));
        // Returns null while the cookie is unchanged, so this waits until the reply's cookie has
        // replaced it.
        String now = play.await(() -> cookie.equals(SdkContext.getSdkCookie()) ? null : SdkContext.getSdkCookie());
        assertTrue(now, now.matches("STANDIN\\d{15}"));
    }

    @Test
    public void j15AnnouncedSdkIsDownloadedRecordedAndTheNextAdViewFallsBack() throws Exception {
        play = new Play();
        nextBanner();
        // Non-null only once the first banner's reply has announced the update and the SDK has
        // recorded it.
        Hashtable<String, String> info = play.await(() -> SdkConfig.getInstance().getSdkInfo(play.game));
        assertEquals("2.32.0.0", info.get("SdkVersion"));
        File apk = new File(info.get("SdkApkPath"));
        // Byte-for-byte comparison with the served file shows the download was stored whole.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/adserver/T_AD_update.apk")), Files.readAllBytes(apk.toPath()));
        assertTrue(AdServer.recorded().contains("GET /T_AD_update.apk"));

        // A new Play stands for a fresh start, so the new AdView reads the SDK info recorded
        // above.
        play.quit();
        play = new Play();
        ViewGroup next = play.adView();
        play.await(() -> next.getChildCount() > 0);
        assertTrue(new File(play.game.getCacheDir(), "2.32.0.0").isDirectory());
        // With the downloaded version in place, the ad view shows a HouseBanner as its first
        // child.
        assertEquals("HouseBanner", next.getChildAt(0).getClass().getSimpleName());
    }

    @Test
    public void webClickOpensTheUrlWithCaFromCookieAndAdsIdImageItemHasNoAction() {
        String cookie = SdkContext.getSdkCookie();
        // A 26-letter cookie: only its first 22 letters reach ca, giving
        // ca=ABCDEFGHIJKLMNOPQRSTUV_7 for ads id "7".
        SdkContext.setCookie("ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        // A trailing slash is dropped and "?" starts the query; a URL that already has a query
        // gets "&ca=" appended.
        for (String[] c : new String[][] {{"http://h/p/", "http://h/p?ca=ABCDEFGHIJKLMNOPQRSTUV_7"},
                {"http://h/p?x=1", "http://h/p?x=1&ca=ABCDEFGHIJKLMNOPQRSTUV_7"}}) {
            action(web(c[0])).execute();
            assertEquals(c[1], shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        }
        // Puts the cookie back so nothing after this test sees the test value.
        SdkContext.setCookie(cookie);
        // A banner holding a plain ImageItem has no click action.
        assertNull(action(new ImageItem()));
    }

    /**
     * Wraps one item in an ImageBanner with ads id "7" and asks the factory for its action, as a
     * click would.
     */
    private static BaseAction action(BannerItem item) {
        ImageBanner b = new ImageBanner();
        b.setAdsId("7");
        b.addItem(item);
        return ActionFactory.getInstance().createAction(RuntimeEnvironment.getApplication(), b);
    }

    private static WebBanner web(String url) {
        WebBanner w = new WebBanner();
        w.setUrl(url);
        return w;
    }

    /** Plays until the AdView shows a new ad banner; returns its view (the one a user sees). */
    private View nextBanner() throws Exception {
        // The view shown now; await returns only when banner() yields a different view instance.
        View old = banner();
        return play.await(() -> banner() != old ? banner() : null);
    }

    private View banner() {
        ViewGroup ad = play.adView();
        // The banner a user sees is the first child of the AdView's BannerWrapper; null while no
        // wrapper is attached.
        for (int i = 0; i < ad.getChildCount(); i++)
            if (ad.getChildAt(i) instanceof BannerWrapper) return ((ViewGroup) ad.getChildAt(i)).getChildAt(0);
        return null;
    }

    /** The banner image (or text thumbnail) the SDK fetched last. */
    private static String lastImage() {
        List<String> r = AdServer.recorded();
        // Walks backward so the latest matching request wins. icon.png is excluded because it is
        // not a banner image. substring(5) strips "GET /".
        for (int i = r.size() - 1; i >= 0; i--)
            if (r.get(i).matches("GET /\\w+\\.png") && !r.get(i).equals("GET /icon.png")) return r.get(i).substring(5);
        return null;
    }

    private void close() {
        play.top().finish();
        // Half a second of play lets the finish complete so the game is back on top.
        play.advance(0.5);
    }
}

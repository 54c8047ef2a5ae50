/*
 * Robolectric tests that boot the game through Play and watch the ad strip's AdView as it starts
 * up, asks the local AdServer for app info and ads, shows and rotates banners, or falls back to
 * the house banner. freshSdk resets the SDK and notes how many requests AdServer has already
 * recorded, so requests, asks and request see only the current test's traffic. launch has to run
 * before the helpers that read p or worker. Time is pushed with p.advance and conditions are
 * polled with p.await, which hands back the first non-null or true result.
 */
package com.weldano.tad;

import static nsn.toyspark.hexa.Play.field;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.sun.net.httpserver.HttpServer;
import com.weldano.tad.sdk.AdConfig;
import com.weldano.tad.sdk.AdInfoText;
import com.weldano.tad.sdk.ImageBanner;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.TadConfig;
import com.weldano.tad.sdk.config.SdkConfig;
import com.weldano.tad.sdk.exception.SdkException;
import com.weldano.tad.sdk.model.AdXmlHandler;
import com.weldano.tad.sdk.model.ResponseXmlParser;
import com.weldano.tad.sdk.request.AbstractAdRequest;
import com.weldano.tad.sdk.view.*;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import nsn.toyspark.hexa.Play;
import nsn.toyspark.hexa.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The banner jobs (J1-J8, J16, J17, J20) in the running game's ad strip. */
@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {
    /** No ad server: a host that never resolves (a refused port would make the info request retry without end). */
    static final String NO_SERVER = "http://ad-server.invalid";
    /**
     * Base URL returned by Play.adServer(null) in freshSdk; tests pass it to launch or append
     * paths to it to reach the recording AdServer.
     */
    static String standIn;
    final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The running game; it stays null until launch, which is why quit checks it.
     */
    Play p;
    /**
     * The renderer's asyncThread, captured by launch; j20 checks it is alive before quitting.
     */
    Thread worker;
    /**
     * Index into AdServer.recorded() where this test's requests begin.
     */
    int mark;

    /**
     * The server URL is set before the SDK is reset, and the mark is taken last, so requests made
     * during the reset itself are not counted.
     */
    @Before
    public void freshSdk() throws Exception {
        standIn = Play.adServer(null);
        Play.freshSdk();
        mark = AdServer.recorded().size();
    }

    @After
    public void quit() throws Exception {
        if (p != null) p.quit();
    }

    /**
     * Once both children are present, the house banner must fill the strip's width with a loaded
     * bitmap and the logo must end at the strip's right edge with a 72 px side.
     */
    @Test
    public void j1BootstrapShowsHouseBannerAndTLogo() throws Exception {
        AdView ad = launch(NO_SERVER);
        p.await(() -> ad.getChildCount() == 2);
        HouseBanner house = (HouseBanner) ad.getChildAt(0);
        assertNotNull(((BitmapDrawable) house.getDrawable()).getBitmap());
        assertEquals(ad.getWidth(), house.getWidth());
        TLogoImageView logo = (TLogoImageView) ad.getChildAt(1);
        assertNotNull(logo.getDrawable());
        assertEquals(ad.getWidth(), logo.getRight());
        assertEquals(72, logo.getHeight());
    }

    /**
     * durationOfExposure reaching 60000 marks the house banner's own 60 s timer as started; three
     * more seconds must leave that same banner in place, with the game still on top and the Cocos
     * director still running.
     */
    @Test
    public void j8NoServerKeepsHouseBannerAndGameRuns() throws Exception {
        AdView ad = launch(NO_SERVER);
        HouseBanner house = p.await(() -> ad.getChildAt(0) instanceof HouseBanner ? (HouseBanner) ad.getChildAt(0) : null);
        p.await(() -> (Integer) field(ImageBannerView.class, house, "durationOfExposure") == 60000);
        p.advance(3);
        assertSame(house, ad.getChildAt(0));
        assertEquals(2, ad.getChildCount());
        assertSame(p.game, p.top());
        assertFalse(org.cocos2d.nodes.CCDirector.sharedDirector().isPaused());
    }

    /**
     * App info comes from the local server, but the ad URL is switched to a host that never
     * resolves after launch; the house banner must still start its 60 s timer, and the appinfo GET
     * must have been made.
     */
    @Test
    public void j8UnreachableAdServiceKeepsHouseBannerWithItsRetryTimer() throws Exception {
        AdView ad = launch(standIn);
        TadConfig.inappRequestUrl = NO_SERVER + "/bin/InappRequest/"; // the app is approved, the ad service is not found
        HouseBanner house = p.await(() -> ad.getChildAt(0) instanceof HouseBanner ? (HouseBanner) ad.getChildAt(0) : null);
        p.await(() -> (Integer) field(ImageBannerView.class, house, "durationOfExposure") == 60000);
        assertNotNull(request("GET /appinfo.do"));
    }

    /**
     * A throwaway HTTP server on a free port answers every request with the four bytes "null" and
     * counts them; the second count after 61 s shows that a blank reply counted as no ad and the
     * house banner's timer led to the next request.
     */
    @Test
    public void j8BlankAdReplyIsNoAdAndTheNextRequestIsMade() throws Exception {
        HttpServer service = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicInteger asked = new AtomicInteger();
        service.createContext("/", x -> {
            asked.incrementAndGet();
            // The declared length 4 matches the bytes of "null", so the client reads the whole
            // body.
            x.sendResponseHeaders(200, 4);
            x.getResponseBody().write("null".getBytes());
            x.close();
        });
        service.start();
        try {
            AdView ad = launch(standIn);
            TadConfig.inappRequestUrl = "http://127.0.0.1:" + service.getAddress().getPort() + "/bin/InappRequest/";
            p.await(() -> asked.get() == 1);
            p.advance(61); // the house banner's 60 s
            p.await(() -> asked.get() == 2);
            assertTrue(ad.getChildAt(0) instanceof HouseBanner);
        } finally {
            service.stop(0);
        }
    }

    /**
     * The SdkContext is dug out of the renderer by reflection; before app info arrives,
     * requestBanners must throw SdkException, and once the local server is set it must return true
     * and the ad POST must already be recorded.
     */
    @Test
    public void j3AdRequestWithoutAppInfoFailsAndIsMadeOnceTheInfoComes() throws Exception {
        AdView ad = launch(NO_SERVER);
        p.await(() -> ad.getChildAt(0) instanceof HouseBanner && (Integer) field(ImageBannerView.class, ad.getChildAt(0), "durationOfExposure") == 60000);
        Object manager = field(AdRenderManager.class, core(ad).renderManager, "renderer");
        SdkContext sdk = (SdkContext) field(manager.getClass(), manager, "sdkContext");
        assertThrows(SdkException.class, () -> sdk.requestBanners(ctx, true));
        Play.adServer(standIn);
        assertTrue(sdk.requestBanners(ctx, true));
        assertNotNull(request("POST /bin/InappRequest/"));
    }

    /**
     * The first launch uses the bundled AdRenderManager. Then a text file is registered as an
     * installed SDK; the second launch must create the version's cache directory, fail to load it
     * (implLoaded false) and fall back to the bundled manager with the house banner.
     */
    @Test
    public void j16BundledRendererWithoutOrWithUnloadableSdk() throws Exception {
        DynamicAdView core = core(launch(NO_SERVER));
        assertTrue(core.renderManager instanceof AdRenderManager);
        quit();
        File apk = new File(ctx.getFilesDir(), "T_AD_2.32.0.0.tad");
        Files.writeString(apk.toPath(), "not a dex file");
        SdkConfig.getInstance().setSdkVersion(ctx, "2.32.0.0");
        SdkConfig.getInstance().setInstalledPath(ctx, apk.getPath());
        AdView ad = launch(NO_SERVER);
        core = core(ad);
        assertTrue(new File(ctx.getCacheDir(), "2.32.0.0").isDirectory());
        assertFalse(core.implLoaded);
        assertTrue(core.renderManager instanceof AdRenderManager);
        p.await(() -> ad.getChildAt(0) instanceof HouseBanner);
    }

    /**
     * Outside debug mode setURLsForDev must return false and must not switch debug on.
     */
    @Test
    public void j17SetUrlsForDevRefusedOutsideDebugMode() throws Exception {
        AdView ad = launch(NO_SERVER);
        p.await(() -> ad.getChildCount() == 2);
        assertFalse(core(ad).renderManager.setURLsForDev(standIn, standIn, 1));
        assertFalse(TadConfig.debugEnabled);
    }

    /**
     * A developer request with an image URL, a landing URL and 0 is read through the static
     * connector field (hence the null instance); parsing must yield banner 0 with the given image
     * URL.
     */
    @Test
    public void j17DevTestBannerWithoutColumnSpanIsRead() throws Exception {
        SdkContext.create(ctx, false).requestAdAsync(standIn + "/banner_web.png", standIn + "/landing.html", 0);
        AbstractAdRequest dev = (AbstractAdRequest) field(SdkContext.class, null, "connector");
        dev.parseResponse();
        assertEquals(standIn + "/banner_web.png", ((ImageBanner) dev.getConfig().getBanner(0)).getImageUrl());
    }

    /**
     * Quitting must empty the AdView, drop the render manager and mark the core disabled.
     */
    @Test
    public void j20DestroyClosesAd() throws Exception {
        AdView ad = launch(NO_SERVER);
        p.await(() -> ad.getChildCount() == 2);
        DynamicAdView core = core(ad);
        assertTrue(worker.isAlive());
        quit();
        assertEquals(0, ad.getChildCount());
        assertNull(core.renderManager);
        assertFalse(core.enabled);
    }

    /**
     * The first request of the test must be the appinfo GET for HEXA0001, and the later ad POST
     * must carry that app's ID, category, resource and the UP position.
     */
    @Test
    public void j2ApprovedAppGetsAds() throws Exception {
        launch(standIn);
        String ask = p.await(() -> request("POST /bin/InappRequest/"));
        assertTrue(requests().get(0).startsWith("GET /appinfo.do?appid=HEXA0001&"));
        assertTrue(ask, ask.contains("AppID=HEXA0001&AppCategoryID=CAT01&") && ask.contains("&ResourceId=BRES01&AdPos=UP&"));
    }

    /**
     * Changing TAD_APP_ID in the shadowed package metadata before launch makes the app ask for
     * HEXA0002; three seconds on, that appinfo GET must still be the only request and the house
     * banner must stay.
     */
    @Test
    public void j2RefusedAppKeepsHouseBannerWithoutAdRequest() throws Exception {
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName())
                .applicationInfo.metaData.putString("TAD_APP_ID", "HEXA0002");
        AdView ad = launch(standIn);
        p.await(() -> request("GET /appinfo.do?appid=HEXA0002&"));
        p.advance(3);
        assertEquals(1, requests().size());
        assertTrue(ad.getChildAt(0) instanceof HouseBanner);
    }

    /**
     * The wrapper holds the image view at index 0 and the landing icon at 1; entries 2 and 3
     * follow the appinfo GET and the ad POST, and the house banner must then leave the strip.
     */
    @Test
    public void j3j4ImageBannerShownWithLandingIcon() throws Exception {
        AdView ad = launch(standIn);
        BannerWrapper w = p.await(() -> shown(ad, BannerWrapper.class));
        ImageBannerView image = (ImageBannerView) w.getChildAt(0);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        assertTrue(w.getChildAt(1) instanceof LogoImageView);
        assertEquals(List.of("GET /banner_web.png", "GET /icon.png"), requests().subList(2, 4));
        p.await(() -> shown(ad, HouseBanner.class) == null);
    }

    /**
     * turn(1) makes the server's next reply ad 1; texts joins each text with its colour, and the
     * background must be a 16 px bitmap tiled horizontally.
     */
    @Test
    public void j5TextBannerShowsTitleTextThumbnailOnBgColor() throws Exception {
        turn(1);
        AdView ad = launch(standIn);
        TextBannerView text = p.await(() -> shown(ad, BannerWrapper.class) == null ? null
                : (TextBannerView) shown(ad, BannerWrapper.class).getChildAt(0));
        // title and text in palette colours 1 and 2
        assertEquals("Hexa Puzzle " + Color.WHITE + "|Call now for new levels " + Color.rgb(125, 125, 125) + "|", texts(text));
        assertNotNull(shown(text, ImageView.class).getDrawable());
        BitmapDrawable bg = (BitmapDrawable) text.getBackground();
        assertEquals(Shader.TileMode.REPEAT, bg.getTileModeX());
        assertEquals(16, bg.getBitmap().getWidth());
        assertTrue(requests().contains("GET /thumb.png"));
    }

    /**
     * turn(5) gives a rolling banner with two children: after 10.5 s the second child shows with
     * no new ask, and another 10 s finishes the round so RollingHandler passes on the banner's
     * message and a new ask follows.
     */
    @Test
    public void j6RollingBannersTakeTurns() throws Exception {
        turn(5);
        AdView ad = launch(standIn);
        RollingBanner roll = p.await(() -> shown(ad, RollingBanner.class));
        assertEquals(2, roll.getChildCount());
        assertEquals(0, roll.getDisplayedChild());
        int asked = asks().size();
        p.advance(10.5);
        assertEquals(1, roll.getDisplayedChild());
        assertEquals(asked, asks().size());
        p.advance(10);
        p.await(() -> asks().size() > asked);
    }

    /**
     * No ask may come by 29 s, but one must come by 30.5 s, carrying the cookie from the previous
     * reply, and a new wrapper holding a text banner must replace the first one.
     */
    @Test
    public void j7RefreshRequestsNextAdAfterDurTime() throws Exception {
        AdView ad = launch(standIn);
        BannerWrapper first = p.await(() -> shown(ad, BannerWrapper.class));
        int asked = asks().size();
        p.advance(29);
        assertEquals(asked, asks().size());
        p.advance(1.5);
        String next = p.await(() -> asks().size() > asked ? asks().get(asked) : null);
        assertTrue(next, next.contains("&Cookie=STANDIN"));
        p.await(() -> shown(ad, BannerWrapper.class) != first && shown(ad, BannerWrapper.class).getChildAt(0) instanceof TextBannerView);
    }

    /**
     * Moving the strip down with setTranslationY puts it in the lower half, so the ad POST must
     * carry AdPos=DOWN.
     */
    @Test
    public void adPositionIsDownForAStripInTheLowerHalf() throws Exception {
        launch(standIn);
        p.game.findViewById(R.id.linearLayoutAd).setTranslationY(800 - 72);
        assertTrue(p.await(() -> request("POST /bin/InappRequest/")).contains("&AdPos=DOWN&"));
    }

    /**
     * A reply that is cut off and has a non-numeric DurTime must be refused with SdkException.
     */
    @Test
    public void malformedAdReplyIsRefused() {
        AdConfig config = new AdConfig();
        assertThrows(SdkException.class, () -> AdXmlHandler.getInstance().parse("<IFC_INAPP_RESPONSE><InappResponse><DurTime>x</DurTime>", config));
    }

    /**
     * Entities such as &amp; must come out decoded and whole, both in the ad reply and in an event
     * reply; SAX may deliver one text node in several characters calls, so the parsers must join
     * the pieces.
     */
    @Test
    public void escapedTextInRepliesIsReadWhole() {
        AdConfig config = new AdConfig();
        AdXmlHandler.getInstance().parse("<IFC_INAPP_RESPONSE><InappResponse><Cookie>C&amp;1</Cookie><Banner idx=\"1\">"
                + "<NotifyUrl>http://h/n?a=1&amp;b=2</NotifyUrl></Banner></InappResponse></IFC_INAPP_RESPONSE>", config);
        assertEquals("C&1", config.getCookie());
        assertEquals("http://h/n?a=1&b=2", config.getBanner(0).getNotifiableUrlClick());
        AdInfoText event = new AdInfoText();
        ResponseXmlParser.getInstance().parse("<EventResponse><Cookie>E&amp;2</Cookie></EventResponse>", event);
        assertEquals("E&2", event.getText());
    }

    // ---- helpers

    /** Launches the game with the ad service at server; returns its AdView. */
    AdView launch(String server) throws Exception {
        // The server must be set before Play is built, because the game starts asking for app info
        // as soon as it launches.
        Play.adServer(server);
        p = new Play();
        AdView ad = (AdView) p.adView();
        // Waits until the core has a render manager, then reads its renderer and that renderer's
        // worker thread by reflection.
        Object manager = field(AdRenderManager.class, p.await(() -> core(ad).renderManager), "renderer");
        worker = (Thread) field(manager.getClass(), manager, "asyncThread");
        return ad;
    }

    /**
     * Reads the AdView's private core field by reflection.
     */
    static DynamicAdView core(AdView ad) {
        return (DynamicAdView) field(AdView.class, ad, "core");
    }

    List<String> requests() {
        // A view from mark to the end, valid only while the recorded list just grows.
        List<String> all = AdServer.recorded();
        return all.subList(mark, all.size());
    }

    List<String> asks() {
        // Keeps only the ad POSTs, so counts ignore appinfo and image GETs.
        return requests().stream().filter(r -> r.startsWith("POST /bin/InappRequest/")).toList();
    }

    /**
     * Returns null when nothing matches, so p.await keeps polling.
     */
    String request(String prefix) {
        for (String r : requests()) if (r.startsWith(prefix)) return r;
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T shown(ViewGroup g, Class<T> type) {
        for (int i = 0; i < g.getChildCount(); i++) if (type.isInstance(g.getChildAt(i))) return (T) g.getChildAt(i);
        return null;
    }

    /**
     * Each text view adds "text colour|", for example "Hexa Puzzle -1|" for white.
     */
    static String texts(ViewGroup g) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < g.getChildCount(); i++)
            if (g.getChildAt(i) instanceof TextView) s.append(((TextView) g.getChildAt(i)).getText()).append(' ').append(((TextView) g.getChildAt(i)).getCurrentTextColor()).append('|');
        return s.toString();
    }

    /** The stand-in's next reply for the strip is ad number n of ads.txt. */
    @SuppressWarnings("unchecked")
    static void turn(int n) {
        ((Map<String, Integer>) field(AdServer.class, null, "TURNS")).put("BRES01 UP", n);
    }
}

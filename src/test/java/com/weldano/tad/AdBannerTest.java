package com.weldano.tad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.content.Context;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.weldano.tad.sdk.AdConfig;
import com.weldano.tad.sdk.Banner;
import com.weldano.tad.sdk.TadConfig;
import com.weldano.tad.sdk.TextBanner;
import com.weldano.tad.sdk.config.SdkConfig;
import com.weldano.tad.sdk.exception.SdkException;
import com.weldano.tad.sdk.model.AdXmlHandler;
import com.weldano.tad.sdk.view.*;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import nsn.toyspark.hexa.Play;
import nsn.toyspark.hexa.R;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The banner jobs of notes/sdk-jobs.md (J1-J8, J16, J17, J20) in the running game's ad strip. */
@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {
    /** No ad server: a host that never resolves (a refused port would make the info request retry without end). */
    static final String NO_SERVER = "http://ad-server.invalid";
    static String standIn;
    final Context ctx = RuntimeEnvironment.getApplication();
    Play p;
    Thread worker;
    int mark;

    @BeforeClass
    public static void startStandIn() throws Exception {
        standIn = AdServer.start(0);
    }

    /** Each test is a fresh process for the SDK: its static caches are dropped, the stand-in restarts its turns. */
    @Before
    public void freshSdk() throws Exception {
        Class<?> c = Class.forName("com.weldano.tad.sdk.SdkContext");
        for (String f : new String[] {"connector", "bannerLoader", "sessionCache", "serverRequester"}) set(c, null, f, null);
        Object shared = get(c, null, "sharedState");
        set(shared.getClass(), shared, "initialized", false);
        set(shared.getClass(), shared, "bannerData", null);
        ((Map<?, ?>) get(AdServer.class, null, "TURNS")).clear();
        mark = AdServer.recorded().size();
    }

    /** Ends the game and waits for the ad worker to stop, so no request of this test runs into the next. */
    @After
    public void quit() throws Exception {
        if (p != null && p.top() != null) {
            p.game.finish();
            p.advance(0.1);
            await(() -> !worker.isAlive());
        }
    }

    @Test
    public void j1BootstrapShowsHouseBannerAndTLogo() throws Exception {
        AdView ad = launch(NO_SERVER);
        await(() -> ad.getChildCount() == 2);
        HouseBanner house = (HouseBanner) ad.getChildAt(0);
        assertNotNull(((BitmapDrawable) house.getDrawable()).getBitmap());
        assertEquals(ad.getWidth(), house.getWidth());
        LogoImageView2 logo = (LogoImageView2) ad.getChildAt(1);
        assertNotNull(logo.getDrawable());
        assertEquals(ad.getWidth(), logo.getRight());
        assertEquals(72, logo.getHeight());
    }

    @Test
    public void j8NoServerKeepsHouseBannerAndGameRuns() throws Exception {
        AdView ad = launch(NO_SERVER);
        HouseBanner house = await(() -> ad.getChildAt(0) instanceof HouseBanner ? (HouseBanner) ad.getChildAt(0) : null);
        await(() -> (Integer) get(ImageBannerView.class, house, "durationOfExposure") == 60000);
        p.advance(3);
        assertSame(house, ad.getChildAt(0));
        assertEquals(2, ad.getChildCount());
        assertSame(p.game, p.top());
        assertFalse(org.cocos2d.nodes.CCDirector.sharedDirector().isPaused());
    }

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
        await(() -> ad.getChildAt(0) instanceof HouseBanner);
    }

    @Test
    public void j17SetUrlsForDevRefusedOutsideDebugMode() throws Exception {
        AdView ad = launch(NO_SERVER);
        await(() -> ad.getChildCount() == 2);
        assertFalse(core(ad).renderManager.setURLsForDev(standIn, standIn, 1));
        assertFalse(TadConfig.debugEnabled);
    }

    @Test
    public void j20DestroyClosesAd() throws Exception {
        AdView ad = launch(NO_SERVER);
        await(() -> ad.getChildCount() == 2);
        DynamicAdView core = core(ad);
        assertTrue(worker.isAlive());
        quit();
        assertEquals(0, ad.getChildCount());
        assertNull(core.renderManager);
        assertFalse(core.enabled);
    }

    @Test
    public void j2ApprovedAppGetsAds() throws Exception {
        launch(standIn);
        String ask = await(() -> request("POST /bin/InappRequest/"));
        assertTrue(requests().get(0).startsWith("GET /appinfo.do?appid=HEXA0001&"));
        assertTrue(ask, ask.contains("AppID=HEXA0001&AppCategoryID=CAT01&") && ask.contains("&ResourceId=BRES01&AdPos=UP&"));
    }

    @Test
    public void j2RefusedAppKeepsHouseBannerWithoutAdRequest() throws Exception {
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName())
                .applicationInfo.metaData.putString("TAD_APP_ID", "HEXA0002");
        AdView ad = launch(standIn);
        await(() -> request("GET /appinfo.do?appid=HEXA0002&"));
        p.advance(3);
        assertEquals(1, requests().size());
        assertTrue(ad.getChildAt(0) instanceof HouseBanner);
    }

    @Test
    public void j3j4ImageBannerShownWithLandingIcon() throws Exception {
        AdView ad = launch(standIn);
        BannerWrapper w = await(() -> shown(ad, BannerWrapper.class));
        ImageBannerView image = (ImageBannerView) w.getChildAt(0);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        assertTrue(w.getChildAt(1) instanceof LogoImageView);
        assertEquals(List.of("GET /banner_web.png", "GET /icon.png"), requests().subList(2, 4));
        await(() -> shown(ad, HouseBanner.class) == null);
    }

    @Test
    public void j5TextBannerShowsTitleTextThumbnailOnBgColor() throws Exception {
        turn(1);
        AdView ad = launch(standIn);
        TextBannerView text = await(() -> shown(ad, BannerWrapper.class) == null ? null
                : (TextBannerView) shown(ad, BannerWrapper.class).getChildAt(0));
        assertEquals("Hexa Puzzle|Call now for new levels|", texts(text));
        assertNotNull(shown(text, ImageView.class).getDrawable());
        BitmapDrawable bg = (BitmapDrawable) text.getBackground();
        assertEquals(Shader.TileMode.REPEAT, bg.getTileModeX());
        assertEquals(16, bg.getBitmap().getWidth());
        assertTrue(requests().contains("GET /thumb.png"));
    }

    @Test
    public void j6RollingBannersTakeTurns() throws Exception {
        turn(5);
        AdView ad = launch(standIn);
        RollingBanner roll = await(() -> shown(ad, RollingBanner.class));
        assertEquals(2, roll.getChildCount());
        assertEquals(0, roll.getDisplayedChild());
        int asked = adRequests();
        p.advance(10.5);
        assertEquals(1, roll.getDisplayedChild());
        assertEquals(asked, adRequests());
        p.advance(10);
        await(() -> adRequests() > asked);
    }

    @Test
    public void j7RefreshRequestsNextAdAfterDurTime() throws Exception {
        AdView ad = launch(standIn);
        BannerWrapper first = await(() -> shown(ad, BannerWrapper.class));
        int asked = requests().size();
        p.advance(29);
        assertEquals(asked, requests().size());
        p.advance(1.5);
        String next = await(() -> requests().size() > asked ? requests().get(asked) : null);
        assertTrue(next, next.contains("&Cookie=STANDIN"));
        await(() -> shown(ad, BannerWrapper.class) != first && shown(ad, BannerWrapper.class).getChildAt(0) instanceof TextBannerView);
    }

    @Test
    public void adPositionIsDownForAStripInTheLowerHalf() throws Exception {
        launch(standIn);
        p.game.findViewById(R.id.linearLayoutAd).setTranslationY(800 - 72);
        assertTrue(await(() -> request("POST /bin/InappRequest/")).contains("&AdPos=DOWN&"));
    }

    @Test
    public void adRepliesParseIntoBannersTimesAndSdkUpdate() throws Exception {
        turn(5);
        AdConfig roll = parse(ask());
        assertEquals(2, roll.getBannerCount());
        assertEquals(20, roll.getDurationTime());
        assertEquals(1, roll.getRefreshInterval());
        assertEquals("2.32.0.0", roll.getSdkVersion());
        assertEquals(standIn + "/T_AD_update.apk", roll.getSdkUrl());
        Banner second = roll.getBanner(1);
        assertEquals("0000000007", second.getAdsId());
        assertEquals(standIn + "/icon.png", second.getClickUrl());
        assertEquals(standIn + "/notify?AdsID=0000000007", second.getNotifiableUrlClick());
        turn(1);
        TextBanner text = (TextBanner) parse(ask()).getBanner(0);
        assertEquals("Hexa Puzzle|Call now for new levels|1|1|2", text.getTitle() + "|" + text.getBody() + "|"
                + text.getBackgroundColor() + "|" + text.getFontTitleColor() + "|" + text.getFontBodyColor());
        assertThrows(SdkException.class, () -> parse("<IFC_INAPP_RESPONSE><InappResponse><DurTime>x</DurTime>"));
    }

    // ---- helpers

    static AdConfig parse(String xml) {
        AdConfig config = new AdConfig();
        AdXmlHandler.getInstance().parse(xml, config);
        return config;
    }

    /** The stand-in's reply to an ad request for the strip. */
    static String ask() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(standIn + "/bin/InappRequest/").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("MODE=C&AppID=HEXA0001&ResourceId=BRES01&AdPos=UP&".getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Launches the game with the ad service at server (TadConfig reads tad.server once a JVM: set as its static init does). */
    AdView launch(String server) throws Exception {
        TadConfig.serverUrl = server + "/";
        TadConfig.inappRequestUrl = server + "/bin/InappRequest/";
        p = new Play();
        AdView ad = (AdView) ((ViewGroup) p.game.findViewById(R.id.linearLayoutAd)).getChildAt(0);
        Object manager = get(AdRenderManager.class, await(() -> core(ad).renderManager), "renderer");
        worker = (Thread) get(manager.getClass(), manager, "asyncThread");
        return ad;
    }

    static DynamicAdView core(AdView ad) throws Exception {
        return (DynamicAdView) get(AdView.class, ad, "core");
    }

    /** Polls (idling the main looper a frame at a time) until the value is there: non-null and not false. */
    <T> T await(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            T v = value.call();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            assertTrue("timed out", System.currentTimeMillis() < end);
            p.advance(0.016);
            Thread.sleep(2);
        }
    }

    List<String> requests() {
        List<String> all = AdServer.recorded();
        return all.subList(mark, all.size());
    }

    int adRequests() {
        return (int) requests().stream().filter(r -> r.startsWith("POST /bin/InappRequest/")).count();
    }

    String request(String prefix) {
        for (String r : requests()) if (r.startsWith(prefix)) return r;
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T shown(ViewGroup g, Class<T> type) {
        for (int i = 0; i < g.getChildCount(); i++) if (type.isInstance(g.getChildAt(i))) return (T) g.getChildAt(i);
        return null;
    }

    static String texts(ViewGroup g) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < g.getChildCount(); i++) if (g.getChildAt(i) instanceof TextView) s.append(((TextView) g.getChildAt(i)).getText()).append('|');
        return s.toString();
    }

    /** The stand-in's next reply for the strip is ad number n of ads.txt. */
    @SuppressWarnings("unchecked")
    static void turn(int n) throws Exception {
        ((Map<String, Integer>) get(AdServer.class, null, "TURNS")).put("BRES01 UP", n);
    }

    static Object get(Class<?> c, Object o, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static void set(Class<?> c, Object o, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }
}

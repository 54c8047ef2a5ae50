/*
 * Checks the SDK's full-page ad and its privacy-terms dialog when started as the host starts them.
 * Each opens a popup activity that finishes with RESULT_OK and an intent action telling whether
 * anything was shown. launch() starts the server, mounts storage, sets a phone line number and
 * clears the SDK's static state with restart(). It then starts the game, waits for its first real
 * ad, and from then on records every activity created. open() makes a host call and returns the
 * next activity in that record; ended() waits until it finishes and the game is on top again.
 * Tests change the server's policy and ad records in place through record(), put them back in
 * finally blocks, and read what the SDK stored through SdkConfig.
 */
package com.weldano.tad;

import static nsn.toyspark.hexa.Play.field;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application.ActivityLifecycleCallbacks;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import adserver.AdServer;

import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.TadConfig;
import com.weldano.tad.sdk.config.SdkConfig;
import com.weldano.tad.sdk.model.BaseResponse;
import com.weldano.tad.sdk.model.PrivateResponseParser;
import com.weldano.tad.sdk.model.ProtocolMessage;
import com.weldano.tad.sdk.model.QueryProvider;
import com.weldano.tad.sdk.model.StatusMessage;
import com.weldano.tad.sdk.request.PrivateInfoRequest;
import com.weldano.tad.sdk.view.BannerImageView;
import com.weldano.tad.sdk.view.CloseButton;
import com.weldano.tad.sdk.view.HouseBanner;
import com.weldano.tad.sdk.view.LogoImageView;
import com.weldano.tad.sdk.view.dialog.TermsDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import nsn.toyspark.hexa.Play;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** J11 full-page ad, J12 terms dialog, J13 its sync, started as the host does, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdPopupTest {
    /**
     * Label of the dialog's agree button; labelled() matches it as a regular expression.
     */
    private static final String AGREE = "동의합니다";
    private String base;
    private Play play;
    /**
     * Filled by the lifecycle callback registered in launch(); open() reads new entries by index.
     */
    private final List<Activity> opened = new ArrayList<>();

    @Before
    public void launch() throws Exception {
        base = Play.adServer(null);
        Play.freshSdk();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("01012345678");
        // Clears static SDK state before the game starts, so nothing carries over from an earlier
        // test.
        restart();
        play = new Play();
        // the strip's first ad: the banner has read the privacy state and is done with the connections popups share
        play.await(() -> play.adView().getChildCount() > 0 && !(play.adView().getChildAt(0) instanceof HouseBanner));
        // Registered after the first ad, so opened holds only activities the tests start; the
        // proxy returns null for every callback.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks((ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {ActivityLifecycleCallbacks.class}, (p, m, a) -> {
                    if (m.getName().equals("onActivityCreated")) opened.add((Activity) a[0]);
                    return null;
                }));
    }

    @After
    public void quit() throws Exception {
        if (play != null) play.quit();
    }

    @Test
    public void j11FullPageShowsTheAdTillClosedBackOrTimeAndReportsIt() throws Exception {
        Activity page = fullPage(); // the image, close button and landing icon
        // Opening the full page sent an ad request for resource FRES01 at position FULL.
        assertTrue(AdServer.recorded().stream().anyMatch(r -> r.matches("POST /bin/InappRequest/ .*&ResourceId=FRES01&AdPos=FULL&.*")));
        play.tap(find(page, CloseButton.class));
        // The close button ends the page with BannerShowed.
        assertEquals("BannerShowed", ended(page));

        page = fullPage(); // the app info is cached by now
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("BannerShowed", ended(page));

        page = fullPage();
        play.advance(5.5);
        assertFalse(page.isFinishing()); // DurTime 5: shown 6 s
        assertEquals("BannerShowed", ended(page));

        // The record lives in a static field of AdServer, so the finally block restores "res".
        Map<String, String> full = record("ad");
        full.put("res", "NONE"); // the service has no full-page ad
        try {
            // With no ad to show, the page still opens and ends with BannerNotShowed.
            assertEquals("BannerNotShowed", ended(open(() -> new DynamicAdView(play.game).load())));
        } finally {
            full.put("res", "FRES01");
        }
    }

    @Test
    public void j16DownloadedSdkIsKeptInTheAppsFolderAndTheFullPageTriesIt() throws Exception {
        Hashtable<String, String> sdk = play.await(() -> SdkConfig.getInstance().getSdkInfo(play.game)); // announced with the strip's ad
        assertEquals(play.game.getFilesDir(), new File(sdk.get("SdkApkPath")).getParentFile()); // not on the shared sdcard
        File cache = new File(play.game.getCacheDir(), sdk.get("SdkVersion"));
        // The version's cache folder does not exist until a full page loads.
        assertFalse(cache.exists());
        DynamicAdView full = new DynamicAdView(play.game);
        Activity page = open(() -> {
            full.load();
            while (!full.popupReady) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            assertTrue(cache.isDirectory()); // the class loader's folder, before the page opens
        });
        // closed as when its renderer came from the package (here it is no dex, so the bundled one runs)
        full.renderManager = null;
        full.implLoaded = true;
        full.implClass = Object.class;
        full.implInstance = new Object();
        full.closeAd();
        // closeAd leaves the view disabled.
        assertFalse(full.enabled);
        page.finish();
    }

    @Test
    public void j12TermsDialogDecisionIsStoredAndKeptOverARestart() throws Exception {
        Dialog terms = terms();
        assertEquals("T ad 개인맞춤 광고서비스 이용동의", shadowOf(terms).getTitle());
        assertNotNull(labelled(terms, "T ad는 고객님의 성향에 맞는 .*"));
        Activity popup = play.top();
        play.tap(labelled(terms, "15일동안 이 창 안보이기")); // ticking the box declines and hides the dialog for 15 days
        assertEquals("DialogShowed", ended(popup));
        // Declining leaves no query pending and stores an empty approval date.
        assertEquals(TermsQueryMode.None, PrivacyPolicyController.state.getState());
        assertEquals("", stored().get("PrivacyPolicyApprovalDate"));
        // Start of the local day 15 days from now, in epoch milliseconds; the stored last-popup
        // date must equal it.
        long next = LocalDate.now().plusDays(15).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals(next, Long.parseLong(stored().get("PrivacyPolicyLastPopupDateShowed")));

        restart();
        // Within those 15 days a restarted SDK ends the popup without showing the dialog.
        assertEquals("DialogNotShowed", shown());

        Hashtable<String, String> later = stored(); // 15 days on
        // A last-popup date 1 ms in the past makes the dialog due again.
        later.put("PrivacyPolicyLastPopupDateShowed", Long.toString(System.currentTimeMillis() - 1));
        SdkConfig.getInstance().savePolicyInfo(play.game, later);
        restart();
        Dialog first = terms();
        popup = play.top();
        play.tap(labelled(first, "상세내용 보기"));
        // Waits until the top activity holds a WebView, which is the policy page.
        Activity page = play.await(() -> find(play.top(), WebView.class) != null ? play.top() : null); // the policy page
        assertEquals(base + "/getLatestPolicyInfo.do", shadowOf(find(page, WebView.class)).getLastLoadedUrl());
        page.finish(); // back from the policy page: the dialog is shown again
        // Waits for a showing dialog that is a new instance, not the one shown before the policy
        // page.
        terms = play.await(() -> dialog() != first ? dialog() : null);
        long before = System.currentTimeMillis();
        play.tap(labelled(terms, AGREE));
        assertEquals("DialogShowed", ended(popup));
        // The stored approval date is a millisecond time no earlier than the tap.
        assertTrue(Long.parseLong(stored().get("PrivacyPolicyApprovalDate")) >= before);
    }

    @Test
    public void popupsWhosePackageDelegateLacksKeyAndTouchHandlersLeaveTheEventsUnhandled() throws Exception {
        // The terms popup and the full page are checked in turn; the first is finished before the
        // second opens.
        terms();
        unhandled(play.top());
        play.top().finish();
        unhandled(fullPage());
    }

    /** As when the popup's delegate came from the downloaded package, one without these handlers. */
    private static void unhandled(Activity popup) {
        Class<?> c = popup.getClass();
        // Fields are set on the popup's own class, so the same helper serves both popup kinds.
        field(c, popup, "apkClass", Object.class);
        field(c, popup, "apkInstance", new Object());
        field(c, popup, "apkUsed", true);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertFalse(popup.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(popup.onKeyUp(KeyEvent.KEYCODE_BACK, back));
        assertFalse(popup.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        // Restores apkUsed after the check.
        field(c, popup, "apkUsed", false);
    }

    @Test
    public void j13DecisionsAreReportedAndTheAnswersChangeTheStoredState() throws Exception {
        // kept is a copy, so the finally block can put back every field the test changed.
        Map<String, String> policy = record("policy"), kept = new HashMap<>(policy);
        try {
            decide(AGREE);
            // Agreeing sends appinfo.do with policyVer=0, status=Y and mode=I.
            assertTrue(last("GET /appinfo.do").matches(".*&userId=\\S+&policyVer=0&procTime=\\d{14}&status=Y&mode=I"));
            assertEquals("1.0", stored().get("PrivacyPolicyVersion")); // the answer: the version agreed to

            policy.put("version", "1.1");
            restart();
            decide(AGREE); // privateinfo.do tells of the new version, so the approver is asked again
            // The request carries the version agreed to before, 1.0.
            assertTrue(last("GET /privateinfo.do").matches(".*\\?policyVer=1\\.0&userId=\\S+"));
            assertEquals("1.1", stored().get("PrivacyPolicyVersion"));
            assertTrue(stored().get("PrivacyPolicyTermsDetailUrl").endsWith("/policy.html"));

            policy.put("inquiry", "N");
            restart();
            assertEquals("DialogNotShowed", shown());
            assertTrue(last("GET /appinfo.do").matches(".*&policyVer=1\\.1&procTime=\\d{14}&status=Y&mode=C")); // a withdrawal inquiry
            // The withdrawal inquiry's answer clears the approval date and leaves no query
            // pending.
            assertEquals("", stored().get("PrivacyPolicyApprovalDate")); // withdrawn
            assertEquals(TermsQueryMode.None, PrivacyPolicyController.state.getState());
        } finally {
            policy.putAll(kept);
        }
    }

    @Test
    public void j13EachPrivateInfoRequestAsksItsOwnQuery() throws Exception {
        // Two requests are set up with different queries before either connects.
        PrivateInfoRequest first = new PrivateInfoRequest().setup(play.game, TadConfig.serverUrl, query("?policyVer=1.0"));
        new PrivateInfoRequest().setup(play.game, TadConfig.serverUrl, query("?policyVer=1.1"));
        first.connect(false);
        // The first request sends its own query, not the one set up last.
        assertEquals("GET /privateinfo.do?policyVer=1.0", last("GET /privateinfo.do"));
    }

    /** What the other answers of appinfo.do (field 5) and privateinfo.do, and an approver's disagreement, do. */
    @Test
    public void rules() throws Exception {
        PrivacyPolicyManager s = PrivacyPolicyController.state;
        // Field 5 "S" after a disagreement clears the approval date; an empty field 5 keeps
        // "1000".
        assertEquals("", answer(TermsQueryMode.DisagreeTerms, "S").get("PrivacyPolicyApprovalDate"));
        assertEquals("1000", answer(TermsQueryMode.DisagreeTerms, "").get("PrivacyPolicyApprovalDate")); // not confirmed: kept
        // Field 5 "V" during a withdrawal inquiry stores this fixed last-popup date.
        assertEquals("253402272000184", answer(TermsQueryMode.InquryToWitdrawTerms, "V").get("PrivacyPolicyLastPopupDateShowed"));
        restart();
        // After that answer a restarted SDK returns false and its state becomes NoneNoWriting.
        assertFalse(PrivacyPolicyController.getInstance().initPrivacyInfo(play.game)); // withdrawn for good: never asked
        assertEquals(TermsQueryMode.NoneNoWriting, s.getState());

        restart();
        s.setApprovalDate("1000");
        s.handlePolicyResponse(policyAnswer(""));
        // An empty result with an approval date on record puts the state into a withdrawal
        // inquiry.
        assertEquals(TermsQueryMode.InquryToWitdrawTerms, s.getState()); // no newer version: the approver is asked about withdrawal
        s.handlePolicyResponse(policyAnswer("2"));
        // Result "2" clears the approval date and sets the same fixed last-popup date.
        assertNull(s.getApprovalDate());
        assertEquals("253402272000184", s.getLastPopupDate());
        s.handlePolicyResponse(policyAnswer("9"));
        // Result "9" sets stopped.
        assertTrue(s.stopped);

        restart();
        s.setApprovalDate("1000");
        // A new CheckBox is unticked, so this disagreement sets DisagreeTerms but no last-popup
        // date, unlike the ticked box in j12.
        new DisagreeClickListener(PrivacyPolicyController.getInstance(), new CheckBox(play.game), null).onClick(new Dialog(play.game), 0);
        assertEquals(TermsQueryMode.DisagreeTerms, s.getState());
        assertNull(s.getLastPopupDate());
    }

    private Hashtable<String, String> answer(TermsQueryMode mode, String field5) throws Exception {
        // Starts from stored version 1.0 and approval date 1000, with the given state in memory.
        restart();
        SdkConfig.getInstance().savePolicyInfo(play.game, new Hashtable<>(Map.of("PrivacyPolicyVersion", "1.0", "PrivacyPolicyApprovalDate", "1000")));
        PrivacyPolicyController.state.setState(mode);
        PrivacyPolicyController.state.setApprovalDate("1000");
        ProtocolMessage info = new StatusMessage();
        // Five comma-separated fields; field5 fills the fifth.
        ProtocolMessage.parse(info, "C,CAT01,BRES01,FRES01," + field5);
        // The controller handles the parsed answer as it would the reply from appinfo.do.
        PrivacyPolicyController.getInstance().handlePolicyResponse(play.game, info);
        return stored();
    }

    private static BaseResponse policyAnswer(String result) throws Exception {
        BaseResponse r = new PrivateResponseParser();
        // The parsed XML gives the result under test and version 2.0.
        BaseResponse.parseChecked(r, "<IFC_PRIVATE_RESPONSE><result>" + result + "</result><version>2.0</version></IFC_PRIVATE_RESPONSE>");
        return r;
    }

    private Activity fullPage() throws Exception {
        Activity page = open(() -> new DynamicAdView(play.game).load());
        // Waits until the image, the close button and the logo are all in the page.
        return play.await(() -> find(page, BannerImageView.class) != null && find(page, CloseButton.class) != null
                && find(page, LogoImageView.class) != null ? page : null);
    }

    private Dialog terms() throws Exception {
        open(() -> new AdDialogManager().show(play.game, DialogType.PrivacyPolicy));
        // Waits until the showing dialog is a TermsDialog.
        return play.await(() -> dialog() instanceof TermsDialog ? dialog() : null);
    }

    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null for a dialog that is not showing, so await keeps trying.
        return d != null && d.isShowing() ? d : null;
    }

    private void decide(String button) throws Exception {
        Dialog terms = terms();
        Activity popup = play.top();
        play.tap(labelled(terms, button));
        assertEquals("DialogShowed", ended(popup));
    }

    private String shown() throws Exception {
        return ended(open(() -> new AdDialogManager().show(play.game, DialogType.PrivacyPolicy)));
    }

    /** Makes the host's call; returns the activity it opens (it may end before a looper step is over). */
    private Activity open(Runnable call) throws Exception {
        // n is the index the next created activity will take in opened.
        int n = opened.size();
        call.run();
        // The activity is taken from the lifecycle record, so it is found even if it has finished
        // before the looper step is over.
        return play.await(() -> opened.size() > n ? opened.get(n) : null);
    }

    /** Plays until the popup has finished; the action of its RESULT_OK intent. */
    private String ended(Activity popup) throws Exception {
        // Also waits for the game to be on top, so the popup is fully gone before its result is
        // read.
        play.await(() -> popup.isFinishing() && play.top() == play.game ? popup : null);
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
        // The result intent's action tells what the popup did, e.g. DialogShowed or
        // BannerNotShowed.
        return shadowOf(popup).getResultIntent().getAction();
    }

    private Hashtable<String, String> stored() {
        return SdkConfig.getInstance().loadPolicyInfo(play.game);
    }

    private static String last(String prefix) {
        List<String> r = AdServer.recorded();
        // Returns "" when nothing matches, so callers' matches() fails the assert instead of
        // throwing.
        for (int i = r.size() - 1; i >= 0; i--) if (r.get(i).startsWith(prefix)) return r.get(i);
        return "";
    }

    /** A new process for the SDK: its privacy state and cached app info are static; what it stored stays. */
    private static void restart() throws Exception {
        // For each of the three objects, every non-static, non-final field up its class chain is
        // set to false if boolean and to null otherwise.
        for (Object o : new Object[] {PrivacyPolicyController.state, PrivacyPolicyController.state.getPolicyInfo(), field(SdkContext.class, null, "sharedState")})
            for (Class<?> c = o.getClass(); c != Object.class; c = c.getSuperclass())
                for (Field f : c.getDeclaredFields())
                    if ((f.getModifiers() & (Modifier.STATIC | Modifier.FINAL)) == 0) {
                        f.setAccessible(true);
                        f.set(o, f.getType() == boolean.class ? false : null);
                    }
        // Clearing termsDialog makes the next show build a new dialog.
        PrivacyPolicyController.getInstance().termsDialog = null;
    }

    /** The stand-in's policy record or full-page ad, to change as the service would. */
    @SuppressWarnings("unchecked")
    private static Map<String, String> record(String kind) {
        // Returns the first record of the kind whose pos is not "UP,DOWN", or null if none
        // matches.
        for (Map<String, String> r : (List<Map<String, String>>) field(AdServer.class, null, "data"))
            if (r.get("kind").equals(kind) && !"UP,DOWN".equals(r.get("pos"))) return r;
        return null;
    }

    private static QueryProvider query(String text) {
        // A query provider with fixed text; buildQuery does nothing.
        return new QueryProvider() {
            public void buildQuery(Context context) {
            }

            public String getQueryString() {
                return text;
            }
        };
    }

    private static View labelled(Dialog d, String text) {
        // The text is a regular expression that must match the whole label.
        return Play.find(d.getWindow().getDecorView(), v -> v instanceof TextView && ((TextView) v).getText().toString().matches(text));
    }

    private static <T> T find(Activity a, Class<T> type) {
        return Play.find(a.getWindow().getDecorView(), type);
    }
}

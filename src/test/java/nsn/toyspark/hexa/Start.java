package nsn.toyspark.hexa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import adserver.AdServer;

import com.weldano.tad.AdDialogManager;
import com.weldano.tad.DialogType;
import com.weldano.tad.DynamicAdView;
import com.weldano.tad.sdk.AdConfig;
import com.weldano.tad.sdk.Banner;
import com.weldano.tad.sdk.ImageBanner;
import com.weldano.tad.sdk.TextBanner;
import com.weldano.tad.sdk.view.BannerRenderer;
import com.weldano.tad.sdk.view.HouseBanner;
import com.weldano.tad.sdk.view.dialog.TermsDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.sound.SoundEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the game as Android does and plays the script named by -Dscript, one step a line:
 * touch X Y | drag X1 Y1 X2 Y2 | back | wait SECONDS | tapad (a tap on the ad the strip shows, once
 * one has come; SDK threads take real time) | privacy (the host's AdDialogManager.show) | fullpage (the host's
 * DynamicAdView.load, once the strip has its ad; both wait till the popup has loaded) | tap TEXT (a tap on the first view of
 * the foreground, the showing dialog else the top activity, whose text or class's simple name is TEXT)
 * (screen pixels, y down; # starts a comment). The ad-service stand-in runs in-process.
 * After each step it prints what is on screen and what the ad service was asked. Run: mvn -q test -Dtest=Start -Dscript=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private Play play;
    private int effects, errors, intents, requests;
    private List<String> save = new ArrayList<>();

    @Test
    public void run() throws Exception {
        String script = System.getProperty("script", "examples/title.txt");
        Play.adServer(null);
        // the phone has a number and an SD card (the privacy dialog needs both)
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("01012345678");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        play = new Play();
        play.advance(0.05); // the first frames are drawn
        show("launch");
        for (String line : Files.readAllLines(new File(script).toPath())) {
            line = line.replaceAll("#.*", "").trim();
            if (line.isEmpty()) continue;
            if (play.top() == null) {
                System.out.println("> " + line + "\n  not run: the app has ended");
                break;
            }
            String[] w = line.split("\\s+");
            Activity top = play.top();
            switch (w[0]) {
                case "touch": play.touch(f(w[1]), f(w[2])); break;
                case "drag": play.drag(f(w[1]), f(w[2]), f(w[3]), f(w[4])); break;
                case "back": play.back(); closing(top); break;
                case "wait": play.advance(Double.parseDouble(w[1])); break;
                case "tapad": play.tap(shownAd()); break;
                case "privacy": new AdDialogManager().show(play.game, DialogType.PrivacyPolicy); popup(); break;
                case "fullpage": shownAd(); new DynamicAdView(play.game).load(); popup(); break; // the strip's ad first: both share the SDK's ad connection
                case "tap":
                    play.advance(0.016); // a frame: what the last step opened is laid out
                    View v = tapped(line.substring(3).trim());
                    if (v == null) line += "\n  no view in the foreground shows this";
                    else {
                        play.tap(v);
                        closing(top);
                    }
                    break;
                default: System.out.println("unknown step: " + line); continue;
            }
            show(line);
        }
    }

    /** The first shown view of the foreground whose text, or class's simple name, is what. */
    private View tapped(String what) {
        return Play.find(play.foreground(), v -> v.isShown() && (v.getClass().getSimpleName().equals(what)
                || v instanceof TextView && what.contentEquals(((TextView) v).getText())));
    }

    private static float f(String s) {
        return Float.parseFloat(s);
    }

    private void show(String step) throws Exception {
        System.out.println("> " + step);
        CCDirector d = CCDirector.sharedDirector();
        CCScene scene = d.getRunningScene();
        CCNode layer = scene == null || scene.getChildren().isEmpty() ? null : scene.getChildren().get(0);
        System.out.println("  scene: " + (layer == null ? "none" : layer.getClass().getSimpleName())
                + " (stack " + d.sceneCount() + (d.isPaused() ? ", paused)" : ")"));
        if (layer != null) nodes(layer, "    ");
        List<Throwable> err = d.errors();
        for (; errors < err.size(); errors++) System.out.println("  engine error: " + err.get(errors));

        SoundEngine se = SoundEngine.sharedEngine();
        Integer music = se.getCurrentSound();
        List<Integer> played = se.getPlayedEffects();
        StringBuilder fx = new StringBuilder();
        for (; effects < played.size(); effects++) fx.append(' ').append(raw(played.get(effects)));
        System.out.println("  music: " + raw(music) + (se.isSoundPlaying() ? " playing" : " stopped")
                + " volume " + se.getSoundVolume() + "; effects:" + (fx.length() == 0 ? " none" : fx));

        StringBuilder acts = new StringBuilder();
        for (int n = play.stack.size() - 1; n >= 0; n--)
            acts.append(n < play.stack.size() - 1 ? " over " : "").append(play.stack.get(n).get().getClass().getSimpleName());
        System.out.println("  activity: " + (acts.length() == 0 ? "none (the app has ended)" : acts));
        if (play.top() != null && play.top() != play.game) System.out.println("  popup:" + views(play.top().findViewById(android.R.id.content)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) System.out.println("  dialog:" + texts(dialog.getWindow().getDecorView()));
        ad();
        List<String> asked = AdServer.recorded();
        for (; requests < asked.size(); requests++) System.out.println("  ad service asked: " + asked.get(requests).replaceAll("^(\\S+ \\S+).*", "$1"));
        for (; intents < play.outside.size(); intents++) System.out.println("  started outside the app: " + play.outside.get(intents).toUri(0));

        File f = Play.saveFile();
        List<String> now = f.isFile() ? Files.readAllLines(f.toPath()) : new ArrayList<String>();
        if (save.isEmpty() && !now.isEmpty()) System.out.println("  clear.sav: " + String.join(",", now));
        else
            for (int i = 0; i < Math.max(now.size(), save.size()); i++)
                if (i >= now.size() || i >= save.size() || !now.get(i).equals(save.get(i)))
                    System.out.println("  clear.sav line " + (i + 1) + ": " + (i < now.size() ? now.get(i) : "(gone)"));
        save = now;
    }

    /** Idles the game while the SDK popup a step opened loads (its threads take real time): till it shows its page or terms, or ends (30 s at most). */
    private void popup() throws InterruptedException {
        boolean opened = false;
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            play.advance(0.016);
            Activity top = play.top();
            boolean sdk = sdk(top);
            opened |= sdk;
            Dialog d = ShadowDialog.getLatestDialog(); // a progress dialog while it loads
            View page = sdk ? ((ViewGroup) top.findViewById(android.R.id.content)).getChildAt(0) : null;
            boolean shown = d != null && d.isShowing() ? d instanceof TermsDialog : page instanceof ViewGroup && ((ViewGroup) page).getChildCount() > 0;
            if (opened && (!sdk || shown)) return;
        }
    }

    /** After a key or tap on an SDK popup: idles (its threads take real time) till that popup has left the top, 5 s at most. */
    private void closing(Activity popup) throws InterruptedException {
        if (!sdk(popup)) return;
        for (long end = System.currentTimeMillis() + 5_000; play.top() == popup && System.currentTimeMillis() < end; Thread.sleep(10))
            play.advance(0.016);
        play.advance(0.05); // the uncovered activity resumes
    }

    private static boolean sdk(Activity a) {
        return a != null && a.getClass().getName().startsWith("com.weldano.");
    }

    private static String texts(View v) {
        if (v instanceof TextView) return " [" + ((TextView) v).getText() + "]";
        String s = "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
        return s;
    }

    /** The banner the strip shows once the SDK's threads have fetched an ad (the game idles meanwhile, 60 s at most). */
    private View shownAd() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; play.adView().getChildAt(0) instanceof HouseBanner
                && System.currentTimeMillis() < end; Thread.sleep(10))
            play.advance(0.1);
        return play.adView().getChildAt(0);
    }

    /** The AdView's children (kind, size) and the banners it last drew: image url, or title and text. */
    private void ad() throws Exception {
        System.out.println("  ad view:" + views(play.adView()));
        AdConfig c = (AdConfig) Play.field(BannerRenderer.class, Play.field(BannerRenderer.class, null, "instance"), "adConfig");
        for (int i = 0; c != null && i < c.getBannerCount(); i++) {
            Banner b = c.getBanner(i);
            System.out.println("  ad banner: " + (b instanceof ImageBanner ? ((ImageBanner) b).getImageUrl()
                    : ((TextBanner) b).getTitle() + " / " + ((TextBanner) b).getBody()));
        }
    }

    private static String views(ViewGroup g) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            s.append(' ').append(v.getClass().getSimpleName()).append(' ').append(v.getWidth()).append('x').append(v.getHeight());
            if (v instanceof WebView) s.append(" url ").append(((WebView) v).getUrl());
            if (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0) s.append(" [").append(views((ViewGroup) v)).append(" ]");
        }
        return s.toString();
    }

    /** Each visible node under n: class, image or frame, position, z. */
    private static void nodes(CCNode n, String indent) {
        for (CCNode c : n.getChildren()) {
            if (!c.getVisible()) continue;
            String what = "";
            if (c instanceof CCSprite) {
                CCSprite s = (CCSprite) c;
                what = " " + (s.getFrameName() != null ? s.getFrameName() : s.getImageName());
            }
            System.out.printf("%s%s%s (%.0f,%.0f) z%d%n", indent, c.getClass().getSimpleName(), what,
                    c.getPosition().x, c.getPosition().y, c.getZOrder());
            nodes(c, indent + "  ");
        }
    }

    private String raw(Integer id) {
        if (id == null || id == 0) return "none";
        return play.game.getResources().getResourceEntryName(id);
    }
}

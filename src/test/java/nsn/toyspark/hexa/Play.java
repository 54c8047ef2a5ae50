package nsn.toyspark.hexa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import adserver.AdServer;

import com.weldano.tad.AdRenderManager;
import com.weldano.tad.AdView;
import com.weldano.tad.DynamicAdView;
import com.weldano.tad.sdk.AdLoader;
import com.weldano.tad.sdk.AdPopupView;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.TadConfig;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays the host's part for the start harness and the tests: launches the game with fresh state,
 * keeps the app's activity stack (started activities cover the top one, finished ones uncover
 * it), delivers touches to the GL view (screen pixels, y down) and lets time pass. Also the tests' shared helpers.
 */
public class Play {
    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents started for activities outside the app (not run), in order. */
    public final List<Intent> outside = new ArrayList<>();
    public final Cocos2dTetsActivity game;
    private static String standIn;
    final CCGLSurfaceView view;
    private final int errors = CCDirector.sharedDirector().errors().size();
    private long downTime;

    public Play() {
        reset();
        ShadowChoreographer.setPaused(true); // frames follow the clock; by default each frame moves it on 15 ms
        ActivityController<Cocos2dTetsActivity> c = Robolectric.buildActivity(Cocos2dTetsActivity.class).setup();
        stack.add(c);
        game = c.get();
        view = glView(game);
        host();
    }

    /** Robolectric keeps static state between tests: end the director, drop the game's singletons. */
    static void reset() {
        CCDirector.sharedDirector().end();
        for (Class<?> c : new Class<?>[] {StageSeting.class, BlockSpriteMake.class}) field(c, null, "uniqueInstance", null);
    }

    /** Fails on exceptions the engine swallowed in timers and callbacks since the launch. */
    void noEngineErrors() {
        List<Throwable> e = CCDirector.sharedDirector().errors();
        if (e.size() > errors) throw new AssertionError("errors in timers/callbacks: " + e.subList(errors, e.size()));
    }

    static StageSeting st() {
        return StageSeting.getInstance();
    }

    /** The running scene's layer. */
    static CCNode layer() {
        return CCDirector.sharedDirector().getRunningScene().getChildren().get(0);
    }

    /** The game's save, one line a map. */
    public static File saveFile() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "save/clear.sav");
    }

    /** Writes the save before a launch. */
    static void save(List<String> lines) {
        try {
            saveFile().getParentFile().mkdirs();
            Files.write(saveFile().toPath(), lines);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Points the SDK at the ad service at base, or (null) at the in-process stand-in, started once and set as
     * tad.server, as TadConfig's static init does (it runs once a JVM); returns the base URL.
     */
    public static String adServer(String base) throws IOException {
        if (standIn == null) System.setProperty("tad.server", standIn = AdServer.start(0));
        if (base == null) base = standIn;
        TadConfig.serverUrl = base + "/";
        TadConfig.inappRequestUrl = base + "/bin/InappRequest/";
        return base;
    }

    /**
     * A new process for the SDK (its static caches, app info, popup tickets and one update download a process are
     * dropped), and the stand-in serves its ads from the first again.
     */
    public static void freshSdk() {
        for (String f : new String[] {"connector", "adQuery", "eventQuery", "infoRequest", "requestedVersion"}) field(SdkContext.class, null, f, null);
        Object shared = field(SdkContext.class, null, "sharedState");
        field(shared.getClass(), shared, "initialized", false);
        field(shared.getClass(), shared, "appInfo", null);
        field(AdLoader.class, AdLoader.getInstance(), "worker", null);
        Object tickets = field(AdPopupView.class, null, "ticketCounter");
        ((List<?>) field(tickets.getClass(), tickets, "tickets")).clear();
        synchronized (AdServer.class) {
            ((Map<?, ?>) field(AdServer.class, null, "TURNS")).clear();
        }
    }

    /** Ends the app (every activity finishes) and waits till the strip's ad worker has stopped, so none of its requests runs into the next test. */
    public void quit() throws Exception {
        if (stack.isEmpty()) return;
        Object core = field(AdView.class, adView(), "core");
        Object manager = field(AdRenderManager.class, await(() -> field(DynamicAdView.class, core, "renderManager")), "renderer");
        Thread worker = (Thread) field(manager.getClass(), manager, "asyncThread");
        for (int n = stack.size() - 1; n >= 0; n--) stack.get(n).get().finish();
        await(() -> !worker.isAlive());
    }

    /** The AdView in the game's strip. */
    public ViewGroup adView() {
        return (ViewGroup) ((ViewGroup) game.findViewById(R.id.linearLayoutAd)).getChildAt(0);
    }

    /** Idles the game (the SDK's threads take real time) until value gives neither null nor false; 60 s at most. */
    public <T> T await(Callable<T> value) throws Exception {
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            advance(0.05);
            T v = value.call();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
        }
        throw new AssertionError("timed out");
    }

    /** The first view at or under v that p accepts. */
    public static View find(View v, Predicate<View> p) {
        View f = p.test(v) ? v : null;
        for (int i = 0; f == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) f = find(((ViewGroup) v).getChildAt(i), p);
        return f;
    }

    public static <T> T find(View v, Class<T> type) {
        return type.cast(find(v, type::isInstance));
    }

    /** A field the code keeps to itself (o null: static). */
    public static Object field(Class<?> c, Object o, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void field(Class<?> c, Object o, String name, Object value) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            f.set(o, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static CCGLSurfaceView glView(Activity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++)
            if (content.getChildAt(i) instanceof CCGLSurfaceView) return (CCGLSurfaceView) content.getChildAt(i);
        return null;
    }

    /** The foreground activity, or null once every activity of the app has finished. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Does what Android does after the app started or finished activities. */
    void host() {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            Class<? extends Activity> cls = appActivity(i);
            if (cls == null) {
                outside.add(i);
                continue;
            }
            if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
            stack.add(Robolectric.buildActivity(cls, i).setup());
        }
        for (int n = stack.size() - 1; n >= 0; n--) {
            ActivityController<? extends Activity> c = stack.get(n);
            if (!c.get().isFinishing()) continue;
            stack.remove(n);
            if (n == stack.size()) {
                c.pause();
                if (n > 0) stack.get(n - 1).restart().resume();
                c.stop();
            }
            c.destroy();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> appActivity(Intent i) {
        if (i.getComponent() == null) return null;
        try {
            Class<?> c = Class.forName(i.getComponent().getClassName());
            return Activity.class.isAssignableFrom(c) ? (Class<? extends Activity>) c : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Advances the main looper by the given time in frame-sized slices. */
    public void advance(double seconds) {
        for (long left = Math.round(seconds * 1000); left > 0; left -= 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, left)));
            host();
        }
    }

    void press(float x, float y) {
        send(MotionEvent.ACTION_DOWN, x, y);
    }

    void move(float x, float y) {
        send(MotionEvent.ACTION_MOVE, x, y);
    }

    void release(float x, float y) {
        send(MotionEvent.ACTION_UP, x, y);
    }

    /** A tap: press, 0.05 s, release, 0.05 s (so a scene change it makes is shown). */
    void touch(float x, float y) {
        press(x, y);
        advance(0.05);
        release(x, y);
        advance(0.05);
    }

    /** Press at the start, five moves a frame apart to the end point, release there. */
    void drag(float x1, float y1, float x2, float y2) {
        press(x1, y1);
        for (int k = 1; k <= 5; k++) {
            advance(0.016);
            move(x1 + (x2 - x1) * k / 5, y1 + (y2 - y1) * k / 5);
        }
        release(x2, y2);
        advance(0.05);
    }

    /** A finger tap on the centre of a view, delivered through its window as touches are. */
    public void tap(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(now, SystemClock.uptimeMillis(), action, x, y, 0);
            v.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
        advance(0.05);
    }

    /** The foreground window's views: a dialog showing over the top activity, else that activity's. */
    public View foreground() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int n = shown.size() - 1; n >= 0; n--) {
            Context c = shown.get(n).getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (shown.get(n).isShowing() && c == top()) return shown.get(n).getWindow().getDecorView();
        }
        return top().getWindow().getDecorView();
    }

    /** The back key as Android delivers it to the foreground window: KEYCODE_BACK down, then up. */
    void back() {
        View window = foreground();
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            window.dispatchKeyEvent(new KeyEvent(now, now, action, KeyEvent.KEYCODE_BACK, 0));
        }
        host();
        advance(0.05);
    }

    private void send(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        MotionEvent e = MotionEvent.obtain(downTime, now, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
        host();
    }
}

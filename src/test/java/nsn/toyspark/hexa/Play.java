package nsn.toyspark.hexa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the host's part for the start harness and the tests: launches the game with fresh state,
 * keeps the app's activity stack (started activities cover the top one, finished ones uncover
 * it), delivers touches to the GL view (screen pixels, y down) and lets time pass.
 */
public class Play {
    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents started for activities outside the app (not run), in order. */
    public final List<Intent> outside = new ArrayList<>();
    public final Cocos2dTetsActivity game;
    final CCGLSurfaceView view;
    private long downTime;

    public Play() {
        reset();
        ActivityController<Cocos2dTetsActivity> c = Robolectric.buildActivity(Cocos2dTetsActivity.class).setup();
        stack.add(c);
        game = c.get();
        view = glView(game);
        host();
    }

    /** Robolectric keeps static state between tests: end the director, drop the game's singletons. */
    static void reset() {
        CCDirector.sharedDirector().end();
        try {
            for (Class<?> c : new Class<?>[] {StageSeting.class, BlockSpriteMake.class}) {
                Field f = c.getDeclaredField("uniqueInstance");
                f.setAccessible(true);
                f.set(null, null);
            }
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

    /** The back key, delivered to the foreground activity. */
    void back() {
        top().onBackPressed();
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

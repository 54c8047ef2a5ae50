// Stand-in for the cocos2d-android engine class CCDirector, written for this game.
package org.cocos2d.nodes;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.cocos2d.layers.CCScene;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCDirector {
    public static final int kCCDeviceOrientationPortrait = 1;

    private static final CCDirector shared = new CCDirector();
    // Nodes in the running scene; their actions and timers are stepped each frame.
    static final LinkedHashSet<CCNode> live = new LinkedHashSet<CCNode>();

    private final ArrayList<CCScene> stack = new ArrayList<CCScene>();
    private final List<Throwable> errors = new ArrayList<Throwable>();
    private CCScene running, next;
    private boolean paused, zeroDt;
    private View view;
    private Activity activity;
    private Handler handler;
    private long intervalMs = 17, last;
    private final Runnable frame = new Runnable() {
        public void run() {
            drawFrame();
        }
    };

    public static CCDirector sharedDirector() {
        return shared;
    }

    static void failed(String where, Throwable t) {
        Log.e("cocos2d", "exception in " + where, t);
        shared.errors.add(t);
    }

    public CGSize winSize() {
        // The size comes from the display metrics, not from the attached view, whose size the
        // engine uses as the window size.
        DisplayMetrics m = (view != null ? view.getResources() : Resources.getSystem()).getDisplayMetrics();
        return CGSize.make(m.widthPixels, m.heightPixels);
    }

    /**
     * This stub only flips y, while the engine's conversion also takes the device orientation into
     * account.
     */
    public CGPoint convertToGL(CGPoint p) {
        return CGPoint.ccp(p.x, winSize().height - p.y);
    }

    public boolean attachInView(View v) {
        view = v;
        activity = v.getContext() instanceof Activity ? (Activity) v.getContext() : null;
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        handler.removeCallbacks(frame);
        last = SystemClock.uptimeMillis();
        handler.postDelayed(frame, intervalMs);
        return true;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setDeviceOrientation(int orientation) {
        if (activity != null) activity.setRequestedOrientation(orientation == kCCDeviceOrientationPortrait
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void setAnimationInterval(double seconds) {
        intervalMs = Math.max(1, Math.round(seconds * 1000));
    }

    // One frame: actions then timers (unless paused), then the pending scene change.
    private void drawFrame() {
        long now = SystemClock.uptimeMillis();
        float dt = zeroDt ? 0 : (now - last) / 1000f;
        zeroDt = false;
        last = now;
        if (!paused) {
            List<CCNode> nodes = new ArrayList<CCNode>(live);
            for (CCNode n : nodes) if (n.isRunning()) n.stepActions(dt);
            for (CCNode n : nodes) if (n.isRunning()) n.stepTimers(dt);
        }
        if (next != null) {
            if (running != null) {
                running.onExit();
                if (!stack.contains(running)) running.cleanup();
            }
            running = next;
            next = null;
            running.onEnter();
        }
        if (handler != null) handler.postDelayed(frame, intervalMs);
    }

    public void pushScene(CCScene scene) {
        stack.add(scene);
        next = scene;
    }

    public void replaceScene(CCScene scene) {
        stack.set(stack.size() - 1, scene);
        next = scene;
    }

    public void popScene() {
        stack.remove(stack.size() - 1);
        if (stack.isEmpty()) end();
        else next = stack.get(stack.size() - 1);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        if (!paused) return;
        paused = false;
        zeroDt = true;
    }

    // Stops everything and leaves the director as new (the game kills the process next).
    public void end() {
        if (running != null) {
            running.onExit();
            running.cleanup();
            running = null;
        }
        for (CCScene s : stack) s.cleanup();
        stack.clear();
        next = null;
        paused = false;
        if (handler != null) handler.removeCallbacks(frame);
        handler = null;
    }

    public CCScene getRunningScene() {
        return running;
    }

    public int sceneCount() {
        return stack.size();
    }

    public boolean isPaused() {
        return paused;
    }

    // Exceptions swallowed in timers and callbacks (the live list).
    public List<Throwable> errors() {
        return errors;
    }
}

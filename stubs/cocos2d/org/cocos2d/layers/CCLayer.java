// Stand-in for the cocos2d-android engine class CCLayer, written for this game.
package org.cocos2d.layers;

import android.view.MotionEvent;

import java.util.ArrayList;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

public class CCLayer extends CCNode {
    // Touch-enabled layers that are running, in registration order.
    private static final ArrayList<CCLayer> touchLayers = new ArrayList<CCLayer>();
    private boolean touchEnabled;

    protected CCLayer() {
        setContentSize(CCDirector.sharedDirector().winSize());
    }

    public void setIsTouchEnabled(boolean enabled) {
        if (enabled == touchEnabled) return;
        touchEnabled = enabled;
        if (!isRunning()) return;
        if (enabled) touchLayers.add(this);
        else touchLayers.remove(this);
    }

    public void onEnter() {
        super.onEnter();
        if (touchEnabled) touchLayers.add(this);
    }

    public void onExit() {
        touchLayers.remove(this);
        super.onExit();
    }

    public boolean ccTouchesBegan(MotionEvent event) {
        return true;
    }

    public boolean ccTouchesMoved(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesEnded(MotionEvent event) {
        return false;
    }

    // Hands a touch to the registered layers until one returns true; handler exceptions propagate.
    public static boolean dispatchTouch(MotionEvent event) {
        for (CCLayer l : new ArrayList<CCLayer>(touchLayers)) {
            boolean taken;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: taken = l.ccTouchesBegan(event); break;
                case MotionEvent.ACTION_MOVE: taken = l.ccTouchesMoved(event); break;
                case MotionEvent.ACTION_UP: taken = l.ccTouchesEnded(event); break;
                // ACTION_CANCEL and the multi-pointer actions reach no layer in this stub, while
                // the engine's touch dispatcher passes a cancel on to ccTouchesCancelled.
                default: return false;
            }
            if (taken) return true;
        }
        return false;
    }
}

// Stand-in for the cocos2d-android engine class CCRepeatForever, written for this game.
package org.cocos2d.actions.base;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

public class CCRepeatForever extends CCAction {
    private final CCIntervalAction inner;
    private float elapsed;
    private boolean firstTick;

    private CCRepeatForever(CCIntervalAction inner) {
        this.inner = inner;
    }

    public static CCRepeatForever action(CCIntervalAction action) {
        return new CCRepeatForever(action);
    }

    public void start(CCNode node) {
        super.start(node);
        inner.start(node);
        elapsed = 0;
        firstTick = true;
    }

    public void step(float dt) {
        if (firstTick) firstTick = false;
        else elapsed += dt;
        float d = inner.getDuration();
        if (d <= 0) {
            inner.update(1);
            inner.start(target);
            return;
        }
        // Restarts the inner action for each whole duration passed; the engine restarts it at most
        // once per step.
        while (elapsed >= d) {
            inner.update(1);
            elapsed -= d;
            inner.start(target);
        }
        inner.update(elapsed / d);
    }

    public boolean isDone() {
        return false;
    }
}

// Stand-in for the cocos2d-android engine class CCFiniteTimeAction, written for this game.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public abstract class CCFiniteTimeAction extends CCAction {
    protected final float duration;
    private float elapsed;
    private boolean firstTick;

    protected CCFiniteTimeAction(float duration) {
        this.duration = duration;
    }

    public float getDuration() {
        return duration;
    }

    public void start(CCNode node) {
        super.start(node);
        elapsed = 0;
        firstTick = true;
    }

    // The first step counts no time; duration 0 finishes on it.
    public void step(float dt) {
        if (firstTick) firstTick = false;
        else elapsed += dt;
        update(duration <= 0 ? 1 : Math.min(1, elapsed / duration));
    }

    public boolean isDone() {
        return elapsed >= duration;
    }

    // t runs from 0 to 1 over the duration.
    public abstract void update(float t);
}

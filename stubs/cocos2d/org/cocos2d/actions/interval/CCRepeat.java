// Stand-in for the cocos2d-android engine class CCRepeat, written for this game.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCRepeat extends CCIntervalAction {
    private final CCFiniteTimeAction inner;
    private final int times;
    private int count;
    private boolean innerStarted;

    private CCRepeat(CCFiniteTimeAction inner, int times) {
        super(Math.max(0, inner.getDuration()) * times);
        this.inner = inner;
        this.times = times;
    }

    public static CCRepeat action(CCFiniteTimeAction action, int times) {
        return new CCRepeat(action, times);
    }

    public void start(CCNode node) {
        super.start(node);
        count = 0;
        innerStarted = false;
    }

    // Each round restarts the inner action from the node's state at that time.
    public void update(float t) {
        float d = Math.max(0, inner.getDuration()), e = t * duration;
        while (count < times) {
            if (!innerStarted) {
                inner.start(target);
                innerStarted = true;
            }
            if (t < 1 && d > 0 && e < (count + 1) * d) {
                inner.update((e - count * d) / d);
                return;
            }
            inner.update(1);
            count++;
            innerStarted = false;
        }
    }
}

// Stand-in for the cocos2d-android engine class CCSequence, written for this game.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCSequence extends CCIntervalAction {
    private final CCFiniteTimeAction[] list;
    private int current; // index of the child now running
    private boolean currentStarted;
    private float begin; // time at which the current child began

    private CCSequence(CCFiniteTimeAction[] list, float duration) {
        super(duration);
        this.list = list;
    }

    public static CCSequence actions(CCFiniteTimeAction first, CCFiniteTimeAction... rest) {
        CCFiniteTimeAction[] list = new CCFiniteTimeAction[rest.length + 1];
        list[0] = first;
        System.arraycopy(rest, 0, list, 1, rest.length);
        float d = 0;
        for (CCFiniteTimeAction a : list) d += Math.max(0, a.getDuration());
        return new CCSequence(list, d);
    }

    public void start(CCNode node) {
        super.start(node);
        current = 0;
        currentStarted = false;
        begin = 0;
    }

    // Finishes every child whose end has passed (instant ones fire once), then updates the current one.
    public void update(float t) {
        float e = t * duration;
        while (current < list.length) {
            CCFiniteTimeAction a = list[current];
            float d = Math.max(0, a.getDuration());
            if (!currentStarted) {
                a.start(target);
                currentStarted = true;
            }
            if (t < 1 && e < begin + d) {
                a.update((e - begin) / d);
                return;
            }
            a.update(1);
            begin += d;
            current++;
            currentStarted = false;
        }
    }
}

// Stand-in for the cocos2d-android engine class CCSpawn, written for this game.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCSpawn extends CCIntervalAction {
    private final CCFiniteTimeAction[] list;
    private final boolean[] finished;

    private CCSpawn(CCFiniteTimeAction[] list, float duration) {
        super(duration);
        this.list = list;
        finished = new boolean[list.length];
    }

    public static CCSpawn actions(CCFiniteTimeAction first, CCFiniteTimeAction... rest) {
        CCFiniteTimeAction[] list = new CCFiniteTimeAction[rest.length + 1];
        list[0] = first;
        System.arraycopy(rest, 0, list, 1, rest.length);
        float d = 0;
        for (CCFiniteTimeAction a : list) d = Math.max(d, a.getDuration());
        return new CCSpawn(list, d);
    }

    public void start(CCNode node) {
        super.start(node);
        for (int i = 0; i < list.length; i++) {
            finished[i] = false;
            list[i].start(node);
        }
    }

    public void update(float t) {
        float e = t * duration;
        for (int i = 0; i < list.length; i++) {
            if (finished[i]) continue;
            float d = list[i].getDuration();
            float local = t >= 1 || d <= 0 ? 1 : Math.min(1, e / d);
            list[i].update(local);
            finished[i] = local >= 1;
        }
    }
}

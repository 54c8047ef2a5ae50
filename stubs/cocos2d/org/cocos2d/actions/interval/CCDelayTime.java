// Stand-in for the cocos2d-android engine class CCDelayTime, written for this game.
package org.cocos2d.actions.interval;

public class CCDelayTime extends CCIntervalAction {
    private CCDelayTime(float d) {
        super(d);
    }

    public static CCDelayTime action(float t) {
        return new CCDelayTime(t);
    }

    public static CCDelayTime action_3(float t) {
        return new CCDelayTime(t);
    }

    public void update(float t) {
    }
}

// Stand-in for the cocos2d-android engine class CCFadeIn, written for this game.
package org.cocos2d.actions.interval;

public class CCFadeIn extends CCIntervalAction {
    private CCFadeIn(float d) {
        super(d);
    }

    public static CCFadeIn action(float t) {
        return new CCFadeIn(t);
    }

    public static CCFadeIn action_3(float t) {
        return new CCFadeIn(t);
    }

    public void update(float t) {
        target.setOpacity(255 * t);
    }
}

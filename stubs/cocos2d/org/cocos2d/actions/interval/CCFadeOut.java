// Stand-in for the cocos2d-android engine class CCFadeOut, written for this game.
package org.cocos2d.actions.interval;

public class CCFadeOut extends CCIntervalAction {
    private CCFadeOut(float d) {
        super(d);
    }

    public static CCFadeOut action(float t) {
        return new CCFadeOut(t);
    }

    public static CCFadeOut action_3(float t) {
        return new CCFadeOut(t);
    }

    public void update(float t) {
        target.setOpacity(255 * (1 - t));
    }
}

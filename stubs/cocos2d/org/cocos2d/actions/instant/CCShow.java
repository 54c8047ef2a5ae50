// Stand-in for the cocos2d-android engine class CCShow, written for this game.
package org.cocos2d.actions.instant;

public class CCShow extends CCInstantAction {
    public static CCShow action() {
        return new CCShow();
    }

    public static CCShow action_2() {
        return new CCShow();
    }

    public void update(float t) {
        target.setVisible(true);
    }
}

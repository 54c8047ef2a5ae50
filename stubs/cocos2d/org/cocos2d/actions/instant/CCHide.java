// Stand-in for the cocos2d-android engine class CCHide, written for this game.
package org.cocos2d.actions.instant;

public class CCHide extends CCInstantAction {
    public static CCHide action() {
        return new CCHide();
    }

    public static CCHide action_2() {
        return new CCHide();
    }

    public static CCHide action(float ignored) {
        return new CCHide();
    }

    public void update(float t) {
        target.setVisible(false);
    }
}

// Stand-in for the cocos2d-android engine class CCHide, written for this game.
package org.cocos2d.actions.instant;

import org.cocos2d.nodes.CCNode;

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

    // Takes effect when run, as the engine applies an instant action.
    public void start(CCNode node) {
        super.start(node);
        update(1);
    }

    public void update(float t) {
        target.setVisible(false);
    }
}

// Stand-in for the cocos2d-android engine class CCShow, written for this game.
package org.cocos2d.actions.instant;

import org.cocos2d.nodes.CCNode;

public class CCShow extends CCInstantAction {
    public static CCShow action() {
        return new CCShow();
    }

    public static CCShow action_2() {
        return new CCShow();
    }

    // Takes effect when run, as the engine applies an instant action.
    public void start(CCNode node) {
        super.start(node);
        update(1);
    }

    public void update(float t) {
        target.setVisible(true);
    }
}

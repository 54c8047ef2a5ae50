// Stand-in for the cocos2d-android engine class CCFlipX, written for this game.
package org.cocos2d.actions.instant;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

public class CCFlipX extends CCInstantAction {
    private final boolean flip;

    private CCFlipX(boolean flip) {
        this.flip = flip;
    }

    public static CCFlipX action(boolean flip) {
        return new CCFlipX(flip);
    }

    // Takes effect when run, as the engine applies an instant action.
    public void start(CCNode node) {
        super.start(node);
        update(1);
    }

    public void update(float t) {
        ((CCSprite) target).setFlipX(flip);
    }
}

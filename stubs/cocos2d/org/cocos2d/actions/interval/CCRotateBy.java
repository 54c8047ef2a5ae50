// Stand-in for the cocos2d-android engine class CCRotateBy, written for this game.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCRotateBy extends CCIntervalAction {
    private final float angle;
    private float from;

    private CCRotateBy(float d, float angle) {
        super(d);
        this.angle = angle;
    }

    public static CCRotateBy action(float t, float angle) {
        return new CCRotateBy(t, angle);
    }

    public void start(CCNode node) {
        super.start(node);
        from = node.getRotation();
    }

    public void update(float t) {
        target.setRotation(from + angle * t);
    }
}

// Stand-in for the cocos2d-android engine class CCScaleBy, written for this game.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCScaleBy extends CCIntervalAction {
    private final float byX, byY;
    private float fromX, fromY;

    private CCScaleBy(float d, float sx, float sy) {
        super(d);
        byX = sx;
        byY = sy;
    }

    public static CCScaleBy action(float t, float scale) {
        return new CCScaleBy(t, scale, scale);
    }

    public static CCScaleBy action(float t, float scaleX, float scaleY) {
        return new CCScaleBy(t, scaleX, scaleY);
    }

    public void start(CCNode node) {
        super.start(node);
        fromX = node.getScaleX();
        fromY = node.getScaleY();
    }

    public void update(float t) {
        target.setScaleX(fromX + (fromX * byX - fromX) * t);
        target.setScaleY(fromY + (fromY * byY - fromY) * t);
    }
}

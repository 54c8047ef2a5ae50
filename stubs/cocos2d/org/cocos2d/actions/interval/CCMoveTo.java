// Stand-in for the cocos2d-android engine class CCMoveTo, written for this game.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveTo extends CCIntervalAction {
    private final CGPoint end;
    protected CGPoint from, delta;

    protected CCMoveTo(float d, CGPoint p) {
        super(d);
        end = CGPoint.ccp(p.x, p.y);
    }

    public static CCMoveTo action(float t, CGPoint pos) {
        return new CCMoveTo(t, pos);
    }

    public void start(CCNode node) {
        super.start(node);
        from = node.getPosition();
        delta = CGPoint.ccp(end.x - from.x, end.y - from.y);
    }

    public void update(float t) {
        target.setPosition(from.x + delta.x * t, from.y + delta.y * t);
    }
}

// Stand-in for the cocos2d-android engine class CCMoveBy, written for this game.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

// Moves relative to the position the node has when the action starts.
public class CCMoveBy extends CCMoveTo {
    private final CGPoint by;

    private CCMoveBy(float d, CGPoint p) {
        super(d, p);
        by = CGPoint.ccp(p.x, p.y);
    }

    public static CCMoveBy action(float t, CGPoint delta) {
        return new CCMoveBy(t, delta);
    }

    public void start(CCNode node) {
        super.start(node);
        delta = CGPoint.ccp(by.x, by.y);
    }
}

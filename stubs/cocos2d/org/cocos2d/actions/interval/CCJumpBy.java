// Stand-in for the cocos2d-android engine class CCJumpBy, written for this game.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCJumpBy extends CCIntervalAction {
    private final CGPoint delta;
    private final float height;
    private final int jumps;
    private CGPoint from;

    private CCJumpBy(float d, CGPoint delta, float height, int jumps) {
        super(d);
        this.delta = CGPoint.ccp(delta.x, delta.y);
        this.height = height;
        this.jumps = jumps;
    }

    public static CCJumpBy action(float t, CGPoint delta, float height, int jumps) {
        return new CCJumpBy(t, delta, height, jumps);
    }

    public void start(CCNode node) {
        super.start(node);
        from = node.getPosition();
    }

    public void update(float t) {
        // Arcs follow |sin| here; the engine uses parabolas, 4 * height * f * (1 - f) for jump
        // fraction f.
        float y = height * (float) Math.abs(Math.sin(Math.PI * jumps * t));
        target.setPosition(from.x + delta.x * t, from.y + delta.y * t + y);
    }
}

// Stand-in for the cocos2d-android engine class CGPoint, written for this game.
package org.cocos2d.types;

public class CGPoint {
    public float x, y;

    public CGPoint() {
    }

    public static CGPoint ccp(float x, float y) {
        CGPoint p = new CGPoint();
        p.x = x;
        p.y = y;
        return p;
    }

    public static CGPoint make(float x, float y) {
        return ccp(x, y);
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }
}

// Stand-in for the cocos2d-android engine class CGRect, written for this game.
package org.cocos2d.types;

public class CGRect {
    public final CGPoint origin = new CGPoint();
    public final CGSize size = new CGSize();

    public CGRect() {
    }

    public static CGRect make(float x, float y, float w, float h) {
        CGRect r = new CGRect();
        r.origin.set(x, y);
        r.size.width = w;
        r.size.height = h;
        return r;
    }

    // Half-open, and an empty rect contains nothing.
    public boolean contains(float x, float y) {
        return size.width > 0 && size.height > 0 && x >= origin.x && x < origin.x + size.width
                && y >= origin.y && y < origin.y + size.height;
    }
}

// Stand-in for the cocos2d-android engine class CCAnimation, written for this game.
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.List;

public class CCAnimation {
    final String name;
    private final float delay;
    private final ArrayList<CCSpriteFrame> frames;

    private CCAnimation(String name, float delay, ArrayList<CCSpriteFrame> frames) {
        this.name = name;
        this.delay = delay;
        this.frames = new ArrayList<CCSpriteFrame>(frames); // callers reuse and clear their list
    }

    public static CCAnimation animation(String name, float delay, ArrayList<CCSpriteFrame> frames) {
        return new CCAnimation(name, delay, frames);
    }

    public List<CCSpriteFrame> frames() {
        return frames;
    }

    public float delay() {
        return delay;
    }
}

// Stand-in for the cocos2d-android engine class CCAnimate, written for this game.
package org.cocos2d.actions.interval;

import java.util.List;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;

// Shows frame floor(t * n), keeping the last one at the end.
public class CCAnimate extends CCIntervalAction {
    private final List<CCSpriteFrame> frames;

    private CCAnimate(CCAnimation anim) {
        super(anim.delay() * anim.frames().size());
        frames = anim.frames();
    }

    public static CCAnimate action(CCAnimation anim, boolean restoreOriginalFrame) {
        return new CCAnimate(anim);
    }

    public void update(float t) {
        if (frames.isEmpty()) return;
        ((CCSprite) target).setDisplayFrame(frames.get(Math.min(frames.size() - 1, (int) (t * frames.size()))));
    }
}

/*
 * Sprite that loops an animation forever from the moment it is built. The animation is either made
 * here from a given frame list at 0.4 s per frame, or a prebuilt one fetched from BlockSpriteMake
 * by index.
 */
package nsn.toyspark.hexa;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;

/***************
 *  아이템 블럭
 *
 ***************/
public class BubbleBlockSprite extends CCSprite {

    BubbleBlockSprite(CCSpriteFrame Frame, ArrayList<CCSpriteFrame> Animation) {
        super(Frame);
        animation(Animation);
    }

    BubbleBlockSprite(CCSpriteFrame Frame, int index) {
        super(Frame);
        animation(index);
    }

    private void animation(ArrayList<CCSpriteFrame> Animation) {


        // At 0.4 s per frame, a four-frame list loops every 1.6 s. The false argument leaves the
        // last frame showing instead of restoring the original frame.
        CCAnimation animation = CCAnimation.animation("run", 0.4f, Animation);
        addAnimation(animation);
        runAction(CCRepeatForever.action
                (CCAnimate.action(animation, false)));
    }

    /**
     * Unlike the list version, this does not register the animation on the sprite. It only runs
     * it.
     */
    private void animation(int index) {
        runAction(CCRepeatForever.action(CCAnimate.action(BlockSpriteMake.getInstance().getBubbleBlockAnimation(index), false)));
    }
}

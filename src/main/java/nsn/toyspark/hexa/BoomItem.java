/*
 * Builds an item sprite from four frames in BlockSpriteMake's boom item list. Frames 0 and 1 are
 * layered on the null1.png base frame, and frame 1 blinks forever. setClick replaces both layers
 * with frames 2 and 3 and blinks the top layer once quickly, after which the node removes itself
 * through the remover callback. The list must therefore hold at least four frames.
 */
package nsn.toyspark.hexa;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCRepeat;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;

/*******************
 *    터져 버리는 아이템
 *
 ******************/
public class BoomItem extends CCSprite {

    /**
     * Fetched when each instance is created. The constructor and Broken read indices 0 to 3.
     */
    ArrayList<CCSpriteFrame> Animation = BlockSpriteMake.getInstance().getBoomItem();
    CCSprite sprite00 = CCSprite.sprite(Animation.get(0));
    CCSprite sprite01;

    BoomItem() {
        super(BlockSpriteMake.getInstance().getBlockFrame("null1.png"));
        sprite00.setAnchorPoint(0.1f, 0.1f);
        sprite01 = CCSprite.sprite(Animation.get(1));
        sprite01.setAnchorPoint(0.1f, 0.1f);

        // One blink cycle lasts 2 s: 0.5 s fading out, 0.5 s hidden, 0.5 s fading in and 0.5 s
        // shown.
        sprite01.runAction(CCRepeatForever.action(CCSequence.actions(CCFadeOut.action_3(0.5f),
                CCDelayTime.action_3(0.5f),
                CCFadeIn.action_3(0.5f),
                CCDelayTime.action_3(0.5f))));

        addChild(sprite00, 1);
        addChild(sprite01, 2);

    }

    public void setClick() {
        this.Broken();
    }

    public ArrayList<CCSpriteFrame> getAnimation() {
        return Animation;
    }

    private void Broken() {
        // The old layers are detached with cleanup false, so this call does not stop their
        // actions. The new sprites then take the same z orders 1 and 2.
        removeChild(sprite00,false);
        removeChild(sprite01,false);
        sprite00 = CCSprite.sprite(Animation.get(2));
        sprite00.setAnchorPoint(0.1f, 0.1f);

        sprite01 = CCSprite.sprite(Animation.get(3));
        sprite01.setAnchorPoint(0.1f, 0.1f);
        // The single blink takes 0.4 s and the fade-in adds 0.2 s, so remover runs about 0.6 s
        // after the click.
        sprite01.runAction(CCSequence.actions(CCRepeat.action(CCSequence.actions(CCFadeOut.action_3(0.1f),
                        CCDelayTime.action_3(0.1f),
                        CCFadeIn.action_3(0.1f),
                        CCDelayTime.action_3(0.1f)), 1),
                        CCFadeIn.action_3(0.2f),
                        CCCallFunc.action(this, "remover")));

        addChild(sprite00, 1);
        addChild(sprite01, 2);

    }

    /**
     * Called by name through CCCallFunc at the end of the breaking sequence. It cancels any
     * schedule under that name before the node detaches itself.
     */
    public void remover() {
        this.unschedule("remover");
        removeSelf();
    }
}

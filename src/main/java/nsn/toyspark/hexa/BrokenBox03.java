/*
 * Stacks three frames from the given list as children anchored at (0.05, 0), with z orders 0, 1
 * and 2 so each later piece draws above the earlier ones. setCount calls Broken, which knocks off
 * only the top piece, sprite02, while the two lower pieces stay. remover cancels any schedule
 * named remover and detaches the box. The list must hold at least three frames.
 */
package nsn.toyspark.hexa;

import java.util.ArrayList;

import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCJumpBy;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.types.CGPoint;

/*******************
 *    블럭 깨기용 박스 스프라이트 [ 하나씩 블럭 깰때마다 갱신  ]
 *
 ******************/
public class BrokenBox03 extends CCSprite {


    CCSprite sprite00;
    CCSprite sprite01;
    CCSprite sprite02;
    ArrayList<CCSpriteFrame> Animation;

    BrokenBox03(ArrayList<CCSpriteFrame> Animation) {
        super(BlockSpriteMake.getInstance().getBlockFrame("null1.png"));
        sprite00 = CCSprite.sprite(Animation.get(0));
        sprite00.setAnchorPoint(0.05f, 0f);

        sprite01 = CCSprite.sprite(Animation.get(1));
        sprite01.setAnchorPoint(0.05f, 0f);

        sprite02 = CCSprite.sprite(Animation.get(2));
        sprite02.setAnchorPoint(0.05f, 0f);

        addChild(sprite00);
        // The explicit z orders keep sprite02, the piece Broken animates, above the other two.
        addChild(sprite01,1);
        addChild(sprite02,2);
        this.Animation = Animation;

    }

    /**
     * Each call starts the same action on sprite02 again, since no count is kept here.
     */
    public void setCount() {
        Broken();
    }

    /**
     * Returns the same list that was passed to the constructor.
     */
    public ArrayList<CCSpriteFrame> getAnimation() {
        return Animation;
    }

    private void Broken() {


        // sprite02 jumps once by (120, -700) over 1 s with a 120-unit arc and turns 120 degrees in
        // 0.6 s. At 0.6 s an instant fade hides it before the jump ends.
        sprite02.runAction(CCSpawn.actions(CCJumpBy.action(1f,
                CGPoint.ccp(120, -700f), 120, 1),
                CCRotateBy.action(0.6f, 120),
                CCSequence.actions(CCDelayTime.action_3(0.6f),
                        CCFadeOut.action_3(0)
                )));

    }

    public void remover() {
        this.unschedule("remover");
        removeSelf();
    }
}

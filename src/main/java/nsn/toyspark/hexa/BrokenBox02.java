/*
 * Stacks two frames from the given list as children anchored at (0.05, 0). Both share z order 0,
 * so the second one added draws above the first. setCount calls Broken, which throws the upper
 * piece away while the lower one stays, and remover detaches the whole box.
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
public class BrokenBox02 extends CCSprite {


    CCSprite sprite00;
    CCSprite sprite01;
    ArrayList<CCSpriteFrame> Animation;

    BrokenBox02(ArrayList<CCSpriteFrame> Animation) {
        super(BlockSpriteMake.getInstance().getBlockFrame("null1.png"));
        sprite00 = CCSprite.sprite(Animation.get(0));
        sprite00.setAnchorPoint(0.05f, 0f);
        sprite01 = CCSprite.sprite(Animation.get(1));
        sprite01.setAnchorPoint(0.05f, 0f);
        addChild(sprite00);
        addChild(sprite01);
        this.Animation = Animation;

    }

    public void setCount() {
        Broken();
    }

    public ArrayList<CCSpriteFrame> getAnimation() {
        return Animation;
    }

    private void Broken() {


        // Three actions run at once: a single 1 s jump by (120, -700) with a 120-unit arc, a 120
        // degree turn over 0.6 s, and a 0.6 s wait followed by an instant fade. The piece
        // therefore vanishes partway through its fall.
        sprite01.runAction(CCSpawn.actions(CCJumpBy.action(1f,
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

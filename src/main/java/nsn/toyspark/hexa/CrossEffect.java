/*
 * Effect sprite placed at (20, 100) that plays the given frames once, at frameInterval seconds
 * each, and removes itself after time seconds through the selfDie schedule.
 */
package nsn.toyspark.hexa;

import java.util.ArrayList;

import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSpriteFrame;

public class CrossEffect extends EffectSprite {

    CrossEffect(float time, ArrayList<CCSpriteFrame> cros, float frameInterval) {
        super("bird0_00.png", time);
        setAnchorPoint(0f, 0f);
        setPosition(20f, 100f);
        // If time is shorter than the frame count times frameInterval, the animation is cut short.
        // For example, 5 frames at 0.1 s need 0.5 s.
        schedule("selfDie", time);
        CCAnimation cross = CCAnimation.animation("run", (frameInterval), cros);


        addAnimation(cross);
        runAction(CCAnimate.action(cross, false));


    }



    /** 셀프 삭제 **/
    @Override
    public void selfDie(float dt){
        // Unscheduling first keeps selfDie from firing again before the node is removed.
        this.unschedule("selfDie");
        this.removeSelf();
    }
}

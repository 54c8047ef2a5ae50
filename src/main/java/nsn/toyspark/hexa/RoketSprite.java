/*
 * Builds a looping sprite animation: the constructor hands the first frame and time to
 * EffectSprite, then turns the frame list into a CCAnimation that runs forever.
 */
package nsn.toyspark.hexa;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSpriteFrame;

public class RoketSprite extends EffectSprite {
	// 로켓 발판의 스프라이트 시트 애니메이션을 담당하는 함수입니다.
	RoketSprite(CCSpriteFrame frame, ArrayList<CCSpriteFrame> Animation,float time) {
		super(frame,time);
		animation(Animation);
	}

	private void animation(ArrayList<CCSpriteFrame> Animation) {
		// Each frame shows for 0.4 seconds, so a four-frame list cycles every 1.6 seconds.
		CCAnimation animation = CCAnimation.animation("run",
				0.4f, Animation);
		addAnimation(animation);
		runAction(CCRepeatForever.action(CCAnimate.action(animation, false)));
	}
}

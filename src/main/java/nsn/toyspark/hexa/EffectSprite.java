/*
 * A short-lived effect sprite. The three constructors that take only a time show an image, a
 * frame, or a frame list played once at 0.1 s per frame, then schedule selfDie to remove the node
 * after time seconds. The two that take a delay loop the frames forever with delay as each frame's
 * duration, and schedule no removal.
 */
package nsn.toyspark.hexa;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;

//效果精灵
public class EffectSprite extends CCSprite {

	String name;

	EffectSprite(String imageName, float time) {
		super(imageName);
		schedule("selfDie", time);
	}

	EffectSprite(CCSpriteFrame frame, float time) {
		super(frame);
		schedule("selfDie", time);
	}

	EffectSprite(ArrayList<CCSpriteFrame> Animation, float time) {
		// The first frame is shown before the animation starts, so an empty list throws here.
		super(Animation.get(0));
		animation(Animation);
		schedule("selfDie", time);
	}

	EffectSprite(CCSpriteFrame ccSpriteFrame,
			ArrayList<CCSpriteFrame> Animation, float time, float delay) {
		super(ccSpriteFrame);
		animation(Animation, time, delay);
	}

	EffectSprite(ArrayList<CCSpriteFrame> Animation, float time, float delay) {
		super(Animation.get(0));
		animation(Animation, time, delay);
	}

	private void animation(ArrayList<CCSpriteFrame> Animation) {
		runAction(CCAnimate.action(CCAnimation.animation("run", 0.1f, Animation),
				false));
	}

	private void animation(ArrayList<CCSpriteFrame> Animation, float time,
			float delay) {
		runAction(CCRepeatForever.action(CCAnimate.action(CCAnimation
				.animation("run", delay, Animation), false)));
	}

	public void selfDie(float dt) {
		unschedule("selfDie");
		removeSelf();
	}
}

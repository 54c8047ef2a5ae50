/*
 * Sprite that alternates forever between two frames, starting on the first and holding each for
 * 0.4 s, so one full cycle takes 0.8 s.
 */
package nsn.toyspark.hexa;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;

// 创建精灵动画的组合
public class ItemSpriteBase extends CCSprite {

	ItemSpriteBase(CCSpriteFrame Fram1, CCSpriteFrame Fram2) {
		super(Fram1);
		animation(Fram1, Fram2);
	}

	private void animation(CCSpriteFrame Fram1, CCSpriteFrame Fram2) {
		ArrayList<CCSpriteFrame> Animation = new ArrayList<CCSpriteFrame>();

		Animation.add(Fram1);
		Animation.add(Fram2);
		CCAnimation animation = CCAnimation.animation("run", 0.4f, Animation);
		// The animation is also registered on the sprite under the name run.
		addAnimation(animation);
		runAction(CCRepeatForever.action(CCAnimate.action(animation, false)));
	}
}

/*
 * Makes a block sprite that starts on the given frame and loops the given frame list forever as an
 * animation named run, at 0.4 seconds per frame.
 */
package nsn.toyspark.hexa;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;

public class NomalBlockSprite extends CCSprite {
	NomalBlockSprite(CCSpriteFrame Frame , ArrayList<CCSpriteFrame> Animation){
		super(Frame);
		animation(Animation);
	}
	
	private void animation(ArrayList<CCSpriteFrame> Animation){
		CCAnimation blockAnim = CCAnimation.animation("run", 0.4f, Animation);
		addAnimation(blockAnim);
		
		runAction(CCRepeatForever.action(CCAnimate.action(blockAnim,false)));
	}
}

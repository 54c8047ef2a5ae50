/*
 * Single-stage gem prison whose constructor builds the closed look on an empty base frame: frame 0
 * with a flashing frame 3 overlay. setCount() throws two copies of frame 4 off and swaps in frames
 * 1 and 2, while setCount(int) only swaps the frames. Neither removes the node, so it keeps
 * showing the broken pair.
 */
package nsn.toyspark.hexa;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCJumpBy;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.types.CGPoint;

public class GemPrisonOne extends CCSprite{

	CCSprite sprite00;
	CCSprite sprite01;
	CCSprite sprite02;
	CCSprite sprite03;
	ArrayList<CCSpriteFrame> Animation;
	
	GemPrisonOne(ArrayList<CCSpriteFrame> Animation) {
		super(BlockSpriteMake.getInstance().getBlockFrame("null1.png"));
		sprite00 = CCSprite.sprite(Animation.get(0));
		sprite00.setAnchorPoint(0, 0);
		sprite01 = CCSprite.sprite(Animation.get(3));
		sprite01.setAnchorPoint(0, 0);
		addChild(sprite00);
		addChild(sprite01, 1);
		sprite01.runAction(CCRepeatForever.action(CCSequence.actions(
				CCFadeOut.action(0.5f), CCDelayTime.action(0.5f),
				CCFadeIn.action(0.5f), CCDelayTime.action(0.5f))));
		// Stored after the children are built, since the constructor reads the parameter; the
		// break methods read this field.
		this.Animation=Animation;
	}
	
	public void setCount() {
		prisonBroken();
	}
	
	public void setCount(int i) {
		prisonBrokenImage();
	}
	
	public ArrayList<CCSpriteFrame> getAnimation() {
		return Animation;
	}
	
	private void prisonBroken() {
		stickbroken();
		prisonBrokenImage();
	}
	
	private void stickbroken() {
		// Both pieces start at the origin and jump 200 pixels down in 0.6 s, to 30 left and 60
		// right, turning opposite ways, then fade in 0.1 s.
		sprite02 = CCSprite.sprite(Animation.get(4));
		sprite03 = CCSprite.sprite(Animation.get(4));
		sprite02.setAnchorPoint(0, 0);
		sprite03.setAnchorPoint(0, 0);
		addChild(sprite02);
		addChild(sprite03);
		sprite02.runAction(CCSpawn.actions(
				CCJumpBy.action(0.6f, CGPoint.ccp(-30, -200), 120, 1),
				CCRotateBy.action(0.6f, -120),
				CCSequence.actions(CCDelayTime.action(0.6f), CCFadeOut.action(0.1f))));
		sprite03.runAction(CCSpawn.actions(
				CCJumpBy.action(0.6f, CGPoint.ccp(60, -200), 120, 1),
				CCRotateBy.action(0.6f, 120),
				CCSequence.actions(CCDelayTime.action(0.6f), CCFadeOut.action(0.1f))));
	}
	
	private void prisonBrokenImage() {
		// The flashing overlay is removed with cleanup, so its repeat action stops with it.
		removeChild(sprite00, false);
		removeChild(sprite01, true);
		// Frames 1 and 2 replace the closed pair; the list needs at least five frames for the
		// break to work.
		sprite00 = CCSprite.sprite(Animation.get(1));
		sprite00.setAnchorPoint(0, 0);
		sprite01 = CCSprite.sprite(Animation.get(2));
		sprite01.setAnchorPoint(0, 0);
		addChild(sprite00);
		addChild(sprite01);
	}
	
}

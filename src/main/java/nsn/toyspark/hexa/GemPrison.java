/*
 * Gem prison overlay drawn on an empty base frame from a supplied frame list that needs at least
 * five frames. Count holds the break stage, and each advanceBreak or setCount() moves it on. The
 * first call swaps the flashing closed look for the broken pair while two stick pieces fly off.
 * The next call flings that pair away and removes the node.
 */
package nsn.toyspark.hexa;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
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

//创建宝石监狱的精灵
public class GemPrison extends CCSprite {

	// 监狱精灵的
	CCSprite sprite00;
	CCSprite sprite01;
	CCSprite sprite02;
	CCSprite sprite03;
	// 个数
	private int Count = 1;
	ArrayList<CCSpriteFrame> Animation;

	GemPrison(ArrayList<CCSpriteFrame> Animation) {
		super(BlockSpriteMake.getInstance().getBlockFrame("null1.png"));
		this.Animation = Animation;
		defaultImage();
	}

	public void setCount() {
		advanceBreak();
	}

	/**
	 * Sets the stage directly: 0 rebuilds the closed look and 1 shows the broken pair; other
	 * values only change Count.
	 */
	public void setCount(int i) {
		Count = i;
		if (Count == GameConstant.GEM_PRISON_NOMAL) {// 初始状态
			defaultImage();
		} else if (Count == 1) {
			prisonBrokenImage();
		}
	}

	public int getCount() {
		return Count;
	}

	public ArrayList<CCSpriteFrame> getAnimation() {
		return Animation;
	}

	// 生成宝石监狱图形、程序生成
	public void advanceBreak() {
		// Count starts at 1, so the first call plays the stick break and moves to 2, and the
		// second flings the pieces away; at 0 a call only steps to 1.
		if (Count == GameConstant.GEM_PRISON_FIRST_IMAGE) {
			Count++;
		} else if (Count == GameConstant.GEM_PRISON_LEFT_IMAGE) {
			prisonBroken();
			Count++;
		} else if (Count == GameConstant.GEM_PRISON_RIGHT_IMAGE) {
			Broken();
		}

	}

	private void prisonBroken() {
		stickbroken();
		prisonBrokenImage();
	}

	/**
	 * Frame 0 is the base and frame 3 sits above it at z 1, fading out and back in with 0.5 s
	 * pauses, a 2 s cycle.
	 */
	private void defaultImage() {
		sprite00 = CCSprite.sprite(Animation.get(0));
		sprite00.setAnchorPoint(0, 0);
		sprite01 = CCSprite.sprite(Animation.get(3));
		sprite01.setAnchorPoint(0, 0);
		addChild(sprite00);
		addChild(sprite01, 1);
		sprite01.runAction(CCRepeatForever.action(CCSequence.actions(
				CCFadeOut.action(0.5f), CCDelayTime.action(0.5f),
				CCFadeIn.action(0.5f), CCDelayTime.action(0.5f))));
	}

	/**
	 * Two copies of frame 4 jump 200 pixels down in 0.6 s, to 30 left and 60 right, turning
	 * opposite ways, then fade in 0.1 s.
	 */
	private void stickbroken() {
		sprite02 = CCSprite.sprite(Animation.get(4));
		sprite03 = CCSprite.sprite(Animation.get(4));
		sprite02.setAnchorPoint(0, 0);
		sprite03.setAnchorPoint(0, 0);
		addChild(sprite02);
		addChild(sprite03);
		sprite02.runAction(CCSpawn.actions(
				CCJumpBy.action(0.6f, CGPoint.ccp(-30, -200), 120, 1),
				CCRotateBy.action(0.6f, -120),
				CCSequence.actions(CCDelayTime.action(0.6f),
						CCFadeOut.action(0.1f))));
		sprite03.runAction(CCSpawn.actions(
				CCJumpBy.action(0.6f, CGPoint.ccp(60, -200), 120, 1),
				CCRotateBy.action(0.6f, 120),
				CCSequence.actions(CCDelayTime.action(0.6f),
						CCFadeOut.action(0.1f))));
	}

	private void prisonBrokenImage() {
		// The flashing overlay is removed with cleanup, so its endless fade stops with it.
		removeChild(sprite00, false);
		removeChild(sprite01, true);
		sprite00 = CCSprite.sprite(Animation.get(1));
		sprite00.setAnchorPoint(0, 0);
		sprite01 = CCSprite.sprite(Animation.get(2));
		sprite01.setAnchorPoint(0, 0);
		addChild(sprite00);
		addChild(sprite01);
	}

	private void Broken() {
		// 破坏棍棒
		sprite00.setAnchorPoint(0, 0);
		sprite01.setAnchorPoint(0, 0);
		sprite00.runAction(CCSpawn.actions(
				CCJumpBy.action(0.6f, CGPoint.ccp(-60, -200), 120, 1),
				CCRotateBy.action(0.6f, -120)));
		// remover runs through CCCallFunc once sprite01's 0.6 s jump ends, taking the whole prison
		// off its parent.
		sprite01.runAction(CCSpawn.actions(CCJumpBy.action(0.6f,
				CGPoint.ccp(120, -200), 120, 1), CCRotateBy.action(0.6f, 120),
				CCSequence.actions(CCDelayTime.action(0.6f),
						CCCallFunc.action(this, "remover"))));
	}

	public void remover() {
		unschedule("remover");
		removeSelf();
	}

	
}

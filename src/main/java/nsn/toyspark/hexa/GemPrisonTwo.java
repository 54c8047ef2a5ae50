/*
 * Final-stage gem prison that starts already broken, showing frames 1 and 2 on an empty base
 * frame. setCount() flings both pieces down and outward over 0.6 s. A CCCallFunc at the end of
 * sprite01's sequence then calls remover, which takes the node off its parent.
 */
package nsn.toyspark.hexa;

import java.util.ArrayList;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCJumpBy;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.types.CGPoint;

public class GemPrisonTwo extends CCSprite{

	CCSprite sprite00;
	CCSprite sprite01;
	ArrayList<CCSpriteFrame> Animation;
	
	GemPrisonTwo(ArrayList<CCSpriteFrame> Animation) {
		super(BlockSpriteMake.getInstance().getBlockFrame("null1.png"));
		sprite00 = CCSprite.sprite(Animation.get(1));
		sprite00.setAnchorPoint(0, 0);
		sprite01 = CCSprite.sprite(Animation.get(2));
		sprite01.setAnchorPoint(0, 0);
		addChild(sprite00);
		addChild(sprite01);
		this.Animation=Animation;
	}
	
	public void setCount() {
		Broken();
	}
	
	public ArrayList<CCSpriteFrame> getAnimation() {
		return Animation;
	}

	private void prisonBrokenImage() {
		sprite00 = CCSprite.sprite(Animation.get(1));
		sprite00.setAnchorPoint(0, 0);
		sprite01 = CCSprite.sprite(Animation.get(2));
		sprite01.setAnchorPoint(0, 0);
		addChild(sprite00);
		addChild(sprite01);
	}
	
	private void Broken() {
		sprite00.setAnchorPoint(0, 0);
		sprite01.setAnchorPoint(0, 0);
		// The pieces jump 200 pixels down, one 60 left and one 120 right, arcing 120 high and
		// spinning 120 degrees opposite ways; neither fades, so both stay visible until the node
		// goes.
		sprite00.runAction(CCSpawn.actions(
				CCJumpBy.action(0.6f, CGPoint.ccp(-60, -200), 120, 1),
				CCRotateBy.action(0.6f, -120)));
		sprite01.runAction(CCSpawn.actions(CCJumpBy.action(0.6f, CGPoint.ccp(120, -200),
				120, 1), CCRotateBy.action(0.6f, 120),
				CCSequence.actions(CCDelayTime.action(0.6f), CCCallFunc.action(this, "remover"))));
	}
	
	public void remover() {
		unschedule("remover");
		removeSelf();
	}
	
	
}

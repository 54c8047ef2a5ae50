/*
 * Shows a prison overlay as four piece sprites stacked on a base sprite. setCount shatters it by
 * running Broken, which sends each piece along its own 0.6-second jump and spin. The sequence
 * attached to sprite01 waits the same 0.6 seconds and then calls remover, which takes the whole
 * node, pieces included, out of its parent.
 */
package nsn.toyspark.hexa;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCJumpBy;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Prison extends CCSprite{
	CCSprite sprite00 = CCSprite.sprite(BlockSpriteMake.getInstance().getquestFrame("prison_01.png"));
	CCSprite sprite01;
	CCSprite sprite02;
	CCSprite sprite03;
	Prison(){
		super(BlockSpriteMake.getInstance().getBlockFrame("null1.png"));
		sprite00.setAnchorPoint(0.05f, 0);
		
		sprite01 = CCSprite.sprite(BlockSpriteMake.getInstance().getquestFrame("prison_02.png"));
		sprite01.setAnchorPoint(0.05f, 0);
		
		sprite02 = CCSprite.sprite(BlockSpriteMake.getInstance().getquestFrame("prison_03.png"));
		sprite03 = CCSprite.sprite(BlockSpriteMake.getInstance().getquestFrame("prison_04.png"));
		sprite02.setAnchorPoint(0.05f, 0);
		sprite03.setAnchorPoint(0.05f, 0);
		
		addChild(sprite00);
		addChild(sprite01);
		addChild(sprite02);
		addChild(sprite03);
	}
	public void setCount(){
		Broken();
	}
	
	void Broken(){
		sprite00.runAction(CCSpawn.actions(
				CCJumpBy.action(0.6f, CGPoint.ccp(-60.f, -200.f), 120.0f, 1),
				CCRotateBy.action(0.6f, -120.f)
				));
		
		// CCCallFunc finds remover by its name, so renaming that method breaks the cleanup.
		sprite01.runAction(CCSpawn.actions(
				CCJumpBy.action(0.6f, CGPoint.ccp(120.f, -200.f), 120.0f, 1),
				CCRotateBy.action(0.6f, 120.f),
				CCSequence.actions(CCDelayTime.action(0.6f), CCCallFunc.action(this, "remover"))
				));
		
		// sprite02 and sprite03 fall 150 points instead of 200 and move only 10 points sideways,
		// while sprite00 and sprite01 move 60 and 120 points.
		sprite02.runAction(CCSpawn.actions(
				CCJumpBy.action(0.6f, CGPoint.ccp(-10.f, -150.f), 120.0f, 1),
				CCRotateBy.action(0.6f, -120.f)
				));
		sprite03.runAction(CCSpawn.actions(
				CCJumpBy.action(0.6f, CGPoint.ccp(10.f, -150.f), 120.0f, 1),
				CCRotateBy.action(0.6f, 120.f)
				));
	}
	public void remover(){
		unschedule("remover");
		removeSelf();
	}
}

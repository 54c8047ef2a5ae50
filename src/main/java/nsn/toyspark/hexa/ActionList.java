/*
 * Builds cocos2d actions for the game: a stored callback into Game, delays, a hide-then-rotate
 * sequence and a side-to-side shake.
 */
package nsn.toyspark.hexa;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCHide;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCRepeat;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.types.CGPoint;

public class ActionList {

	private CCCallFunc useskillCallFunc;
	private CCSequence actionHR;
	private CCDelayTime delay;

	public ActionList(Game game){
		// The selector is looked up by name on the game at run time. Renaming Game's method is not
		// caught at compile time.
		useskillCallFunc = CCCallFunc.action(game, "useSkillnullBlockMake");
	}

	public CCCallFunc getUseSkillCallFunc(){
		return useskillCallFunc;
	}

	/**
	 * Each call makes a new delay and overwrites the delay field, so the field holds only the
	 * latest one.
	 */
	public CCDelayTime getCCDelayTime(float time){
		delay = CCDelayTime.action(time);
		return delay;
	}

	public CCSequence getCCSequenceHR(float time, float time2, float Angle){
		actionHR = CCSequence.actions(CCHide.action(time), CCRotateBy.action(time2, Angle));
		return actionHR;
	}

	public CCRepeat getRepeat(){
		// Moves 15 px right and then back, 0.5 s each way, five times. That takes 5 s in total and
		// leaves no net shift.
		return CCRepeat.action(
				CCSequence.actions(CCMoveBy.action(0.5f, CGPoint.ccp(15,0)),
						CCMoveBy.action(0.5f, CGPoint.ccp(-15, 0))), 5);
	}
}

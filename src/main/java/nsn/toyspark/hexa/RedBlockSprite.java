/*
 * Shows the red block, starting on frame r1.png and looping forever the animation that
 * BlockSpriteMake returns for GameConstant.RED_BLOCK.
 */
package nsn.toyspark.hexa;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.nodes.CCSprite;

public class RedBlockSprite extends CCSprite {
	RedBlockSprite(){
		super(BlockSpriteMake.getInstance().getBlockFrame("r1.png"));
		animation();
	}
	
	private void animation(){
		
		runAction(CCRepeatForever.action(CCAnimate.action(BlockSpriteMake.getInstance().getBlockAnimation(GameConstant.RED_BLOCK),false)));
	}
}

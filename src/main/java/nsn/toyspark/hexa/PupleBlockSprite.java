/*
 * Shows the purple block, starting on frame p1.png and looping forever the animation that
 * BlockSpriteMake returns for GameConstant.PURPLE_BLOCK.
 */
package nsn.toyspark.hexa;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.nodes.CCSprite;

public class PupleBlockSprite extends CCSprite {
	PupleBlockSprite(){
		super(BlockSpriteMake.getInstance().getBlockFrame("p1.png"));
		animation();
	}
	
	private void animation(){
		
		runAction(CCRepeatForever.action(CCAnimate.action(BlockSpriteMake.getInstance().getBlockAnimation(GameConstant.PURPLE_BLOCK),false)));
	}
}

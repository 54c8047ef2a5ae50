/*
 * Green block sprite that starts on the g1.png frame and loops forever the green block animation
 * that BlockSpriteMake returns for GREEN_BLOCK.
 */
package nsn.toyspark.hexa;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.nodes.CCSprite;

public class GreenBlockSprite extends CCSprite {

	GreenBlockSprite() {
		super(BlockSpriteMake.getInstance().getBlockFrame("g1.png"));
		animation();
	}

	private void animation() {
		runAction(CCRepeatForever.action(CCAnimate.action(BlockSpriteMake
				.getInstance().getBlockAnimation(GameConstant.GREEN_BLOCK), false)));
	}
	
}

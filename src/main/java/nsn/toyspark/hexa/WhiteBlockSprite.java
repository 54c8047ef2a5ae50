/*
 * Builds a block sprite that starts on frame w1.png from the BlockSpriteMake singleton and loops
 * that singleton's white-block animation forever from construction.
 */
package nsn.toyspark.hexa;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.nodes.CCSprite;

public class WhiteBlockSprite extends CCSprite{

    WhiteBlockSprite(){
        super(BlockSpriteMake.getInstance().getBlockFrame("w1.png"));
        animation();
    }

    private void animation(){
        // 블록 애니메이션
        runAction(CCRepeatForever.action(CCAnimate.action(BlockSpriteMake.getInstance().getBlockAnimation(GameConstant.WHITE_BLOCK), false)));
    }
}

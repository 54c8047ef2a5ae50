/*
 * Builds a block sprite that starts on frame y1.png from the BlockSpriteMake singleton and loops
 * that singleton's yellow-block animation forever from construction.
 */
package nsn.toyspark.hexa;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.nodes.CCSprite;

public class YellowBlockSprite extends CCSprite{


    YellowBlockSprite(){
        super(BlockSpriteMake.getInstance().getBlockFrame("y1.png"));
        animation();
    }

    private void animation(){
        // 블록 애니메이션
        runAction(CCRepeatForever.action(CCAnimate.action(BlockSpriteMake.getInstance().getBlockAnimation(GameConstant.YELLOW_BLOCK), false)));
    }
}

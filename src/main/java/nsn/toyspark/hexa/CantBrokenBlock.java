/*
 * Sprite that shows the frame block_00.png from BlockSpriteMake's item block frames and has no
 * behaviour of its own.
 */
package nsn.toyspark.hexa;

import org.cocos2d.nodes.CCSprite;

/*******************
 *    벽돌
 *
 ******************/
public class CantBrokenBlock extends CCSprite {

    CantBrokenBlock() {
        super(BlockSpriteMake.getInstance().getItemBlockFrame("block_00.png"));
    }

}

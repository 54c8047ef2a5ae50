/*
 * Shows the first frame of the given list as a child anchored at (0.05, 0) on the null1.png base
 * frame, and keeps the list. The list must hold at least one frame.
 */
package nsn.toyspark.hexa;

import java.util.ArrayList;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;

/*******************
 *    블럭 깨기용 박스 스프라이트 [ 하나씩 블럭 깰때마다 갱신  ]
 *
 ******************/
public class BrokenBox01 extends CCSprite {



    CCSprite sprite01;
    CCSprite sprite00;

    ArrayList<CCSpriteFrame> Animation;

    BrokenBox01(ArrayList<CCSpriteFrame> Animation) {
        super(BlockSpriteMake.getInstance().getBlockFrame("null1.png"));
        this.sprite00 = CCSprite.sprite(Animation.get(0));
        sprite00.setAnchorPoint(0.05f, 0f);
        addChild(this.sprite00);
        this.Animation = Animation;
    }



}

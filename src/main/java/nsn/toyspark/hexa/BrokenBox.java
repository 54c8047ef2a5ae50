/*
 * Keeps a frame list for a box sprite built on the null1.png base frame and returns it through
 * getAnimation. setCount routes to Broken, and remover detaches the node after cancelling any
 * schedule named remover.
 */
package nsn.toyspark.hexa;

import java.util.ArrayList;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;

/*******************
 *    블럭 깨기용 박스 스프라이트 [ 하나씩 블럭 깰때마다 갱신  ]
 *
 ******************/
public class BrokenBox extends CCSprite {


    ArrayList<CCSpriteFrame> Animation;

    BrokenBox(ArrayList<CCSpriteFrame> Animation) {
        super(BlockSpriteMake.getInstance().getBlockFrame("null1.png"));
        this.Animation = Animation;
    }

    public BrokenBox(CCSpriteFrame blockFrame) {
    }

    public void setCount() {
        Broken();
    }

    public ArrayList<CCSpriteFrame> getAnimation() {
        return Animation;
    }

    private void Broken() {

    }

    public void remover() {
        this.unschedule("remover");
        removeSelf();
    }
}

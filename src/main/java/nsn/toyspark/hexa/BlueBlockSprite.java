package nsn.toyspark.hexa;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.nodes.CCSprite;

public class BlueBlockSprite extends CCSprite {

	
	//객체가 생성될때 전에 만들어둔 애니메이션을 붙여서 나가게 된다.
	BlueBlockSprite() {
		// Starts on b1.png, the blue loop's first frame, so the loop begins without a jump.
		super(BlockSpriteMake.getInstance().getBlockFrame("b1.png"));
		animation();
	}
	
	private void animation(){
		this.runAction(CCRepeatForever.action(CCAnimate.action(BlockSpriteMake.getInstance().getBlockAnimation(GameConstant.BLUE_BLOCK), false)));  //5는 청(파랑) 블록 애니메이션
	}
}

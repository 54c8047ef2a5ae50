/*
 * Mode selection menu with two image buttons placed about the screen centre; each touch is
 * converted to GL coordinates and hit-tested against both. A hit on unlimit pushes the TestPage
 * scene and a hit on stageGame pushes the stage select scene, each first adding one to
 * StageSeting's hexathisScen counter. scene() wraps a new layer in a fresh scene.
 */
package nsn.toyspark.hexa;

import android.view.MotionEvent;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/**
 * 游戏模式选择的场景
 */
public class GameMode extends CCLayer {
 
	CCSprite stageGame;//动作游戏的模式
	CCSprite unlimit;
	
	/**
	 * Half the window size, which is the screen centre.
	 */
	private int WINDOW_WIDTH_HALF=(int)CCDirector.sharedDirector().winSize().width/2;
    /**
     * The cast applies before the division, so a 481.5-pixel height becomes 481 and then 240.
     */
    private int WINDOW_HEIGHT_HALF=(int) CCDirector.sharedDirector().winSize().height/2;
    
    
	GameMode() {
		this.setIsTouchEnabled(true);

		stageGame=CCSprite.sprite("gamestart.png");
		stageGame.setPosition(CGPoint.ccp(WINDOW_WIDTH_HALF, WINDOW_HEIGHT_HALF));
		addChild(stageGame);
		unlimit=CCSprite.sprite("unlimit.png");
		// The unlimit button sits 100 pixels above the centred stage button.
		unlimit.setPosition(CGPoint.ccp(WINDOW_WIDTH_HALF, WINDOW_HEIGHT_HALF+100));
		addChild(unlimit);
	
	}
	//触摸事件
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		/*判断是否点击*/
		CGPoint cgpoint= CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));
		//开始游戏
		if(unlimit.getBoundingBox().contains(cgpoint.x, cgpoint.y))
		{
			CCScene testPageScene = TestPage.scene();
			StageSeting.getInstance().setHexathisScen(StageSeting.getInstance().getHexathisScen()+1);
			
			// pushScene keeps this menu underneath, so popping the new scene returns here.
			CCDirector.sharedDirector().pushScene(testPageScene);
		}
		if (stageGame.getBoundingBox().contains(cgpoint.x, cgpoint.y)) {		
			CCScene stageScene = StageSelectScene.scene();
			StageSeting.getInstance().setHexathisScen(StageSeting.getInstance().getHexathisScen()+1);
			CCDirector.sharedDirector().pushScene(stageScene);

		}
		return super.ccTouchesBegan(event);
	}	
	public static CCScene scene() {
		CCScene scene = CCScene.node();
		CCLayer GameModelayer = new GameMode();
		scene.addChild(GameModelayer);
		return scene;
	}

	
}

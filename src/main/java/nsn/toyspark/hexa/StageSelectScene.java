/*
 * Lays out a 5 by 10 grid of tiles, each labelled with its column and row, and starts a game when
 * a tile is touched. The touched cell becomes a stage index in StageSeting and the scene counter
 * goes up. The game scene is then pushed on top, so popping it returns here.
 */
package nsn.toyspark.hexa;

import android.util.Log;
import android.view.MotionEvent;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class StageSelectScene extends CCLayer {

	CCSprite[][] stageSprite;

	private final int LEVEL = 5;
	private final int STAGE = 10;

	public StageSelectScene() {
		// Indexed [column][row]: columns sit at x = 60 to 420 in steps of 90, and rows run from y
		// = 760 down to 40 in steps of 80. The labels sit above the sprites at z-order 1.
		stageSprite = new CCSprite[LEVEL][STAGE];

		this.setIsTouchEnabled(true);

		for (int y = 0; y < STAGE; y++) {
			for (int x = 0; x < LEVEL; x++) {
				stageSprite[x][y] = CCSprite.sprite("num.png");
				stageSprite[x][y].setPosition(x * 90 + 60, 760 - (y) * 80);
				this.addChild(stageSprite[x][y]);

				CCLabel stageLabel = CCLabel.makeLabel(x + " - " + y, "Sans",
						30.0f);
				stageLabel.setPosition(x * 90 + 60, 760 - (y) * 80);
				stageLabel.setColor(ccColor3B.ccBLACK);
				this.addChild(stageLabel, 1);
			}
		}
	}

	public boolean ccTouchesBegan(MotionEvent event) {
		CGPoint touchPoint = CCDirector.sharedDirector().convertToGL(
				CGPoint.make(event.getX(), event.getY()));
		for (int y = 0; y < STAGE; y++) {
			for (int x = 0; x < LEVEL; x++) {
				// Row 0 never starts a game. The other nine rows pick stage x*9 + y - 1, so column 1,
				// row 3 is stage 11.
				if (stageSprite[x][y].getBoundingBox().contains(touchPoint.x,
						touchPoint.y) && y > 0) {
					
					// The game starts on touch-down rather than on release.
					StageSeting.getInstance().setHexaStageSet(x*9+y-1);
					Log.d("log","선택 스테이지 : " + ((x*9)+y-1));
					CCScene gameScene = Game.scene();
					
					StageSeting.getInstance().setHexathisScen(StageSeting.getInstance().getHexathisScen()+1);
					CCDirector.sharedDirector().pushScene(gameScene);
				}
			}
		}

		return super.ccTouchesBegan(event);
	}

	public static CCScene scene() {
		CCScene scene = CCScene.node();
		CCLayer StageSelectlayer = new StageSelectScene();
		scene.addChild(StageSelectlayer);
		return scene;
	}

}

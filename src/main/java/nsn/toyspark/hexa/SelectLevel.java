/*
 * Shows the difficulty selection screen with easy, normal, hard and menu buttons. A press finds
 * the button under the finger, plays the click sound, records that button's box and adds a
 * highlight sprite. The release removes the highlight and acts only if it lands inside the
 * recorded box. Choosing a level stores 0, 1 or 2 in the shared StageSeting singleton, raises its
 * scene counter and pushes the stage select scene, while menu lowers the counter and pops back.
 */
package nsn.toyspark.hexa;

import android.view.MotionEvent;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class SelectLevel extends CCLayer {
	/**
	 * clickSprite is the highlight overlay added on press and removed on release.
	 */
	CCSprite menu, easy, normal, hard, clickSprite;
	CGPoint pointer;
	/**
	 * Holds the bounding box of the last pressed button, which the release is compared against.
	 */
	CGRect tempRect=new CGRect();

	public SelectLevel() {
		this.setIsTouchEnabled(true);
		CCSprite back = CCSprite.sprite("Levelback_00.png");
		back.setAnchorPoint(0, 0);
		this.addChild(back, 0);

		easy = CCSprite.sprite("Easy_00.png");
		easy.setPosition(235, 665);
		this.addChild(easy, 2);

		normal = CCSprite.sprite("Normal_01.png");
		normal.setPosition(235, 465);
		this.addChild(normal, 2);

		hard = CCSprite.sprite("Hard_02.png");
		hard.setPosition(235, 275);
		this.addChild(hard, 2);

		menu = CCSprite.sprite("menu_00.png");
		menu.setPosition(240, 125);
		this.addChild(menu, 1);

	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// convertToGL turns Android's top-left touch coordinates into cocos2d's bottom-left space,
		// so they match sprite positions.
		CGPoint cp = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));
		pointer=cp;
		// A press forgets the box an earlier press recorded.
		tempRect=new CGRect();
		// The else-if chain checks buttons top to bottom, and only the first match reacts.
		if (easy.getBoundingBox().contains(cp.x, cp.y)) {
			StageSeting.getInstance().playEffectButtonClick();
			tempRect=easy.getBoundingBox();
			// Level highlights sit at z 1, behind the buttons at z 2, shifted 5 points right.
			clickSprite = CCSprite.sprite("tree_00.png");
			clickSprite.setPosition(easy.getPosition().x + 5, easy.getPosition().y);
			
			this.addChild(clickSprite, 1);
		}
		else if (normal.getBoundingBox().contains(cp.x, cp.y)) {
			StageSeting.getInstance().playEffectButtonClick();
			tempRect=normal.getBoundingBox();
			clickSprite = CCSprite.sprite("tree_00.png");
			clickSprite.setPosition(normal.getPosition().x + 5, normal.getPosition().y);
			
			this.addChild(clickSprite, 1);
		}
		else if (hard.getBoundingBox().contains(cp.x, cp.y)) {
			StageSeting.getInstance().playEffectButtonClick();
			tempRect=hard.getBoundingBox();
			clickSprite = CCSprite.sprite("tree_00.png");
			clickSprite.setPosition(hard.getPosition().x + 5, hard.getPosition().y);
			
			this.addChild(clickSprite, 1);
		}
		else if (menu.getBoundingBox().contains(cp.x, cp.y)) {
			StageSeting.getInstance().playEffectButtonClick();
			tempRect=menu.getBoundingBox();
			// The menu uses its own highlight image at z 2, above the menu at z 1, shifted 3
			// points down.
			clickSprite = CCSprite.sprite("pause manu_01.png");
			clickSprite.setPosition(menu.getPosition().x , menu.getPosition().y - 3);
			
			this.addChild(clickSprite, 2);
		}

		return super.ccTouchesBegan(event);
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		CGPoint dp = CCDirector.sharedDirector().convertToGL(
				CGPoint.make(event.getX(), event.getY()));
		// The highlight comes off on every release, whether or not the release selects anything.
		this.removeChild(clickSprite, false);
		// Dragging off the pressed button before release cancels the choice, since the point must
		// be inside the box recorded on press.
		if(tempRect.contains(dp.x, dp.y))
		{
			if (easy.getBoundingBox().contains(dp.x, dp.y)) {

				StageSeting.getInstance().setHexaSelectLevel(0);
				// The scene counter rises with each push here and falls with the pop in the menu
				// branch.
				StageSeting.getInstance().setHexathisScen(StageSeting.getInstance().getHexathisScen()+1);
				final CCScene StageSelect = SelectStage.scene();
				CCDirector.sharedDirector().pushScene(StageSelect);

			}
			if (normal.getBoundingBox().contains(dp.x, dp.y)) {

				StageSeting.getInstance().setHexaSelectLevel(1);
				StageSeting.getInstance().setHexathisScen(StageSeting.getInstance().getHexathisScen()+1);
				final CCScene StageSelect = SelectStage.scene();
				CCDirector.sharedDirector().pushScene(StageSelect);

			}
			if (hard.getBoundingBox().contains(dp.x, dp.y)) {

				StageSeting.getInstance().setHexaSelectLevel(2);
				StageSeting.getInstance().setHexathisScen(StageSeting.getInstance().getHexathisScen()+1);
				final CCScene StageSelect = SelectStage.scene();
				CCDirector.sharedDirector().pushScene(StageSelect);

			}
			// Menu returns to the previous scene instead of pushing a new one.
			if (menu.getBoundingBox().contains(dp.x, dp.y)) {
				StageSeting.getInstance().setHexathisScen(StageSeting.getInstance().getHexathisScen()-1);
				CCDirector.sharedDirector().popScene();
			}
		}
		return super.ccTouchesEnded(event);
	}

	public static CCScene scene() {
		final CCScene scene = CCScene.node();
		final CCLayer SelectLevellayer = new SelectLevel();
		scene.addChild(SelectLevellayer);
		return scene;
	}

}

/*
 * Builds the stage-select screen for one difficulty level: a grid of eight boxes per page, with
 * one page on level 0 and two side-by-side pages on higher levels. Each box's image comes from
 * that stage's clear value in StageSeting. The constructor loads the clear values first, then
 * viewFirst creates the sprites. The touch handlers share startX, lastX and tempRect: a tap on an
 * unlocked box starts a game, a tap on the back button pops the scene, and a drag or swipe slides
 * both pages sideways. The chosen stage is written into StageSeting before the game scene replaces
 * this one.
 */
package nsn.toyspark.hexa;

import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;

import org.cocos2d.actions.instant.CCFlipX;
import org.cocos2d.actions.instant.CCHide;
import org.cocos2d.actions.instant.CCShow;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class SelectStage extends CCLayer {
	/**
	 * Page-one stage boxes, indexed [column][row], with box i at [i % 4][i / 4]. selectorTwo holds
	 * page two and keeps null entries on level 0.
	 */
	CCSprite[][] selectorOne = new CCSprite[4][2];
	CCSprite[][] selectorTwo = new CCSprite[4][2];
	/**
	 * Number sprites for page one: first shows the level digit and last the stage number. first0
	 * and last0 do the same for page two. Locked boxes get placeholder sprites that are never
	 * added to the layer, so every slot the move loops touch is non-null.
	 */
	CCSprite[][] first = new CCSprite[4][2];
	CCSprite[][] last = new CCSprite[4][2];
	CCSprite[][] first0 = new CCSprite[4][2];
	CCSprite[][] last0 = new CCSprite[4][2];
	
	CCSprite level,backButton, arrowRight,arrowLeft;
	CCSprite clickSprite;
	
	/**
	 * Clear values for this level's stages, in order: 8 on level 0 and 16 otherwise, with entries
	 * 8 to 15 belonging to page two. A value of 0 marks a locked box.
	 */
	ArrayList<Integer> clear = new ArrayList<Integer>();
	CGPoint tempCGP = new CGPoint();
	CGRect tempRect = new CGRect();
	
	/**
	 * Scratch points reused by moveLeft and moveRight on each step.
	 */
	CGPoint tempCGPOne = new CGPoint();
	CGPoint tempCGPTwo = new CGPoint();
	CGPoint tempCGPFirst=new CGPoint();
	CGPoint tempCGPLast = new CGPoint();
	CGPoint tempCGPFirst0 = new CGPoint();
	CGPoint tempCGPLast0 = new CGPoint();

	/**
	 * startX is where the current touch began; lastX is the previous drag position and movex the
	 * newest one. Their gap is the step that the move methods apply.
	 */
	float lastX,startX, movex;
	/**
	 * firstPoint and lastPoint bound centerPoint, the running total of horizontal drag that
	 * dragPages keeps. It starts at 540, one page step above firstPoint, as page one is in view.
	 */
	float firstPoint = 0;
	float centerPoint =540;
	float lastPoint = 600;
	
	int levelNumber;
	private CCSpriteFrameCache block;
	int viewPage;
	
	boolean moving = false; 
	
	/**
	 * Reads the selected level from StageSeting to pick the title image and copy the matching
	 * slice of the clear list: indices 0 to 7 for level 0, 8 to 23 for level 1 and 24 to 39 for
	 * level 2. The level must be 0, 1 or 2 for the title sprite to be set.
	 */
	public SelectStage(){
		tempRect = CGRect.make(0, 0, 0, 0);
		Log.d("log","StartMain :"+StageSeting.getInstance().getHexathisScen());
		setIsTouchEnabled(true);
		
		StageSeting.getInstance().getStageClear();
		
		CCSprite backImage = CCSprite.sprite("mapback_00.png");
		backImage.setAnchorPoint(0, 0);
		this.addChild(backImage,0);
		
		backButton = CCSprite.sprite("levelselectback00.png");
		backButton.setPosition(240, 180);
		this.addChild(backButton,1);
		
		if(StageSeting.getInstance().getHexaselectLevel() ==0){
			level = CCSprite.sprite("Easy_00.png");
			for(int i =0 ; i<8; i++){
				// Stored entries are strings; Integer.parseInt throws NumberFormatException on any
				// entry that is not a whole number.
				clear.add(Integer.parseInt(StageSeting.getInstance().getStageClear().get(i)));
			}
		}
		else if(StageSeting.getInstance().getHexaselectLevel() ==1){
			level = CCSprite.sprite("Normal_01.png");
			for(int i =8 ; i<24; i++){
				clear.add(Integer.parseInt(StageSeting.getInstance().getStageClear().get(i)));
			}
		}
		else if(StageSeting.getInstance().getHexaselectLevel() ==2){
			level = CCSprite.sprite("Hard_02.png");
			for(int i =24 ; i<40; i++){
				clear.add(Integer.parseInt(StageSeting.getInstance().getStageClear().get(i)));
			}
		}
		level.setPosition(240,715);
		this.addChild(level, 1);
		
		// Only two-page levels get arrows. viewFirst and the swipe code show and hide them in
		// turn, and CCFlipX mirrors the left one.
		if(StageSeting.getInstance().getHexaselectLevel() > 0){
			arrowRight = CCSprite.sprite("shot_00.png");
			arrowRight.setPosition(425, 90);
			arrowLeft = CCSprite.sprite("shot_00.png");
			arrowLeft.runAction(CCFlipX.action(true));
			arrowLeft.setPosition(50, 90);
			this.addChild(arrowRight, 1);
			this.addChild(arrowLeft, 1);
		}
		// Must come after clear is filled and the arrows exist, since viewFirst reads both.
		viewFirst();		
	}
	/**
	 * Records where the touch started. When the touch lands on the back button or an unlocked box,
	 * it keeps that box in tempRect and overlays a pressed image; any other touch leaves tempRect
	 * empty. ccTouchesEnded acts only if the release falls inside tempRect.
	 */
	public boolean ccTouchesBegan(MotionEvent event) {
		
		CGPoint cp = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));
		// Reset on every touch, so a press that misses all buttons cannot reuse the previous
		// press's rectangle.
		tempRect = CGRect.make(0, 0, 0, 0);
		startX = cp.x;
		tempCGP.set(cp.x, cp.y);
		lastX = cp.x;
		if (backButton.getBoundingBox().contains(cp.x, cp.y)) {
			StageSeting.getInstance().playEffectButtonClick();
			tempRect = backButton.getBoundingBox();
			clickSprite = CCSprite.sprite("levelselectback01.png");
			clickSprite.setPosition(backButton.getPosition());
			this.addChild(clickSprite, 2); 
		}
		
		// Locked boxes (clear value 0) are skipped, so they give no sound, no pressed image and no
		// tempRect.
		for (int i = 0; i < 8; i++) {
			int x = i % 4;
			int y = i / 4;
			if (selectorOne[x][y].getBoundingBox().contains(cp.x, cp.y)
					&& clear.get(i) != 0) {
				StageSeting.getInstance().playEffectButtonClick();
				tempRect = selectorOne[x][y].getBoundingBox();
				clickSprite = CCSprite.sprite(BlockSpriteMake.getInstance().getstageImage("mapbox_11.png"));
				clickSprite.setPosition(selectorOne[x][y].getPosition());
				this.addChild(clickSprite, 2); 
			}
			if (StageSeting.getInstance().getHexaselectLevel() > 0) {
				if (selectorTwo[x][y].getBoundingBox()
						.contains(cp.x, cp.y)
						&& clear.get(i + 8) != 0) {
					StageSeting.getInstance().playEffectButtonClick();
					tempRect = selectorTwo[x][y].getBoundingBox();
					clickSprite = CCSprite.sprite(BlockSpriteMake.getInstance().getstageImage("mapbox_11.png"));
					clickSprite.setPosition(selectorTwo[x][y].getPosition());
					this.addChild(clickSprite, 2); 
				}
			}
		}

		return super.ccTouchesBegan(event);
	}

	/**
	 * Dragging is applied only on levels with a second page, because dragPages also moves the
	 * page-two sprites.
	 */
	public boolean ccTouchesMoved(MotionEvent event) {

		moving = true;
		if (StageSeting.getInstance().getHexaselectLevel() > 0) {
			
			dragPages(event.getX());
			
		}
		return super.ccTouchesMoved(event);
	}

	/**
	 * A release inside the rectangle pressed in ccTouchesBegan counts as a tap. Any other release
	 * is checked as a swipe of more than 10 units away from startX.
	 */
	public boolean ccTouchesEnded(MotionEvent event) {

		CGPoint dp = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));
		if (tempRect.contains(dp.x, dp.y)) {
			if (backButton.getBoundingBox().contains(dp.x, dp.y)) {
				// The scene counter kept in StageSeting is lowered before popScene returns to the
				// previous screen.
				StageSeting.getInstance().setHexathisScen(StageSeting.getInstance().getHexathisScen()-1);
				CCDirector.sharedDirector().popScene();
			} else {
				// Turns the box slot into a global stage index that lines up with the clear list:
				// page one adds 0, 8 or 24 by level, and page two adds 16 or 32. For example, on
				// level 2 the page-two box at column 1, row 1 is i = 5, which is clear entry 13
				// and stage 37.
				for (int i = 0; i < 8; i++) {
					int x = i % 4;
					int y = i / 4;
					if (selectorOne[x][y].getBoundingBox().contains(dp.x, dp.y)
							&& clear.get(i) != 0) {
						if (StageSeting.getInstance().getHexaselectLevel() == 0) {
							StageSeting.getInstance().setHexaStageSet(i);
						} else if (StageSeting.getInstance()
								.getHexaselectLevel() == 1) {
							StageSeting.getInstance().setHexaStageSet(i + 8);
						} else if (StageSeting.getInstance()
								.getHexaselectLevel() == 2) {
							StageSeting.getInstance().setHexaStageSet(i + 24);
						}
					}
					if (StageSeting.getInstance().getHexaselectLevel() > 0) {
						if (selectorTwo[x][y].getBoundingBox().contains(dp.x, dp.y)
								&& clear.get(i+8)!=0) {
							if (StageSeting.getInstance().getHexaselectLevel() == 1) {
								StageSeting.getInstance().setHexaStageSet(i+16);
							} else if (StageSeting.getInstance().getHexaselectLevel() == 2) {
								StageSeting.getInstance().setHexaStageSet(i+32);
							}
						}
					}
				}
				// The game scene replaces this one instead of being pushed on top of it, and the
				// scene counter is set to 4 for it.
				StageSeting.getInstance().setHexagameState(1);
				CCScene gameScene = Game.scene();
				StageSeting.getInstance().setHexathisScen(4);
				CCDirector.sharedDirector().replaceScene(gameScene);
			}
		} else {
			// A swipe switches between the first and the second page of stages
			if(startX > event.getX()+10 && StageSeting.getInstance().getHexaselectLevel()>0){
				arrowLeft.runAction(CCShow.action());
				arrowRight.runAction(CCHide.action());
				for(int i =0; i<8; i++){
					int x = i%4;
					int y = i/4;
					selectorOne[x][y].runAction(CCMoveTo.action(0.5f, CGPoint.ccp(x*120 + 60-540, 500-y*180)));
					selectorTwo[x][y].runAction(CCMoveTo.action(0.5f, CGPoint.ccp(x*120 + 600-540, 500-y*180)));
					first[x][y].runAction(CCMoveTo.action(0.5f, CGPoint.ccp(x*120 +50-540,455-y*180)));
					last[x][y].runAction(CCMoveTo.action(0.5f, CGPoint.ccp(x*120 +75-540,455-y*180)));
					first0[x][y].runAction(CCMoveTo.action(0.5f, CGPoint.ccp(x*120 +590-540,455-y*180)));
					last0[x][y].runAction(CCMoveTo.action(0.5f, CGPoint.ccp(x*120 +615-540,455-y*180)));
				}
				
			}else if(startX < event.getX()-10 && StageSeting.getInstance().getHexaselectLevel() >0){
				arrowLeft.runAction(CCHide.action());
				arrowRight.runAction(CCShow.action());
				for(int i =0; i<8; i++){
					int x = i%4;
					int y = i/4;
					selectorOne[x][y].runAction(CCMoveTo.action(0.5f, CGPoint.ccp(x*120 + 60, 500-y*180)));
					selectorTwo[x][y].runAction(CCMoveTo.action(0.5f, CGPoint.ccp(x*120 + 600, 500-y*180)));
					selectorOne[x][y].setPosition(CGPoint.ccp(x*120 + 60, 500-y*180));
					selectorTwo[x][y].setPosition(CGPoint.ccp(x*120 + 600, 500-y*180));
					first[x][y].runAction(CCMoveTo.action(0.5f, CGPoint.ccp(x*120 +50,455-y*180)));
					last[x][y].runAction(CCMoveTo.action(0.5f, CGPoint.ccp(x*120 +70,455-y*180)));
					first0[x][y].runAction(CCMoveTo.action(0.5f, CGPoint.ccp(x*120 +600,455-y*180)));
					last0[x][y].runAction(CCMoveTo.action(0.5f, CGPoint.ccp(x*120 +620,455-y*180)));
				}
			}
			
		}
		// Clears the pressed overlay added in ccTouchesBegan, whatever the outcome of the touch.
		this.removeChild(clickSprite, false);
		moving = false;
		return super.ccTouchesEnded(event);
	}

	// Drags the stage pages with the finger, snapping them back once they pass either end
	private void dragPages(float eventx) {
		float temp;
		// Example: a step from lastX 300 to 250 gives temp 540 - 50 = 490. Since 490 is above
		// firstPoint 0, centerPoint becomes 490 and moveLeft shifts every sprite 50 units left.
		if(lastX > eventx) {
			movex = eventx;
			temp = centerPoint - (lastX-movex);
			// A leftward drag follows the finger only while the first box is right of -480 (its
			// page-two spot) and the drag total stays above firstPoint. From the starting total of
			// 540, a left drag follows the finger for up to 540 units. Past -480 everything is
			// pinned to the page-two layout.
			if(selectorOne[0][0].getPosition().x > -480){
				if(firstPoint<temp){
					centerPoint = temp;
					moveLeft();
				}
			}else{
				// Snaps every sprite onto the page-two layout, the same targets the left swipe
				// animates to.
				for (int i = 0; i < 8; i++) {
					int x = i % 4;
					int y = i / 4;
					selectorOne[x][y].setPosition(CGPoint.ccp(x*120 + 60-540, 500-y*180));
					selectorTwo[x][y].setPosition(CGPoint.ccp(x*120 + 600-540, 500-y*180));
					first[x][y].setPosition(CGPoint.ccp(x*120 +50-540,455-y*180));
					last[x][y].setPosition(CGPoint.ccp(x*120 +75-540,455-y*180));
					first0[x][y].setPosition(CGPoint.ccp(x*120 +590-540,455-y*180));
					last0[x][y].setPosition(CGPoint.ccp(x*120 +615-540,455-y*180));

				}
			}
		}
		// A rightward drag mirrors the left case. It follows the finger while the first box is
		// left of 60, its page-one spot, and the total stays below lastPoint. From 540 that allows
		// less than 60 units of rightward travel, and past 60 everything is pinned to the page-one
		// layout.
		if(lastX < eventx) {
			movex = eventx;
			temp = centerPoint + (movex-lastX);
			if(selectorOne[0][0].getPosition().x < 60){
				if(lastPoint > temp){
					centerPoint = temp;
					moveRight();
				}
			}else{
				for (int i = 0; i < 8; i++) {
					int x = i % 4;
					int y = i / 4;
					selectorOne[x][y].setPosition(CGPoint.ccp(x*120 + 60, 500-y*180));
					selectorTwo[x][y].setPosition(CGPoint.ccp(x*120 + 600, 500-y*180));
					first[x][y].setPosition(CGPoint.ccp(x*120 +50,455-y*180));
					last[x][y].setPosition(CGPoint.ccp(x*120 +70,455-y*180));
					first0[x][y].setPosition(CGPoint.ccp(x*120 +600,455-y*180));
					last0[x][y].setPosition(CGPoint.ccp(x*120 +620,455-y*180));
				}
			}
		}
		// Must run after moveLeft and moveRight, which read the step as the gap between lastX and
		// movex.
		lastX = eventx;
		moving = false;
	}
	/**
	 * Shifts all six sprite sets left by lastX - movex, the step set by dragPages. It needs the
	 * page-two arrays, so it runs only on levels above 0.
	 */
	public void moveLeft() {
		for(int i =0; i<8; i++){
			int x = i%4;
			int y = i/4;
			tempCGPOne = selectorOne[x][y].getPosition();
			tempCGPTwo = selectorTwo[x][y].getPosition();
			selectorOne[x][y].setPosition(tempCGPOne.x - (lastX-movex), tempCGPOne.y);
			selectorTwo[x][y].setPosition(tempCGPTwo.x - (lastX-movex), tempCGPTwo.y);
			tempCGPFirst = first[x][y].getPosition();
			tempCGPLast = last[x][y].getPosition();
			tempCGPFirst0 = first0[x][y].getPosition();
			tempCGPLast0 = last0[x][y].getPosition();
			first[x][y].setPosition(tempCGPFirst.x - (lastX-movex), tempCGPFirst.y);
			last[x][y].setPosition(tempCGPLast.x - (lastX-movex), tempCGPLast.y);
			first0[x][y].setPosition(tempCGPFirst0.x - (lastX-movex), tempCGPFirst0.y);
			last0[x][y].setPosition(tempCGPLast0.x - (lastX-movex), tempCGPLast0.y);
		}
	}
	/**
	 * Shifts all six sprite sets right by movex - lastX. It has the same level-above-0 requirement
	 * as moveLeft.
	 */
	public void moveRight() {
		for(int i =0; i<8; i++){
			int x = i%4;
			int y = i/4;
			tempCGPOne = selectorOne[x][y].getPosition();
			tempCGPTwo = selectorTwo[x][y].getPosition();
			selectorOne[x][y].setPosition(tempCGPOne.x + (movex-lastX), tempCGPOne.y);
			selectorTwo[x][y].setPosition(tempCGPTwo.x + (movex-lastX), tempCGPTwo.y);
			tempCGPFirst = first[x][y].getPosition();
			tempCGPLast = last[x][y].getPosition();
			tempCGPFirst0 = first0[x][y].getPosition();
			tempCGPLast0 = last0[x][y].getPosition();
			first[x][y].setPosition(tempCGPFirst.x + (movex-lastX), tempCGPFirst.y);
			last[x][y].setPosition(tempCGPLast.x + (movex-lastX), tempCGPLast.y);
			first0[x][y].setPosition(tempCGPFirst0.x + (movex-lastX), tempCGPFirst0.y);
			last0[x][y].setPosition(tempCGPLast0.x + (movex-lastX), tempCGPLast0.y);
		}
	}
	/**
	 * Creates and places every box and number sprite. Page one sits at x = 60, 180, 300 and 420,
	 * page two 540 units further right at 600 to 960, and both use rows at y = 500 and 320. A box
	 * gets a sprite only for clear values 0 to 4, each with its own image. Unlocked boxes get two
	 * number sprites drawn above the boxes: on level 1, box i = 2 shows number_02.png and
	 * number_3.png.
	 */
	public void viewFirst() {
		viewPage = 1;
		
		if(StageSeting.getInstance().getHexaselectLevel() >0){
			// Page one shows first, so only the right arrow is visible.
			arrowLeft.runAction(CCHide.action());
			arrowRight.runAction(CCShow.action());
		}
		for (int i = 0; i < 8; i++) {

			int x = i % 4;
			int y = i / 4;
			if (clear.get(i) == 0) {
				selectorOne[x][y] = CCSprite.sprite(BlockSpriteMake
						.getInstance().getstageImage("mapbox_00.png"));
			} else if (clear.get(i) == 1) {
				selectorOne[x][y] = CCSprite.sprite(BlockSpriteMake
						.getInstance().getstageImage("mapbox_01.png"));
			} else if (clear.get(i) == 2) {
				selectorOne[x][y] = CCSprite.sprite(BlockSpriteMake
						.getInstance().getstageImage("mapbox_02.png"));
			} else if (clear.get(i) == 3) {
				selectorOne[x][y] = CCSprite.sprite(BlockSpriteMake
						.getInstance().getstageImage("mapbox_03.png"));
			} else if (clear.get(i) == 4) {
				selectorOne[x][y] = CCSprite.sprite(BlockSpriteMake
						.getInstance().getstageImage("mapbox_04.png"));
			}
			
			selectorOne[x][y].setPosition(CGPoint.ccp(x*120 + 60, 500-y*180));
			this.addChild(selectorOne[x][y], 1);
			
			if (clear.get(i) != 0) {

				first[x][y] = CCSprite.sprite("levelnumber/number_0"
						+ (StageSeting.getInstance().getHexaselectLevel() + 1)
						+ ".png");
				first[x][y].setPosition(CGPoint.ccp(x*120 +50,455-y*180));

				last[x][y] = CCSprite.sprite("levelnumber/number_" + (i + 1)
						+ ".png");
				last[x][y].setPosition(CGPoint.ccp(x*120 +70,455-y*180));

				this.addChild(first[x][y], 3);
				this.addChild(last[x][y], 3);
			} else {
				first[x][y] = CCSprite.sprite(BlockSpriteMake.getInstance().getboomFrame("null1.png"));

				last[x][y] = CCSprite.sprite(BlockSpriteMake.getInstance().getboomFrame("null1.png"));
			}
		}
		if(StageSeting.getInstance().getHexaselectLevel() >0){
			for (int i = 0; i < 8; i++) {

				int x = i % 4;
				int y = i / 4;
				if (clear.get(i + 8) == 0) {
					
					selectorTwo[x][y] = CCSprite.sprite(BlockSpriteMake
							.getInstance().getstageImage("mapbox_00.png"));
				} else if (clear.get(i + 8) == 1) {
					selectorTwo[x][y] = CCSprite.sprite(BlockSpriteMake
							.getInstance().getstageImage("mapbox_01.png"));
				} else if (clear.get(i + 8) == 2) {
					selectorTwo[x][y] = CCSprite.sprite(BlockSpriteMake
							.getInstance().getstageImage("mapbox_02.png"));
				} else if (clear.get(i + 8) == 3) {
					selectorTwo[x][y] = CCSprite.sprite(BlockSpriteMake
							.getInstance().getstageImage("mapbox_03.png"));
				} else if (clear.get(i + 8) == 4) {
					selectorTwo[x][y] = CCSprite.sprite(BlockSpriteMake
							.getInstance().getstageImage("mapbox_04.png"));
				}

				selectorTwo[x][y].setPosition(CGPoint.ccp(x*120 + 600, 500-y*180));
				
				this.addChild(selectorTwo[x][y], 1);
				
				if (clear.get(i + 8) != 0) {

					first0[x][y] = CCSprite
							.sprite("levelnumber/number_0"
									+ (StageSeting.getInstance()
											.getHexaselectLevel() + 1) + ".png");
					first0[x][y].setPosition(CGPoint.ccp(x*120 +600,455-y*180));

					// Page-two boxes use i + 9, so they continue from 9 to 16 after page one's 1
					// to 8.
					last0[x][y] = CCSprite.sprite("levelnumber/number_"
							+ (i + 9) + ".png");
					last0[x][y].setPosition(CGPoint.ccp(x*120 +620,455-y*180));

					this.addChild(first0[x][y], 3);
					this.addChild(last0[x][y], 3);
				} else {
					first0[x][y] = CCSprite.sprite(BlockSpriteMake
							.getInstance().getboomFrame("null1.png"));

					last0[x][y] = CCSprite.sprite(BlockSpriteMake.getInstance()
							.getboomFrame("null1.png"));
				}
			}
		}
	}

	/**
	 * Wraps a new SelectStage layer in a fresh scene. The constructor reads StageSeting, so the
	 * level must be set before this is called.
	 */
	public static CCScene scene()
	{
		CCScene scene = CCScene.node();
		CCLayer SelectStagelayer = new SelectStage();
		scene.addChild(SelectStagelayer);
		return scene;
	}
}

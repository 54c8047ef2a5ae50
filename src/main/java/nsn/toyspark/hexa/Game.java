/*
 * Runs one stage of a 6-column by 7-row match-three board as a cocos2d layer. Each cell keeps a
 * block code in mapCode, an overlay code in mapItemCode and one sprite pair, which
 * blockSpriteControl rebuilds from those codes. A drag calls blockstart, which swaps two cells and
 * asks BlockCheck for runs; a kept swap ends in mapRun. From there nullBlockMake explodes empty
 * cells and schedules stayMethod, insertBlock drops blocks, makerBlock fills the gaps, and
 * mapCheck clears new runs and loops back to nullBlockMake until nothing matches. Items and skills
 * join the same chain through useSkillnullBlockMake, touchLock guards board moves while it runs,
 * and questCnt tracks mission progress and handles stage clear.
 */
package nsn.toyspark.hexa;

import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.cocos2d.actions.CCProgressTimer;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCHide;
import org.cocos2d.actions.instant.CCShow;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCJumpBy;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRepeat;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class Game extends CCLayer {

	/**
	 * Mission type of the stage, read again at the end of the constructor; the mission checks
	 * below query StageSeting directly instead.
	 */
	private int mission = StageSeting.getInstance().getHexamission();
	/**
	 * Progress toward getHexamissionCount. questCnt adds 1 per call, and some callers add 3 or 19
	 * first, so one event can advance it by 4 or 20.
	 */
	private int missionCount = 0;
	private float missionCountTemp;
	/**
	 * Number of colours in play; new colour codes are drawn as random * maxBlocks + 1, so they run
	 * from 1 to maxBlocks.
	 */
	private int maxBlocks = StageSeting.getInstance().getHexamaxBlocks();
	/**
	 * getCGPoint places column x at 78x + 39 + 2 + 2x = 80x + 41, so columns are 80 pixels apart,
	 * from 41 for column 0 to 441 for column 5.
	 */
	private final int BLOCK_WIDTH = 78;
	private final int BLOCK_WIDTH_CENTER = BLOCK_WIDTH / 2;
	/**
	 * Screen y of the row 0 centre; rows go down from here 88.9 pixels each, so row 0 is the top
	 * row.
	 */
	private final int BLOCK_MAP = 635;
	private final int BLOCK_HEIGHT = 90;
	/**
	 * Screen size is read from the director once, when the layer is built.
	 */
	private int WINDOW_WIDTH_FULL = (int) CCDirector.sharedDirector().winSize().width;
	private int WINDOW_HEIGHT_FULL = (int) CCDirector.sharedDirector().winSize().height;
	/**
	 * Lower-left anchor shared by the three time bar sprites.
	 */
	private final CGPoint TIME_CGPOINT = CGPoint.ccp(103, 683);

	/**
	 * Indexed [x][y], with x the column 0..5 and y the row 0..6. Codes used here: 0 empty, 1..6
	 * colours, 9 a fixed block, 11 and 12 arrows, 13 bomb, 14 gem box, 15..20 boxes (each hit
	 * lowers the code by one), 21 a broken gem box that nullBlockMake throws away.
	 */
	int[][] mapCode = new int[6][7];
	/**
	 * Overlay per cell: 0 none, 1 prison, 2 balloon, 3 and 4 the two layers of a gem prison, 6 set
	 * on every box cell by blockSpriteControl.
	 */
	int[][] mapItemCode = new int[6][7];
	/**
	 * A 1 here marks a cell for map() to redraw; map() clears the mark after redrawing. The item
	 * copy is only filled in start().
	 */
	int[][] tempmapCode = new int[6][7];
	int[][] tempmapItemCode = new int[6][7];
	/**
	 * Block sprite and overlay sprite of each cell. blockSpriteControl replaces both, so any
	 * reference to an old sprite goes stale after that call.
	 */
	CCSprite mapCCSprite[][] = new CCSprite[6][7];
	CCSprite mapItemCCSprite[][] = new CCSprite[6][7];
	GemPrison mapGemPrison[][] = new GemPrison[6][6];
	CCSpriteFrameCache blocks;
	/**
	 * Colour codes for mapCode; blockSpriteControl picks the sprite class for each one.
	 */
	private final int NULL_BLOCK = 0;
	private final int GREEN_BLOCK = 1;
	private final int YELLOW_BLOCK = 2;
	private final int PURPLE_BLOCK = 3;
	private final int RED_BLOCK = 4;
	private final int BLUE_BLOCK = 5;
	private final int WHITE_BLOCK = 6;

	/**
	 * Chosen by skillBoxClick and used by the next board press in ccTouchesBegan, which sets it
	 * back to NORMAL.
	 */
	private final int SKILL_TYPE_NORMAL = 0;
	private final int SKILL_TYPE_HAMMER = 1;
	private final int SKILL_TYPE_THUNDER = 2;
	private final int SKILL_TYPE_CROSS = 3;
	/**
	 * One point shared by the skill button, its icon and the three progress timers stacked on it.
	 */
	private final CGPoint SKILL_BUTTON_CGPOINT = CGPoint.ccp(450, 37);
	/**
	 * Full gauge, as a percentage. Twelve steps of 8.3 take a gauge from 100 down to 0.4.
	 */
	private final float SKILL_CHAGE_RESET = 100;

	private int gameState;

	/**
	 * Three stacked progress timers that show how far each skill band has charged.
	 */
	CCProgressTimer skillVolume00;
	CCProgressTimer skillVolume01;
	CCProgressTimer skillVolume02;

	/**
	 * Gauge percentages for the three bands of skillcount: 0..11, 12..23 and 24..35.
	 */
	float skillChage0 = SKILL_CHAGE_RESET;
	float skillChage1 = SKILL_CHAGE_RESET;
	float skillChage2 = SKILL_CHAGE_RESET;
	/**
	 * Charge steps, from 0 to 36. skillMethed raises it; reaching 12, 24 or 36 unlocks hammer,
	 * thunder or cross in skillBoxClick.
	 */
	int skillcount = 0;

	int skillType = SKILL_TYPE_NORMAL;
	CCSprite skillButton;
	CCSprite skillButtonIcon;

	boolean clearLock = false;

	// 0 = null, 1 = green, 2=yellow, 3=purple, 4=red, 5= blue, 6 = white,
	// 11=ArrowH, 12=ArrowV, 13=Bomb

	int width = WINDOW_WIDTH_FULL / 6;
	int rule = 1;
	int[] pointXY = new int[2];
	/**
	 * Cell picked by the press of the current gesture; blockstart and mapRun treat it as one end
	 * of the swap.
	 */
	int firstX;
	int firstY;
	// Set when the press of the current gesture picked firstX/firstY; only then may it swap.
	boolean firstPicked = false;
	/**
	 * Cell the finger was dragged into, the other end of the swap.
	 */
	int nextX;
	int nextY;

	/**
	 * True while a swap, item, skill or refill is changing the board. Presses and drags on the
	 * board are ignored while it is set.
	 */
	volatile boolean touchLock = false;
	/**
	 * Allows one swap per gesture. ccTouchesMoved sets it, and the touch end, nullBlockMake and
	 * stayMethod clear it.
	 */
	boolean touchMoved = false;
	boolean waiting = false;
	/**
	 * Lists returned by BlockCheck. removeBlock reads element 0 as a header compared against
	 * thresholds, and the rest as x,y pairs starting at index 1.
	 */
	List<Integer> firstCheckX;
	List<Integer> firstCheckY;
	List<Integer> TwoCheckX;
	List<Integer> TwoCheckY;
	List<Integer> tolist;
	int countNumber;
	/**
	 * Countdown in seconds for stayMethod. blockstart sets it to 1, and each stayMethod tick
	 * subtracts its dt.
	 */
	private float stay;

	/**
	 * Seconds left on the time bar now shown; timer subtracts dt and refills it when it runs out.
	 */
	float time = StageSeting.getInstance().getHexamaxTime();
	float movePointX;
	float movePointY;
	CCSprite time1;
	CCSprite time2;
	float timeImageSize = 273;
	/**
	 * Bar width is timePixelsPerSecond * time, so a full time gives the full 273 pixels and zero
	 * gives an empty bar.
	 */
	float timePixelsPerSecond = timeImageSize / StageSeting.getInstance().getHexamaxTime();
	/**
	 * Two bar textures; timer crops one of them from the left to the current width.
	 */
	CCSpriteSheet timeImage1 = CCSpriteSheet.spriteSheet("time_02.png");
	CCSpriteSheet timeImage2 = CCSpriteSheet.spriteSheet("time_03.png");

	float questImageSize = 230;
	/**
	 * Width of one progress step. Example: a target of 50 gives 230 / 50 = 4.6 pixels per step, so
	 * 10 steps show 46 pixels.
	 */
	float questStepWidth = questImageSize / StageSeting.getInstance().getHexamissionCount();
	CCSpriteSheet questcntImage = CCSpriteSheet.spriteSheet("questbar_02.png");
	CCSprite questcnt;

	int roop = 0;
	CCTexture2D t2d = CCTextureCache.sharedTextureCache().addImage("texture.png");

	/**
	 * Total of thisScore, added in mapRun.
	 */
	int score = 0;
	/**
	 * Six decimal digits of the shown score, with index 0 the most significant. scoreMethod starts
	 * its carry at index 4 and never changes index 5, so the shown number ends in 0.
	 */
	int[] scoreRoom = new int[6];
	/**
	 * Raised by one for each listed cell removeBlock handles.
	 */
	int thisScore = 0;
	/**
	 * Chain of clears since the last stable board; mapCheck resets it when nothing matches.
	 */
	int comboCount = 0;
	CCSprite[] scoreSprite = new CCSprite[6];
	CCSprite nextSprite;
	CCSprite menuSprite;
	/**
	 * Starts at 4 and drops each time the time bar empties. On clear it is stored as the stage
	 * rank; at 2 the timer stops.
	 */
	int clearRank = 4;

	/**
	 * Seven frames at 0.1 s each; the last is null1.png, so an exploding cell ends blank.
	 */
	CCAnimation boomAnimation;
	CCSpriteFrame boom00 = BlockSpriteMake.getInstance().getboomFrame("boom02_00.png");
	CCSpriteFrame boom01 = BlockSpriteMake.getInstance().getboomFrame("boom02_01.png");
	CCSpriteFrame boom02 = BlockSpriteMake.getInstance().getboomFrame("boom02_02.png");
	CCSpriteFrame boom03 = BlockSpriteMake.getInstance().getboomFrame("boom02_03.png");
	CCSpriteFrame boom04 = BlockSpriteMake.getInstance().getboomFrame("boom02_04.png");
	CCSpriteFrame boom05 = BlockSpriteMake.getInstance().getboomFrame("boom02_05.png");
	CCSpriteFrame boom06 = BlockSpriteMake.getInstance().getboomFrame("null1.png");

	int testint = 0;

	/**
	 * Digits shown in the quest counter: indexes 0..2 hold progress, 3..5 hold the target, and
	 * questCntText[6] holds the separator between them.
	 */
	int[] questCntInt = new int[6];
	CCSprite questCntText[] = new CCSprite[7];

	/**
	 * effect01 is the flying arrow whose position itemEffectSchedule tests. effect02..04 are read
	 * only in largeFireEffect.
	 */
	CCSprite effect01;
	CCSprite effect02;
	CCSprite effect03;
	CCSprite effect04;

	/**
	 * Bounding box of the button the press landed on; ccTouchesEnded acts only when the release is
	 * inside the same box.
	 */
	private CGRect pressedButtonRect = CGRect.make(0, 0, 0, 0);
	CCSprite pauseButton;
	CCSprite pauseBack;
	CCSprite pauseMenu;
	CCSprite pauseAgain;
	CCSprite pauseResume;

	EffectSprite effectSprites;
	CCSprite gameOver;
	CCSprite questball;

	/**
	 * <font color=#FFFFFF size=12>게임씬 핵심 레이어</br> 스테이지화면 블록 오브젝트 인아웃점수
	 * 퀘스트 기타 등등</font>
	 */
	public Game() {

		// Lowers the sound volume before the stage starts.
		StageSeting.getInstance().setHexaSoundVolumeLow();
		Log.d("log", "StartMain :" + StageSeting.getInstance().getHexathisScen());

		// backKey polls every 0.3 s and opens the pause overlay once the game state becomes 2.
		// pushPause stops this poll and resume starts it again.
		schedule("backKey", .3f);

		float digitX;
		// Builds the six quest digits. Progress shows 000 at x 325, 336 and 347, and the target
		// sits at x 368, 379 and 390. Example: a target of 45 is padded to "045", which gives the
		// digits 0, 4 and 5.
		for (int i = 0; i < 6; i++) {
			if (i < 3) {
				digitX = 325 + i * 11;
				questCntInt[i] = 0;

			} else {
				digitX = 335 + i * 11;
				String str = "" + StageSeting.getInstance().getHexamissionCount();
				if (str.length() == 1) {
					str = "00" + str;
				} else if (str.length() == 2) {
					str = "0" + str;
				}
				String digitText = "" + str.charAt(i - 3);
				questCntInt[i] = Integer.parseInt(digitText);
			}
			questCntText[i] = CCSprite.sprite(BlockSpriteMake.getInstance().getQuestnumber(
					"number_" + questCntInt[i] + ".png"));
			questCntText[i].setPosition(digitX, 30);
			addChild(questCntText[i], 3);

		}
		questCntText[6] = CCSprite.sprite(BlockSpriteMake.getInstance().getQuestnumber("jul_00.png"));
		questCntText[6].setPosition(357, 30);
		addChild(questCntText[6], 3);

		// Score digits sit 16 pixels apart from x 15 at y 730, all starting at 0.
		for (int i = 0; i < scoreSprite.length; i++) {
			scoreRoom[i] = 0;
			scoreSprite[i] = CCSprite.sprite(BlockSpriteMake.getInstance().getNumber("n" + scoreRoom[i] + ".png"));
			scoreSprite[i].setPosition(i * 16 + 15, 730);
			addChild(scoreSprite[i], 3);
		}

		CCSprite questImage;

		questImage = CCSprite.sprite("questbar_01.png");
		questImage.setAnchorPoint(CGPoint.ccp(0, 0));
		questImage.setPosition(CGPoint.ccp(88, 17));
		addChild(questImage, 2);

		questcnt = CCSprite.sprite("questbar_02.png");

		CCSprite questlabel;
		questlabel = CCSprite.sprite("Questbarback_00.png");
		questlabel.setPosition(243, 31);
		addChild(questlabel, 1);

		CCSprite background = CCSprite.sprite("game_back.png");
		background.setAnchorPoint(CGPoint.ccp(0, 0));
		addChild(background, 0, 0);

		CCSprite time0 = CCSprite.sprite("time_01.png");
		time0.setAnchorPoint(CGPoint.ccp(0, 0));
		time0.setPosition(TIME_CGPOINT);
		addChild(time0, 3);

		skillButton = CCSprite.sprite("button_00.png");
		skillButton.setPosition(SKILL_BUTTON_CGPOINT);
		addChild(skillButton, 3, 3);

		skillButtonIcon = CCSprite.sprite("button_04.png");
		skillButtonIcon.setPosition(SKILL_BUTTON_CGPOINT);
		addChild(skillButtonIcon, 4, 4);

		skillVolume00 = CCProgressTimer.progress("button_01.png");
		skillVolume00.setPercentage(skillChage0);
		skillVolume00.setPosition(SKILL_BUTTON_CGPOINT);
		addChild(skillVolume00, 4, 4);

		skillVolume01 = CCProgressTimer.progress("button_02.png");
		skillVolume01.setPercentage(skillChage1);
		skillVolume01.setPosition(SKILL_BUTTON_CGPOINT);
		addChild(skillVolume01, 4, 4);

		skillVolume02 = CCProgressTimer.progress("button_03.png");
		skillVolume02.setPercentage(skillChage2);
		skillVolume02.setPosition(SKILL_BUTTON_CGPOINT);
		addChild(skillVolume02, 4, 4);

		// time2 starts full. While clearRank is 4, timer redraws time1 with a shrinking width;
		// once that bar runs out, timer shrinks time2 instead.
		time2 = CCSprite.sprite(timeImage2, CGRect.make(0, 0, timeImageSize, 82));
		time2.setAnchorPoint(CGPoint.ccp(0, 0));
		time2.setPosition(TIME_CGPOINT);
		addChild(time2, 4);

		ArrayList<CCSpriteFrame> boom = new ArrayList<CCSpriteFrame>();
		boom.add(boom00);
		boom.add(boom01);
		boom.add(boom02);
		boom.add(boom03);
		boom.add(boom04);
		boom.add(boom05);
		boom.add(boom06);
		boomAnimation = CCAnimation.animation("run", 0.1f, boom);

		// Overlays are cleared before start() passes mapItemCode to RandomMap.
		for (int y = 0; y < 7; y++) {
			for (int x = 0; x < 6; x++) {
				mapItemCode[x][y] = 0;
			}
		}
		mission = StageSeting.getInstance().getHexamission();

		pauseButton = CCSprite.sprite("pausebutton_0.png");
		pauseButton.setPosition(40, 25);
		addChild(pauseButton, 2);

		this.setIsTouchEnabled(true);

		// start() builds the board, startMessage shows the stage banner, and the timer then ticks
		// every 0.3 s.
		start();
		startMessage();
		schedule("timer", .3f);
	}

	/**
	 * 스테이지 시작을 알려주는 함수
	 * 
	 */

	public void startMessage() {
		// Banner shows the mission target as three padded digits, a quest text chosen by level,
		// and the level and stage numbers.
		EffectSprite startSprite = new EffectSprite("start_back_00.png", 2);
		startSprite.setPosition(240, 400);
		addChild(startSprite, 5);
		for (int i = 0; i < 3; i++) {

			String str = "" + StageSeting.getInstance().getHexamissionCount();
			if (str.length() == 1) {
				str = "00" + str;
			} else if (str.length() == 2) {
				str = "0" + str;
			}
			String digitText = "" + str.charAt(i);
			int digit = Integer.parseInt(digitText);

			EffectSprite text = new EffectSprite("questnumber_" + digit + ".png", 2);
			// Digit x offsets depend on the quest image that follows. Level 1 uses three layouts,
			// split by map index: below 14, 14 to 15, and above 15.
			if (StageSeting.getInstance().getHexaselectLevel() == 0) {
				text.setPosition(i * 24 + 100, 380);
			} else if (StageSeting.getInstance().getHexaselectLevel() == 1
					&& StageSeting.getInstance().getHexaThismap() < 14) {
				text.setPosition(i * 24 + 35, 380);
			} else if (StageSeting.getInstance().getHexaselectLevel() == 1
					&& StageSeting.getInstance().getHexaThismap() < 16) {
				text.setPosition(i * 24 + 56, 380);
			} else if (StageSeting.getInstance().getHexaselectLevel() == 1
					&& StageSeting.getInstance().getHexaThismap() > 15) {
				text.setPosition(i * 24 + 20, 380);
			} else if (StageSeting.getInstance().getHexaselectLevel() == 2) {
				text.setPosition(i * 24 + 65, 380);
			}
			addChild(text, 5);
		}
		if (StageSeting.getInstance().getHexaselectLevel() == 0) {
			EffectSprite masseges;

			masseges = new EffectSprite("quest1.png", 2);
			masseges.setPosition(355, 380);
			addChild(masseges, 5);
		} else if (StageSeting.getInstance().getHexaselectLevel() == 1
				&& StageSeting.getInstance().getHexaThismap() < 14) {
			EffectSprite masseges;

			masseges = new EffectSprite("quest2_1.png", 2);
			masseges.setPosition(295, 380);
			addChild(masseges, 5);
		} else if (StageSeting.getInstance().getHexaselectLevel() == 1
				&& StageSeting.getInstance().getHexaThismap() < 16) {
			EffectSprite masseges;

			masseges = new EffectSprite("quest2_2.png", 2);
			masseges.setPosition(320, 380);
			addChild(masseges, 5);
		} else if (StageSeting.getInstance().getHexaselectLevel() == 1
				&& StageSeting.getInstance().getHexaThismap() > 15) {
			EffectSprite masseges;
			masseges = new EffectSprite("quest3.png", 2);
			masseges.setPosition(280, 380);
			addChild(masseges, 5);
		} else if (StageSeting.getInstance().getHexaselectLevel() == 2) {
			EffectSprite masseges;
			masseges = new EffectSprite("quest4.png", 2);
			masseges.setPosition(330, 380);
			addChild(masseges, 5);
		}

		// Level is shown plus one; the stage number is shown as stored.
		EffectSprite Levelnumber = new EffectSprite("number_"
				+ (StageSeting.getInstance().getHexalevel() + 1) + ".png", 2);
		Levelnumber.setPosition(175, 308);
		addChild(Levelnumber, 5);

		EffectSprite stagenumber = new EffectSprite("number_"
				+ (StageSeting.getInstance().getHexaStage()) + ".png", 2);
		stagenumber.setPosition(310, 308);
		addChild(stagenumber, 5);
	}

	/**
	 * 스테이지 시작
	 */

	public void startSet() {
		Log.d("log", "[startSet] in");
		// Unschedules itself, so one schedule call re-enables touch and the timer exactly once.
		unschedule("startSet");
		this.setIsTouchEnabled(true);
		schedule("timer", .3f);
	}

	/**
	 * 콤보체크후 스프라이트 호출해서 커맨드 문자 출력
	 */
	public void comboCountMethod() {
		// comboCount is at least 1 after this increment, so one of the two branches below always
		// sets effect0.
		comboCount++;
		EffectSprite effect0 = null;
		if (comboCount == 1) {
			effect0 = new EffectSprite(BlockSpriteMake.getInstance().getCombo("combo_02.png"), 1);
		} else if (comboCount > 1) {
			skillMethed();
			Random ran = new Random();
			effect0 = new EffectSprite(BlockSpriteMake.getInstance().getCombo("combo_0" + ran.nextInt(2) + ".png"), 1);
		}
		effect0.setPosition(240, 400);
		// Each text starts hidden, appears at 0.2 scale, then grows six times to 1.2 while rising
		// 50 pixels in 0.2 s.
		effect0.runAction(CCSequence.actions(CCHide.action(), CCSpawn.actions(CCShow.action(),
				CCScaleBy.action(0, .2f)), CCSpawn.actions(CCScaleBy.action(.2f, 6),
				CCMoveBy.action(.2f, CGPoint.ccp(0, 50)))));
		addChild(effect0, 3);

		EffectSprite effect1 = new EffectSprite(BlockSpriteMake.getInstance().getCombo("plus_00.png"), 1);
		effect1.runAction(CCSequence.actions(CCHide.action(), CCSpawn.actions(CCShow.action(),
				CCScaleBy.action(0, .2f)), CCSpawn.actions(CCScaleBy.action(.2f, 6),
				CCMoveBy.action(.2f, CGPoint.ccp(0, 50)))));
		effect1.setPosition(280, 330);
		addChild(effect1, 3);

		// Capped at 9 because the digit image is picked by its value. The count also stays at 9
		// from here on, until mapCheck resets it.
		if (comboCount > 9) {
			comboCount = 9;
		}
		EffectSprite effect2 = new EffectSprite(BlockSpriteMake.getInstance().getCombo("cn" + comboCount + ".png"), 1);
		effect2.runAction(CCSequence.actions(CCHide.action(), CCSpawn.actions(CCShow.action(),
				CCScaleBy.action(0, .2f)), CCSpawn.actions(CCScaleBy.action(.2f, 8),
				CCMoveBy.action(.2f, CGPoint.ccp(0, 50)))));
		effect2.setPosition(320, 330);
		addChild(effect2, 3);
	}

	/**
	 * 스코어보드 출력
	 */
	public void scoreMethod() {
		// Adds one at index 4 and carries upward. Example: digits 0,0,1,9,9,0 become 0,0,2,0,0,0.
		scoreRoom[4]++;

		if (scoreRoom[4] == 10) {
			scoreRoom[4] = 0;
			scoreRoom[3]++;

			if (scoreRoom[3] == 10) {
				scoreRoom[3] = 0;
				scoreRoom[2]++;

				if (scoreRoom[2] == 10) {
					scoreRoom[2] = 0;
					scoreRoom[1]++;

					if (scoreRoom[1] == 10) {
						scoreRoom[1] = 0;
						scoreRoom[0]++;
					}
				}
			}
		}

		// All six digit sprites are replaced on every call.
		for (int i = 0; i < scoreSprite.length; i++) {
			removeChild(scoreSprite[i], false);
			scoreSprite[i] = CCSprite.sprite(BlockSpriteMake.getInstance().getNumber("n" + scoreRoom[i] + ".png"));
			scoreSprite[i].setPosition(i * 16 + 15, 730);
			addChild(scoreSprite[i], 8);
		}

	}

	/**
	 * 진행바 출력
	 */
	public void questCnt() {
		// Counts one step and logs it. While playing, it redraws the digits and crops the quest
		// bar to questStepWidth * missionCount.
		missionCount++;
		Log.e("log", "\tmissionCount :" + missionCount);

		if (StageSeting.getInstance().getHexagameState() == 1) {
			missionCntTxt();
			removeChild(questcnt, true);
			questcnt = CCSprite.sprite(questcntImage, CGRect.make(0, 0, questStepWidth * missionCount, 45));
			questcnt.setAnchorPoint(CGPoint.ccp(0, 0));
			questcnt.setPosition(CGPoint.ccp(88, 0));
			addChild(questcnt, 2);

		}

		// Clear runs once, because the state is set to 0 here and both checks need state 1. While
		// the state is 0, board presses reach the next and menu buttons instead.
		if (missionCount >= StageSeting.getInstance().getHexamissionCount()
				&& StageSeting.getInstance().getHexagameState() == 1) {

			missionCntTxt();

			// 스테이지 클리어 처리

			StageSeting.getInstance().setHexagameState(0);
			clearLock = true;

			// stageClear holds one rank string per map, indexed by getHexaThismap. Remove followed
			// by add at the same index replaces that entry.
			ArrayList<String> stageClear = StageSeting.getInstance().getStageClear();
			int bestRank = Integer.parseInt(stageClear.get(StageSeting.getInstance().getHexaThismap()));

			// The rank is stored only if it beats the best one. Example: clearRank 4 against a
			// stored "2" writes "4".
			if (clearRank > bestRank) {
				stageClear.remove(StageSeting.getInstance().getHexaThismap());
				stageClear.add(StageSeting.getInstance().getHexaThismap(), clearRank + "");

				// The next map, if there is one before index 40, is unlocked to "1" only when it
				// is still "0", so a rank already earned there is kept.
				if (StageSeting.getInstance().getHexaThismap() < 39
						&& stageClear.get(StageSeting.getInstance().getHexaThismap() + 1).equals("0")) {

					stageClear.remove(StageSeting.getInstance().getHexaThismap() + 1);
					stageClear.add(StageSeting.getInstance().getHexaThismap() + 1, "1");

				}
			}

			StageSeting.getInstance().setStageClear(stageClear);
			StageSeting.getInstance().playEffectClear();

			CCSprite clearback = CCSprite.sprite("clearback_00.png");
			clearback.setAnchorPoint(0, 0);
			addChild(clearback, 9);

			nextSprite = CCSprite.sprite("next_00.png");
			nextSprite.setPosition(133, 300);
			addChild(nextSprite, 10);

			menuSprite = CCSprite.sprite("menu_01.png");
			menuSprite.setPosition(362, 584);
			addChild(menuSprite, 10);

			CCSprite birdSprite = CCSprite.sprite("bird_00.png");
			birdSprite.setPosition(130, 470);
			addChild(birdSprite, 10);

			birdSprite.runAction(CCRepeatForever.action(CCSequence.actions(
					CCMoveBy.action(1, CGPoint.ccp(0, -30)), CCMoveBy.action(1, CGPoint.ccp(0, 30)))));

			CCSprite bicPika = new ItemSpriteBase(BlockSpriteMake.getInstance().getPika("smallfire_01.png"),
					BlockSpriteMake.getInstance().getPika("fire_01.png"));
			bicPika.setPosition(110, 550);
			addChild(bicPika, 10);

			CCSprite bicPika_02 = new ItemSpriteBase(BlockSpriteMake.getInstance().getPika("smallfire_02.png"),
					BlockSpriteMake.getInstance().getPika("fire_02.png"));
			bicPika_02.setPosition(360, 480);
			addChild(bicPika_02, 10);

			CCSprite smallPika_02 = new ItemSpriteBase(BlockSpriteMake.getInstance().getPika("smallfire_00.png"),
					BlockSpriteMake.getInstance().getPika("fire_00.png"));
			smallPika_02.setPosition(300, 630);
			addChild(smallPika_02, 10);

			CCSprite star_00 = new ItemSpriteBase(BlockSpriteMake.getInstance().getPika("star-01.png"),
					BlockSpriteMake.getInstance().getPika("star-1.png"));
			star_00.setPosition(190, 580);
			addChild(star_00, 10);

			CCSprite star_01 = new ItemSpriteBase(BlockSpriteMake.getInstance().getPika("star-02.png"),
					BlockSpriteMake.getInstance().getPika("star-2.png"));
			star_01.setPosition(240, 590);
			addChild(star_01, 10);

			CCSprite star_02 = new ItemSpriteBase(BlockSpriteMake.getInstance().getPika("star-03.png"),
					BlockSpriteMake.getInstance().getPika("star-3.png"));
			star_02.setPosition(290, 580);
			addChild(star_02, 10);

			// A new firework burst starts every 3 s for as long as the clear screen stays up.
			schedule("particlefire", 3);
		}
	}

	/**
	 * 진행률 숫자 텍스트 갱신
	 */

	public void missionCntTxt() {
		// Redraws all six quest digits, padding progress and target to three digits the same way
		// the constructor does.
		float digitX;
		for (int i = 0; i < 6; i++) {
			removeChild(questCntText[i], false);
			if (i < 3) {
				String str = "" + missionCount;
				if (str.length() == 1) {
					str = "00" + str;
				} else if (str.length() == 2) {
					str = "0" + str;
				}
				digitX = 325 + i * 11;
				String digitText = "" + str.charAt(i);
				questCntInt[i] = Integer.parseInt(digitText);
			} else {
				digitX = 335 + i * 11;
				String str = "" + StageSeting.getInstance().getHexamissionCount();
				if (str.length() == 1) {
					str = "00" + str;
				} else if (str.length() == 2) {
					str = "0" + str;
				}
				String digitText = "" + str.charAt(i - 3);
				questCntInt[i] = Integer.parseInt(digitText);
			}
			questCntText[i] = CCSprite.sprite(BlockSpriteMake.getInstance().getQuestnumber(
					"number_" + questCntInt[i] + ".png"));
			questCntText[i].setPosition(digitX, 30);
			addChild(questCntText[i], 3);

		}
	}

	/**
	 * One particle burst at (240, 500); it removes itself when finished.
	 */
	public void particlefire(float dt) {
		ExplosionEffect particle1;
		particle1 = new ExplosionEffect();
		particle1.setTexture(CCTextureCache.sharedTextureCache().addImage("part_00.png"));
		particle1.setPosition(CGPoint.ccp(240, 500));
		particle1.setLife(2);
		particle1.setDuration(1.5f);
		particle1.setSpeed(100);
		particle1.setEndSpin(0.9f);
		particle1.setLifeVar(2.5f);
		particle1.setStartSize(80);
		particle1.setPosVar(CGPoint.ccp(100, 100));
		particle1.setAutoRemoveOnFinish(true);
		particle1.setGravity(CGPoint.ccp(100, -100));
		addChild(particle1, 11);
	}

	/**
	 * 타이머 출력부분
	 */

	public void timer(float dt) {

		// The bar shrinks only while playing. The `time -= dt` inside the rectangle both updates
		// time and gives the width from the new value.
		if (StageSeting.getInstance().getHexagameState() == 1) {

			if (clearRank == 4) {
				removeChild(time1, true);
				// Example: max time 60 gives 273 / 60 = 4.55 px per
				// second left.
				time1 = CCSprite.sprite(timeImage1, CGRect.make(0, 0, timePixelsPerSecond * (time -= dt), 82));
				time1.setAnchorPoint(CGPoint.ccp(0, 0));
				time1.setPosition(TIME_CGPOINT);
				addChild(time1, 4);
			} else if (clearRank == 3) {
				removeChild(time2, true);
				time2 = CCSprite.sprite(timeImage2, CGRect.make(0, 0, timePixelsPerSecond * (time -= dt), 82));
				time2.setAnchorPoint(CGPoint.ccp(0, 0));
				time2.setPosition(TIME_CGPOINT);
				addChild(time2, 4);
			}
		}

		// This check runs in every state. Example: with a maximum time of 60 and ticks of about
		// 0.3 s, each bar lasts about 200 ticks. The first empty bar makes clearRank 3 and refills
		// time; the second makes it 2 and stops the timer.
		if (time <= 0) {
			clearRank--;
			time = StageSeting.getInstance().getHexamaxTime();
			if (clearRank == 2) {
				unschedule("timer");
			}
		}
	}

	
	/**
	 * 초기설정&재생성함수
	 */
	public void start() {
		// Builds a fresh board and its sprites; mapCheck also calls it through an action when no
		// move is left.
		removeChild(gameOver, true);

		RandomMap randomMap = new RandomMap();
		// RandomMap fills the board for the given size and colour count. If MapChangeCheck finds
		// no possible move, start calls itself to draw another board.
		mapCode = randomMap.random(mapCode, mapItemCode, 6, 7, maxBlocks);

		MapChangeCheck moveCheck = new MapChangeCheck();
		if (!moveCheck.check(mapCode, mapItemCode, 6, 7)) {
			start();
		}

		// Copies the board into the temp arrays.
		for (int y = 0; y < 7; y++) {
			for (int x = 0; x < 6; x++) {
				tempmapCode[x][y] = mapCode[x][y];
				tempmapItemCode[x][y] = mapItemCode[x][y];
			}
		}

		// Rebuilds all 42 sprite pairs from the codes.
		for (int y = 0; y < 7; y++) {
			for (int x = 0; x < 6; x++) {
				blockSpriteControl(x, y);
			}
		}
	}

	/**
	 * 맵에 그래픽을 씌우는 함수
	 */
	public void map() {
		// Redraws only the cells marked in tempmapCode, then clears each mark.
		for (int y = 0; y < 7; y++) {
			for (int x = 0; x < 6; x++) {

				if (tempmapCode[x][y] == 1) {
					blockSpriteControl(x, y);
					tempmapCode[x][y] = 0;
				}
			}
		}
	}

	/**
	 * 터치이벤트 <font color=#FFFFFF size=12>아이템별 이펙트를 분류후 각각 액션
	 *         </font>
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {

		// Converts the touch into GL coordinates, with the origin at the bottom left, to match
		// sprite positions.
		CGPoint cp = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));
		firstPicked = false;
		// A press forgets the button an earlier press recorded.
		pressedButtonRect = CGRect.make(0, 0, 0, 0);

		// Only state 1 reaches the board. Every cell is tested against the press, so a press on a
		// skill acts on the cell whose sprite box contains it.
		if (StageSeting.getInstance().getHexagameState() == 1) {
			for (int y = 0; y < 7; y++) {
				for (int x = 0; x < 6; x++) {
					if (mapCCSprite[x][y].getBoundingBox().contains(cp.x, cp.y)) {

						// Prison, gem prison and box-overlay cells, gem boxes, and any cell
						// pressed while touchLock is set cannot be picked. Items 11, 12 and 13
						// fire on the press itself, without a swap.
						if (skillType == SKILL_TYPE_NORMAL) {
							if (mapItemCode[x][y] != 1 && mapItemCode[x][y] != 3 && mapItemCode[x][y] != 4
									&& mapItemCode[x][y] != 6 && mapCode[x][y] != 14 && !touchLock) {
								firstX = x;
								firstY = y;
								firstPicked = true;

								if (mapCode[x][y] == 11) {
									itemEffect(11, x, y);
								} else if (mapCode[x][y] == 12) {
									itemEffect(12, x, y);
								} else if (mapCode[x][y] == 13) {
									((BoomItem) mapCCSprite[x][y]).setClick();
									itemEffect(13, x, y);
								}
							}
						} else if (skillType == SKILL_TYPE_HAMMER) {

							StageSeting.getInstance().playEffectHammer();
							skillType = SKILL_TYPE_NORMAL;

							missionCheck(x, y);

							mapCode[x][y] = 0;
							scoreMethod();

							mapItemCode[x][y] = 0;
							tempmapCode[x][y] = 1;

							skillEffect(SKILL_TYPE_HAMMER, x, y);

						} else if (skillType == SKILL_TYPE_THUNDER) {
							skillType = SKILL_TYPE_NORMAL;
							touchLock = true;
							unschedule("stayMethod");
							int tappedCode = mapCode[x][y];
							int tappedItem = mapItemCode[x][y];

							StageSeting.getInstance().playEffectThunder();

							CCSpriteFrame g1;
							CCSpriteFrame g2;
							CCSpriteFrame g3;

							ArrayList<CCSpriteFrame> thunderFrames = new ArrayList<CCSpriteFrame>();

							g1 = BlockSpriteMake.getInstance().getThunder("flight_000.png");
							g2 = BlockSpriteMake.getInstance().getThunder("flight_001.png");
							g3 = BlockSpriteMake.getInstance().getThunder("flight_002.png");
							thunderFrames.add(g1);
							thunderFrames.add(g2);
							thunderFrames.add(g3);

							// Timing: the flash at the tapped cell plays its three 0.2 s frames
							// twice, for 1.2 s.
							CCAnimation flightAnimation = CCAnimation.animation("run", 0.2f, thunderFrames);

							thunderSprite00 = CCSprite.sprite(BlockSpriteMake.getInstance().getThunder(
									"flight_000.png"));
							thunderSprite00.setPosition(getCGPoint(x, y));
							thunderSprite00.runAction(CCRepeat.action(CCAnimate.action(flightAnimation, false), 2));
							addChild(thunderSprite00, 7);

							thunderFrames.clear();

							g1 = BlockSpriteMake.getInstance().getThunder("ani_00.png");
							g2 = BlockSpriteMake.getInstance().getThunder("ani_01.png");
							g3 = BlockSpriteMake.getInstance().getThunder("ani_02.png");

							thunderFrames.add(g1);
							thunderFrames.add(g2);
							thunderFrames.add(g1);
							thunderFrames.add(g3);
							thunderFrames.add(g2);
							thunderFrames.add(g3);
							thunderFrames.add(g2);

							CCAnimation thunderAnimation = CCAnimation.animation("run", 0.1f, thunderFrames);
							thunderSprite01 = CCSprite.sprite(BlockSpriteMake.getInstance().getboomFrame("null1.png"));
							thunderSprite01.setPosition(getCGPoint(3, 3));
							// The big bolt over cell (3, 3) waits 0.6 s, plays seven 0.1 s frames,
							// waits 0.3 s more, then calls useSkillnullBlockMake, about 1.6 s
							// after the tap.
							thunderSprite01.runAction(CCSequence.actions(CCDelayTime.action(.6f),
									CCAnimate.action(thunderAnimation, false), CCDelayTime.action(0.3f),
									CCCallFunc.action(this, "useSkillnullBlockMake")));
							addChild(thunderSprite01, 7);

							thunderFrames.clear();

							g1 = BlockSpriteMake.getInstance().getThunder("slight_00_0.png");
							g2 = BlockSpriteMake.getInstance().getThunder("slight_00_1.png");
							g3 = BlockSpriteMake.getInstance().getThunder("slight_00_2.png");

							thunderFrames.add(g1);
							thunderFrames.add(g2);
							thunderFrames.add(g3);

							CCAnimation sthunderAnimation = CCAnimation.animation("run", 0.2f, thunderFrames);

							for (int z = 0; z < 7; z++) {
								for (int w = 0; w < 6; w++) {
									if (tappedCode == mapCode[w][z]) {
										missionCheck(w, z);

										mapCode[w][z] = 0;
										scoreMethod();
										tempmapCode[w][z] = 1;
										mapItemCode[w][z] = 0;

										EffectSprite effect = new EffectSprite(BlockSpriteMake.getInstance()
												.getboomFrame("null1.png"), 2);
										effect.setPosition(getCGPoint(w, z + 1));
										// Each struck cell shows its strike at 1.4 s, then its
										// block is thrown off: a 30-pixel hop, then a 300-pixel
										// fall that fades out during its last 0.2 s.
										effect.runAction(CCSequence.actions(CCDelayTime.action(1.4f),
												CCAnimate.action(sthunderAnimation, false)));
										addChild(effect, 7);

										mapCCSprite[w][z].runAction(CCSequence.actions(CCDelayTime.action(1.4f),
												CCJumpBy.action(.2f, CGPoint.ccp(30, 30), 30, 1),
												CCSpawn.actions(CCMoveBy.action(.6f, CGPoint.ccp(30, -300)),
														CCSequence.actions(CCDelayTime.action(.4f),
																CCFadeOut.action(.2f)))));

									}
								}
							}

						} else if (skillType == SKILL_TYPE_CROSS) {
							skillType = SKILL_TYPE_NORMAL;

							StageSeting.getInstance().playEffectCross();

							for (int z = 0; z < 6; z++) {
								missionCheck(z, y);
								mapCode[z][y] = 0;
								scoreMethod();
								tempmapCode[z][y] = 1;
								mapItemCode[z][y] = 0;
							}

							for (int z = 0; z < 7; z++) {
								missionCheck(x, z);
								mapCode[x][z] = 0;
								scoreMethod();
								tempmapCode[x][z] = 1;
								mapItemCode[x][z] = 0;
							}

							skillEffect(SKILL_TYPE_CROSS, x, y);
						}
					}
				}
			}

			// 게임중 메뉴
			if (pauseButton.getBoundingBox().contains(cp.x, cp.y)) {

				StageSeting.getInstance().playEffectButtonClick();
				pressedButtonRect = pauseButton.getBoundingBox();
				pushPause();
			}

			if (skillButton.getBoundingBox().contains(cp.x, cp.y) && skillType == SKILL_TYPE_NORMAL && !touchLock) {
				StageSeting.getInstance().playEffectButtonClick();
				skillBoxClick();
			}

		} else if (StageSeting.getInstance().getHexagameState() == 0) {
			if (nextSprite.getBoundingBox().contains(cp.x, cp.y)) {

				StageSeting.getInstance().playEffectButtonClick();

				CCScene gameScene = SelectStage.scene();
				StageSeting.getInstance().setHexathisScen(StageSeting.getInstance().getHexathisScen() - 1);
				CCDirector.sharedDirector().replaceScene(gameScene);
			} else if (menuSprite.getBoundingBox().contains(cp.x, cp.y)) {
				StageSeting.getInstance().playEffectButtonClick();
				StageSeting.getInstance().setHexathisScen(StageSeting.getInstance().getHexathisScen() - 2);
				CCDirector.sharedDirector().popScene();
			}
		} else if (StageSeting.getInstance().getHexagameState() == 2) {
			if (pauseMenu.getBoundingBox().contains(cp.x, cp.y)) {
				StageSeting.getInstance().playEffectButtonClick();
				pressedButtonRect = pauseMenu.getBoundingBox();

			} else if (pauseAgain.getBoundingBox().contains(cp.x, cp.y)) {
				StageSeting.getInstance().playEffectButtonClick();
				pressedButtonRect = pauseAgain.getBoundingBox();

			} else if (pauseResume.getBoundingBox().contains(cp.x, cp.y)) {
				StageSeting.getInstance().playEffectButtonClick();
				schedule("backKey", .3f);
				pressedButtonRect = pauseResume.getBoundingBox();
			}
			Log.d("log", "begin gameState pause");
		}
		return false;
	}

	/**
	 * 일시정지화면을 출력
	 */
	private void pushPause() {
		// Stops backKey first; otherwise, with the state now 2, its poll would call pushPause
		// again every 0.3 s.
		unschedule("backKey");
		StageSeting.getInstance().setHexagameState(2);

		// Pausing the director freezes scheduled callbacks and running actions until
		// ccTouchesEnded resumes it.
		CCDirector.sharedDirector().pause();

		pauseBack = CCSprite.sprite("pauseback_00.png");
		pauseBack.setAnchorPoint(0, 0);
		addChild(pauseBack, 5);

		pauseMenu = CCSprite.sprite("pausemanu_00.png");
		pauseMenu.setPosition(240, 400);
		addChild(pauseMenu, 6);

		pauseAgain = CCSprite.sprite("pauseagain_00.png");
		pauseAgain.setPosition(140, 350);
		addChild(pauseAgain, 6);

		pauseResume = CCSprite.sprite("pausegogo_00.png");
		pauseResume.setPosition(350, 350);
		addChild(pauseResume, 6);

	}

	CCSprite thunderSprite00;
	CCSprite thunderSprite01;
	CCSprite thunderSprite02;

	/**
	 * 아이템 사용에 대한 이펙트를 담당하는 부분
	 * 
	 * @param item
	 * @param x
	 * @param y
	 * 
	 */
	private void itemEffect(int item, int x, int y) {

		// Locks touch until the refill chain ends, and takes over a refill still waiting in
		// stayMethod. The fired item's cell is zeroed before the effects, so it is refilled too.
		touchLock = true;
		unschedule("stayMethod");

		mapCode[x][y] = 0;
		// Horizontal arrow: each of the six cells in row y is hit and marked for redraw. The arrow
		// then flies from column -3 to column 9 (x -199 to 761) in 1.2 s, off both edges of the
		// screen.
		if (item == 11) {
			StageSeting.getInstance().playEffectArrow();

			for (int z = 0; z < 6; z++) {
				effectAction(z, y);
				tempmapCode[z][y] = 1;
			}

			ArrayList<CCSpriteFrame> Animation = new ArrayList<CCSpriteFrame>();

			Animation.add(BlockSpriteMake.getInstance().getcrossEffectFrame("arrow_00.png"));
			Animation.add(BlockSpriteMake.getInstance().getcrossEffectFrame("arrow_01.png"));

			removeChild(effect01, true);

			effect01 = new RoketSprite(BlockSpriteMake.getInstance().getcrossEffectFrame("arrow_00.png"),
					Animation, 1);

			effect01.setPosition(getCGPoint(-3, y));

			addChild(effect01, 7);

			effect01.runAction(CCSequence.actions(CCMoveTo.action(1.2f, getCGPoint(9, y))));

			// Every 0.005 s, itemEffectSchedule throws off the sprite under the arrow.
			// useSkillnullBlockMake stops that schedule when it runs at 1.2 s.
			schedule("itemEffectSchedule", .005f);

			runAction(CCSequence.actions(CCDelayTime.action(1.2f), CCCallFunc.action(this, "useSkillnullBlockMake")));

		} else if (item == 12) {
			// Vertical arrow: each of the seven cells in column x is hit. The arrow is turned 90
			// degrees and flies from row -3 (y about 902) to row 10 (y about -254) in 1 s.
			StageSeting.getInstance().playEffectArrow();

			for (int z = 0; z < 7; z++) {
				effectAction(x, z);
				tempmapCode[x][z] = 1;
			}

			ArrayList<CCSpriteFrame> Animation = new ArrayList<CCSpriteFrame>();

			Animation.add(BlockSpriteMake.getInstance().getcrossEffectFrame("arrow_00.png"));
			Animation.add(BlockSpriteMake.getInstance().getcrossEffectFrame("arrow_01.png"));

			removeChild(effect01, true);

			effect01 = new RoketSprite(BlockSpriteMake.getInstance().getcrossEffectFrame("arrow_00.png"),
					Animation, 1);
			effect01.setPosition(getCGPoint(x, -3));

			addChild(effect01, 7);

			effect01.runAction(CCSequence.actions(CCRotateBy.action(0, 90), CCMoveTo.action(1, getCGPoint(x, 10))));
			schedule("itemEffectSchedule", .005f);

			runAction(CCSequence.actions(CCDelayTime.action(1.2f), CCCallFunc.action(this, "useSkillnullBlockMake")));

		} else if (item == 13) {
			scoreMethod();

			StageSeting.getInstance().playEffectBoxBoom();

			for (int z = 0; z < 7; z++) {
				for (int w = 0; w < 6; w++) {
					if (w == x + 1 || w == x - 1 || w == x) {
						if (z == y + 1 || z == y - 1 || z == y) {
							tempmapCode[w][z] = 1;

							effectAction(w, z);

							// A balloon in the blast is popped: its overlay is cleared and the
							// cell redrawn. Its block stays.
							if (mapItemCode[w][z] == 2) {
								mapItemCode[w][z] = 0;
								blockSpriteControl(w, z);

								ArrayList<CCSpriteFrame> waterboom = new ArrayList<CCSpriteFrame>();
								waterboom.add(BlockSpriteMake.getInstance().getBubbleBoomFrame("water1_00.png"));
								waterboom.add(BlockSpriteMake.getInstance().getBubbleBoomFrame("water2_01.png"));
								waterboom.add(BlockSpriteMake.getInstance().getBubbleBoomFrame("water3_02.png"));
						
								EffectSprite Sprite = new EffectSprite(waterboom, 0.4f);
								Sprite.setPosition(getCGPoint(w, z));
								addChild(Sprite, 4);
							}
						}
					}
				}
			}

			ArrayList<CCSpriteFrame> boomEffect = BlockSpriteMake.getInstance().getBoomEffect();
			CCAnimation animation = CCAnimation.animation("run", 0.2f, boomEffect);

			// The condition below holds for every cell but the centre. So each of up to eight
			// neighbours that is now empty and had no balloon is redrawn and plays the boom
			// frames.
			for (int z = 0; z < 7; z++) {
				for (int w = 0; w < 6; w++) {
					if (mapCode[w][z] == 0 && mapItemCode[w][z] != 2) {

						if (Math.abs(w - x) < 2) {
							if (Math.abs(z - y) < 2) {
								if (!(w == x || z == y) || (w == x && z != y) || (w != x && z == y)) {
									blockSpriteControl(w, z);

									mapItemCCSprite[w][z].runAction(CCSequence.actions(CCAnimate
											.action(animation, false), CCFadeOut.action(0.4f)));
								}
							}
						}
					}
				}
			}
			// The refill starts 0.8 s after the blast.
			runAction(CCSequence.actions(CCDelayTime.action(0.8f), CCCallFunc.action(this, "useSkillnullBlockMake")));
		}
	}

	/**
	 * 액션을 통하여 해당 이펙트를 재생시켜주는 함수
	 * 
	 * @param x
	 * @param y
	 */
	private void effectAction(int x, int y) {

		Log.d("log", "[effectAction] int x :" + x + " int y :" + y);
		Log.d("log", "[effectAction] mapCode[x][y] :" + mapCode[x][y] + " mapItemCode[x][y] :" + mapItemCode[x][y]);

		// 감금

		if (mapItemCode[x][y] == 1) {
			// A prison counts only under mission 3; its code is cleared and the Prison sprite
			// breaks, but the block underneath remains.
			if (StageSeting.getInstance().getHexamission() == 3) {
				questCnt();
			}
			((Prison) mapItemCCSprite[x][y]).Broken();
			mapItemCode[x][y] = 0;
		}
		// Broken 젬 감금 1번
		else if (mapItemCode[x][y] == 3) {

			((GemPrisonOne) mapItemCCSprite[x][y]).setCount();
			mapItemCode[x][y] = 4;
		}

		// Broken 젬 감금 2번
		else if (mapItemCode[x][y] == 4) {
			((GemPrisonTwo) mapItemCCSprite[x][y]).setCount();
			// The last gem layer adds 3, and questCnt adds 1, for 4 in all, under any mission.
			missionCount += 3;
			questCnt();

			mapItemCode[x][y] = 0;
		}

		// 풍선
		else if (mapItemCode[x][y] == 2) {
			// A balloon only counts under mission 2 here; the arrow schedule and the bomb loop pop
			// it.
			if (StageSeting.getInstance().getHexamission() == 2) {
				questCnt();
			}
		}

		// 맵아이템코드가 0인 일반 블록은 0으로변경
		else if (mapItemCode[x][y] == 0 && mapCode[x][y] < 7) {
			if (StageSeting.getInstance().getHexamission() == 1) {
				questCnt();
			}
			mapCode[x][y] = 0;
			scoreMethod();
		}
		// 젬 박스
		else if (mapCode[x][y] == 14) {
			missionCount += 19;
			questCnt();

			mapCode[x][y] = 0;
			scoreMethod();
		}

		// 부서지는 박스
		else if (mapCode[x][y] == 15) {

			questCnt();

			StageSeting.getInstance().playEffectBox();

			mapCode[x][y] = 0;
			mapItemCode[x][y] = 0;
			Log.d("log", "[effectAction] int x :" + x + " int y :" + y);
			scoreMethod();
		}
		// 부서지는 박스
		else if (mapCode[x][y] == 16) {
			((BrokenBox02) mapCCSprite[x][y]).setCount();
			mapCode[x][y] = 15;
			mapItemCode[x][y] = 6;
		}
		// 부서지는 박스
		else if (mapCode[x][y] == 17) {
			((BrokenBox03) mapCCSprite[x][y]).setCount();
			mapCode[x][y] = 16;
			mapItemCode[x][y] = 6;
		}
		// 부서지는 박스
		else if (mapCode[x][y] == 18) {
			((BrokenBox04) mapCCSprite[x][y]).setCount();
			mapCode[x][y] = 17;
			mapItemCode[x][y] = 6;
		}
		// 부서지는 박스
		else if (mapCode[x][y] == 19) {
			((BrokenBox05) mapCCSprite[x][y]).setCount();
			mapCode[x][y] = 18;
			mapItemCode[x][y] = 6;
		}
		// 부서지는 박스
		else if (mapCode[x][y] == 20) {
	
			((BrokenBox06) mapCCSprite[x][y]).setCount();
			mapCode[x][y] = 19;
			mapItemCode[x][y] = 6;
		} else if (mapCode[x][y] == 9) {
			mapCode[x][y] = 0;
		}
	}

	/**
	 * 화살 아이템 사용시 이펙트처리를 하는 부분
	 * 
	 * @param dt
	 */
	public void itemEffectSchedule(float dt) {
		// Finds the cell whose block sprite box holds the arrow's current position.
		for (int y = 0; y < 7; y++) {
			for (int x = 0; x < 6; x++) {
				if (mapCCSprite[x][y].getBoundingBox().contains(effect01.getPosition().x, effect01.getPosition().y)) {

					Log.d("이펙트 박치기", "박치기 당한 좌표 x: " + x + "  y: " + y);

					// An emptied cell has its block sprite raised to z 6 and thrown off: a
					// 30-pixel hop, then a 300-pixel fall that fades out.
					if (mapCode[x][y] == 0) {
						reorderChild(mapCCSprite[x][y], 6);
						mapCCSprite[x][y].runAction(CCSequence
								.actions(CCJumpBy.action(.2f, CGPoint.ccp(30, 30), 30, 1), CCSpawn.actions(
										CCMoveBy.action(.6f, CGPoint.ccp(30, -300)),
										CCSequence.actions(CCDelayTime.action(.4f), CCFadeOut.action(.2f)))));
					} else if (mapItemCode[x][y] == 0) {
						reorderChild(mapItemCCSprite[x][y], 6);
						mapItemCCSprite[x][y].runAction(CCSequence.actions(CCJumpBy.action(.2f, CGPoint.ccp(30, 30),
								30, 1), CCSpawn.actions(CCMoveBy.action(.6f, CGPoint.ccp(30, -300)),
								CCSequence.actions(CCDelayTime.action(.4f), CCFadeOut.action(.2f)))));
					} else if (mapItemCode[x][y] == 2) {
						mapItemCode[x][y] = 0;

						ArrayList<CCSpriteFrame> waterboom = new ArrayList<CCSpriteFrame>();
						waterboom.add(BlockSpriteMake.getInstance().getBubbleBoomFrame("water1_00.png"));
						waterboom.add(BlockSpriteMake.getInstance().getBubbleBoomFrame("water2_01.png"));
						waterboom.add(BlockSpriteMake.getInstance().getBubbleBoomFrame("water3_02.png"));
					
						EffectSprite Sprite = new EffectSprite(waterboom, 0.4f);
						Sprite.setPosition(getCGPoint(x, y));
						addChild(Sprite, 4);

						blockSpriteControl(x, y);

					}
				}
			}
		}
	};

	/**
	 * 스킬 버튼 클릭에 대한 처리를 담당한다. 스킬ID를 담당한다.
	 */

	private void skillBoxClick() {

		// Spends the highest skill earned. A full 36 gives cross and resets every gauge.
		if (skillcount == 36) {
			skillcount = 0;
			skillChage0 = SKILL_CHAGE_RESET;
			skillVolume00.setPercentage(skillChage0);

			skillFadeAction("button_04.png");
			skillType = SKILL_TYPE_CROSS;
		} else if (23 < skillcount && skillcount < 36) {
			skillcount -= 24;
			skillChage0 = skillChage2;
			skillVolume00.setPercentage(skillChage0);

			skillFadeAction("button_04.png");
			skillType = SKILL_TYPE_THUNDER;
		} else if (11 < skillcount && skillcount < 24) {
			skillcount -= 12;
			skillChage0 = skillChage1;
			skillVolume00.setPercentage(skillChage0);

			skillFadeAction("button_04.png");
			skillType = SKILL_TYPE_HAMMER;
		}

		Log.d("log", "skillBoxClick skillcount :" + skillcount);
		Log.d("log", "skillBoxClick skillChage0 :" + skillChage0);

		// Resets the two upper gauges whenever more than 11 steps remain after the click.
		if (11 < skillcount) {
			skillChage1 = SKILL_CHAGE_RESET;
			skillVolume01.setPercentage(skillChage1);
			skillChage2 = SKILL_CHAGE_RESET;
			skillVolume02.setPercentage(skillChage2);
		}

		Log.d("log", "skillBoxClick skillChage1 :" + skillChage1);
		Log.d("log", "skillBoxClick skillChage2 :" + skillChage2);

	}

	/**
	 * 스킬 사용시 연산과 이펙트처리를 담당함
	 * 
	 * @param skill
	 * @param x
	 * @param y
	 */
	private void skillEffect(int skill, int x, int y) {

		Log.e("log", "missionCheck() skilef cntf :" + missionCount);

		// Locks touch and drops any waiting stayMethod refill; each branch ends by calling
		// useSkillnullBlockMake.
		touchLock = true;
		unschedule("stayMethod");
		Random ran = new Random();

		if (skill == SKILL_TYPE_HAMMER) {

			// Sideways drift of the thrown block: 0..50 keeps its value and goes right, while
			// 51..99 is halved and negated. Example: 80 gives -40, and 99 gives -49.5.
			float range = ran.nextInt(100);

			if (range > 50) {
				range = range / 2;

				range = -range;
			}

			reorderChild(mapCCSprite[x][y], 6);

			mapItemCCSprite[x][y].runAction(CCSequence
					.actions(CCJumpBy.action(.2f, CGPoint.ccp(range, 30), 30, 1), CCSpawn.actions(
							CCMoveBy.action(.6f, CGPoint.ccp(range, -300)),
							CCSequence.actions(CCDelayTime.action(.4f), CCFadeOut.action(.2f)))));

			// The refill callback follows the block's jump and fall, about 0.8 s after the hit.
			mapCCSprite[x][y].runAction(CCSequence.actions(CCJumpBy.action(.2f, CGPoint.ccp(range, 30), 30, 1),
					CCSpawn.actions(CCMoveBy.action(.6f, CGPoint.ccp(range, -300)),
							CCSequence.actions(CCDelayTime.action(.4f), CCFadeOut.action(.2f))),
					CCCallFunc.action(this, "useSkillnullBlockMake")));

		} else if (skill == SKILL_TYPE_THUNDER) {

			thunderSprite00 = BlockSpriteMake.getInstance().getcrossEffect("thunder00.png");
			thunderSprite01 = BlockSpriteMake.getInstance().getcrossEffect("thunder00.png");
			thunderSprite02 = BlockSpriteMake.getInstance().getcrossEffect("thunder00.png");

			thunderSprite00.setPosition(240, 500);
			thunderSprite01.setPosition(140, 300);
			thunderSprite02.setPosition(340, 300);

			addChild(thunderSprite00, 6);
			addChild(thunderSprite01, 6);
			addChild(thunderSprite02, 6);

			CCRepeat repeatAction = CCRepeat.action((CCSequence.actions(CCMoveBy.action(.5f, CGPoint.ccp(15, 0)),
					CCMoveBy.action(.5f, CGPoint.ccp(-15, 0)))), 5);
			thunderSprite00.runAction(repeatAction);
			thunderSprite00.runAction(repeatAction);
			thunderSprite00.runAction(repeatAction);

			// The layer itself shakes 15 pixels five times, 0.05 s each way, for 0.5 s, then
			// refills.
			runAction(CCSequence.actions(
					CCRepeat.action(
							(CCSequence.actions(CCMoveBy.action(.05f, CGPoint.ccp(15, 0)), CCMoveBy.action(.05f,
									CGPoint.ccp(-15, 0)))), 5), CCCallFunc.action(this, "useSkillnullBlockMake")));
		} else if (skill == SKILL_TYPE_CROSS) {
			Log.e("log", "missionCheck() skilef cntCR :" + missionCount);
			CCSpriteFrame c1 = BlockSpriteMake.getInstance().getcrossEffectFrame("bird0_00.png");
			CCSpriteFrame c2 = BlockSpriteMake.getInstance().getcrossEffectFrame("bird0_01.png");
			CCSpriteFrame c3 = BlockSpriteMake.getInstance().getcrossEffectFrame("bird0_02.png");
			CCSpriteFrame c4 = BlockSpriteMake.getInstance().getcrossEffectFrame("bird0_03.png");
			CCSpriteFrame c5 = BlockSpriteMake.getInstance().getcrossEffectFrame("bird0_04.png");
			CCSpriteFrame c6 = BlockSpriteMake.getInstance().getcrossEffectFrame("bird0_05.png");
			CCSpriteFrame c7 = BlockSpriteMake.getInstance().getcrossEffectFrame("bird0_06.png");
			CCSpriteFrame c8 = BlockSpriteMake.getInstance().getcrossEffectFrame("bird0_07.png");
			CCSpriteFrame c9 = BlockSpriteMake.getInstance().getcrossEffectFrame("bird0_08.png");
			CCSpriteFrame c10 = BlockSpriteMake.getInstance().getcrossEffectFrame("bird0_09.png");
			CCSpriteFrame c11 = BlockSpriteMake.getInstance().getcrossEffectFrame("bird0_10.png");
			CCSpriteFrame c12 = BlockSpriteMake.getInstance().getcrossEffectFrame("bird0_11.png");
			CCSpriteFrame c13 = BlockSpriteMake.getInstance().getcrossEffectFrame("bird0_12.png");

			ArrayList<CCSpriteFrame> cros = new ArrayList<CCSpriteFrame>();
			cros.add(c1);
			cros.add(c2);
			cros.add(c3);
			cros.add(c4);
			cros.add(c5);
			cros.add(c6);
			cros.add(c7);
			cros.add(c8);
			cros.add(c9);
			cros.add(c10);
			cros.add(c11);
			cros.add(c12);
			cros.add(c13);

			CCSpriteFrame cl1 = BlockSpriteMake.getInstance().getcloud00Frame("cloud_00.png");
			CCSpriteFrame cl2 = BlockSpriteMake.getInstance().getcloud00Frame("cloud_01.png");
			CCSpriteFrame cl3 = BlockSpriteMake.getInstance().getcloud00Frame("cloud_02.png");
			CCSpriteFrame cl4 = BlockSpriteMake.getInstance().getcloud00Frame("cloud_03.png");
			CCSpriteFrame cl5 = BlockSpriteMake.getInstance().getcloud00Frame("cloud_04.png");
			CCSpriteFrame cl6 = BlockSpriteMake.getInstance().getcloud00Frame("cloud_05.png");
			CCSpriteFrame cl7 = BlockSpriteMake.getInstance().getcloud00Frame("cloud_06.png");
			CCSpriteFrame cl8 = BlockSpriteMake.getInstance().getcloud00Frame("cloud_07.png");
			CCSpriteFrame cl9 = BlockSpriteMake.getInstance().getcloud00Frame("cloud_08.png");
			CCSpriteFrame cl10 = BlockSpriteMake.getInstance().getboomFrame("null1.png");

			ArrayList<CCSpriteFrame> cloud00List = new ArrayList<CCSpriteFrame>();
			cloud00List.add(cl1);
			cloud00List.add(cl2);
			cloud00List.add(cl3);
			cloud00List.add(cl4);
			cloud00List.add(cl5);
			cloud00List.add(cl6);
			cloud00List.add(cl7);
			cloud00List.add(cl8);
			cloud00List.add(cl9);
			cloud00List.add(cl10);
			cloud00List.add(boom00);
			cloud00List.add(boom01);
			cloud00List.add(boom02);
			cloud00List.add(boom03);
			cloud00List.add(boom04);
			cloud00List.add(boom05);
			cloud00List.add(boom06);

			// Each emptied cell plays nine cloud frames, a blank one, then the seven boom frames,
			// at 0.07 s each.
			CCAnimation boom = CCAnimation.animation("run", .07f, cloud00List);

			CrossEffect effectsprite = new CrossEffect(1, cros, 0.1f);
			addChild(effectsprite, 6);

			Log.e("log", "missionCheck() skilef cntFF :" + missionCount);
			// Cells that are empty when this runs, which includes the cross just cleared, are
			// redrawn and get the cloud effect.
			for (int z = 0; z < 6; z++) {
				for (int w = 0; w < 7; w++) {

					if (mapCode[z][w] == 0) {
						blockSpriteControl(z, w);

						EffectSprite sprite = new EffectSprite(cloud00List, 2);
						addChild(sprite, 5);
						sprite.setPosition(getCGPoint(z, w));
					}
				}
			}

			Log.e("log", "missionCheck() skilef cntl :" + missionCount);
			// The refill waits 1.7 s so the bird animation can finish.
			runAction(CCSequence.actions(CCDelayTime.action(1.7f), CCCallFunc.action(this, "useSkillnullBlockMake")));
		}
	}

	/**
	 * 확대스킬 이펙트 처리에 대하여 연산과 처리를 담당함.
	 * 
	 * @param dt
	 */
	public void largeFireEffect(float dt) {

		// Throws off each block whose centre lies inside the box of any of the four effect
		// sprites, raising it to z 6 first.
		CCSequence action = CCSequence.actions(CCJumpBy.action(.2f, CGPoint.ccp(30, 30), 30, 1), CCSpawn.actions(
				CCMoveBy.action(.6f, CGPoint.ccp(30, -300)),
				CCSequence.actions(CCDelayTime.action(.4f), CCFadeOut.action(.2f))));

		for (int z = 0; z < 6; z++) {
			for (int w = 0; w < 7; w++) {

				if (effect01.getBoundingBox().contains(mapCCSprite[z][w].getPosition().x,
						mapCCSprite[z][w].getPosition().y)) {
					reorderChild(mapCCSprite[z][w], 6);
					mapCCSprite[z][w].runAction(action);
				}
				if (effect02.getBoundingBox().contains(mapCCSprite[z][w].getPosition().x,
						mapCCSprite[z][w].getPosition().y)) {
					reorderChild(mapCCSprite[z][w], 6);
					mapCCSprite[z][w].runAction(action);
				}
				if (effect03.getBoundingBox().contains(mapCCSprite[z][w].getPosition().x,
						mapCCSprite[z][w].getPosition().y)) {
					reorderChild(mapCCSprite[z][w], 6);
					mapCCSprite[z][w].runAction(action);
				}
				if (effect04.getBoundingBox().contains(mapCCSprite[z][w].getPosition().x,
						mapCCSprite[z][w].getPosition().y)) {
					reorderChild(mapCCSprite[z][w], 6);
					mapCCSprite[z][w].runAction(action);
				}
			}
		}
	}

	/**
	 * 블록 이동을 위한 무브처리 하는함수
	 */
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		// Starts a swap the first time the finger enters a cell other than the first one, if this
		// gesture's press picked it. Cells holding a prison, a gem prison, a gem box or a box
		// cannot be swap targets.
		CGPoint changePoint = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));

		for (int y = 0; y < 7; y++) {
			for (int x = 0; x < 6; x++) {
				if (mapCCSprite[x][y].getBoundingBox().contains(changePoint.x, changePoint.y)) {
					if (mapItemCode[x][y] == 1) {

					} else if (mapItemCode[x][y] == 3) {

					} else if (mapItemCode[x][y] == 4) {

					} else if (mapCode[x][y] == 14) {

					} else if (mapItemCode[x][y] == 6) {

					} else if (x != firstX || y != firstY) {
						if (!touchLock && firstPicked) {
							// touchMoved stays set until the touch ends or the refill clears it,
							// so only the first other cell entered counts. blockstart decides
							// whether that cell is a legal target.
							if (!touchMoved) {
								touchMoved = true;
								if (touchMoved) {
									blockstart(x, y);
								}
							}
						}
					}
				}
			}
		}
		return super.ccTouchesMoved(event);
	}

	/**
	 * 터치 종료 시점 일시정지 해제 버튼을 확인 메소드가 다 사용된후 재시작또는 메뉴로 이동을 담당한다 터치 해제 이벤트
	 */
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		CGPoint cp = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));

		// A release acts only while paused, and only inside the button the press recorded.
		if (StageSeting.getInstance().getHexagameState() == 2) {
			if (pressedButtonRect.contains(cp.x, cp.y)) {
				if (pauseMenu.getBoundingBox().contains(cp.x, cp.y)) {

					// Menu resumes the director, which pushPause paused, and replaces this scene
					// with the main menu.
					CCDirector.sharedDirector().resume();

					StageSeting.getInstance().setHexathisScen(1);

					CCScene MainScene = StartMain.scene();

					CCDirector.sharedDirector().replaceScene(MainScene);

				} else if (pauseAgain.getBoundingBox().contains(cp.x, cp.y)) {

					// Again restores the play state, resumes the director, and builds a fresh Game
					// for the same map; the new layer reads the stage settings when it is built.
					StageSeting.getInstance().setHexagameState(1);
					CCDirector.sharedDirector().resume();

					StageSeting.getInstance().setHexaStageSet(StageSeting.getInstance().getHexaThismap());
					CCScene gameScene = Game.scene();
					CCDirector.sharedDirector().replaceScene(gameScene);

				} else if (pauseResume.getBoundingBox().contains(cp.x, cp.y)) {

					// Resume restores play and removes the four overlay sprites, leaving the board
					// as it was.
					CCDirector.sharedDirector().resume();
					StageSeting.getInstance().setHexagameState(1);

					removeChild(pauseBack, true);
					removeChild(pauseMenu, true);
					removeChild(pauseAgain, true);
					removeChild(pauseResume, true);
				}
			}

		}

		// Every release clears this so the next gesture may swap.
		touchMoved = false;
		return super.ccTouchesEnded(event);
	}

	CGPoint wingCgPoint;

	/**
	 * 날개효과
	 * 
	 * @param dt
	 */

	public void flyWing(float dt) {
		// Unschedules itself, so each schedule call makes one burst of feathers.
		unschedule("flyWing");
		FlyWing flywing = new FlyWing(5, wingCgPoint);
		flywing.setTexture(CCTextureCache.sharedTextureCache().addImage("feather_04.png"));
		addChild(flywing, 7);

	}

	/**
	 * 블록 이동에 대한 기능 및 보드 기믹처리를 담당 다음좌표를 계산한후 블록을 교환하고 보드 기믹을 판정연산을 진행하는함수
	 * 
	 * @param x
	 * @param y
	 */
	public void blockstart(int x, int y) {
		// ClickMove decides whether the pair is a legal move. touchLock is taken before anything
		// changes.
		ClickMove clickMove = new ClickMove();
		nextX = x;
		nextY = y;

		if (clickMove.check(firstX, firstY, nextX, nextY, maxBlocks)) {
			if (!touchLock) {
				touchLock = true;

				// Codes and overlays are swapped first so BlockCheck sees the board after the
				// move. The sprite arrays are not swapped; mapRun rebuilds both cells from the new
				// codes.
				int temp = mapCode[nextX][nextY];
				mapCode[nextX][nextY] = mapCode[firstX][firstY];
				mapCode[firstX][firstY] = temp;

				temp = mapItemCode[nextX][nextY];
				mapItemCode[nextX][nextY] = mapItemCode[firstX][firstY];
				mapItemCode[firstX][firstY] = temp;

				BlockCheck blockCK = new BlockCheck();
				// Each end of the swap is checked horizontally (0) and vertically (1).
				firstCheckX = blockCK.check(mapCode, mapItemCode, 6, 7, 0, nextX, nextY);
				firstCheckY = blockCK.check(mapCode, mapItemCode, 6, 7, 1, nextX, nextY);

				TwoCheckX = blockCK.check(mapCode, mapItemCode, 6, 7, 0, firstX, firstY);
				TwoCheckY = blockCK.check(mapCode, mapItemCode, 6, 7, 1, firstX, firstY);

				// The swap is kept if any of the four headers is 2 or more.
				if (!(firstCheckX.get(0) < 2 && firstCheckY.get(0) < 2 && TwoCheckX.get(0) < 2 && TwoCheckY.get(0) < 2)) {

					if (firstCheckX.get(0) <= 2 && firstCheckY.get(0) <= 2 && TwoCheckX.get(0) <= 2
							&& TwoCheckY.get(0) <= 2) {
					}
					// A pending refill is dropped and stay is set to 1. The sprites trade places
					// in 0.2 s, then mapRun clears the runs.
					unschedule("stayMethod");
					stay = 1;
					mapCCSprite[nextX][nextY].runAction(CCMoveTo.action(0.2f, getCGPoint(firstX, firstY)));
					mapCCSprite[firstX][firstY].runAction(CCSequence.actions(CCMoveTo.action(0.2f,
							getCGPoint(nextX, nextY)), CCCallFunc.action(this, "mapRun")));

				} else {

					// No run: the codes are swapped back and the sprites bounce there and back in
					// 0.2 s. unLock then frees touch without a refill.
					temp = mapCode[nextX][nextY];
					mapCode[nextX][nextY] = mapCode[firstX][firstY];
					mapCode[firstX][firstY] = temp;

					temp = mapItemCode[nextX][nextY];
					mapItemCode[nextX][nextY] = mapItemCode[firstX][firstY];
					mapItemCode[firstX][firstY] = temp;

					mapCCSprite[nextX][nextY].runAction(CCSequence.actions(CCMoveTo.action(.1f, getCGPoint(firstX,
							firstY)), CCMoveTo.action(.1f, getCGPoint(nextX, nextY))));

					mapCCSprite[firstX][firstY].runAction(CCSequence.actions(CCMoveTo.action(.1f, getCGPoint(nextX,
							nextY)), CCMoveTo.action(.1f, getCGPoint(firstX, firstY)),
							CCCallFunc.action(this, "unLock")));
				}
			}
		}
	}


	/**
	 * 맵에대한 그래픽업데이트를 담당하는함수
	 * 
	 * @param x
	 * @param y
	 */
	public void blockSpriteControl(int x, int y) {

		// Old sprites are detached before new ones are made from the codes. A code with no branch
		// below, such as 21, keeps its current sprite object, which is then re-positioned and
		// re-added.
		removeChild(mapCCSprite[x][y], false);
		removeChild(mapItemCCSprite[x][y], false);

		if (mapCode[x][y] == GREEN_BLOCK) {

			// A balloon is drawn as a bubble variant of the block sprite, with the colour number
			// passed in, so its overlay sprite stays the blank placeholder.
			if (mapItemCode[x][y] == 2) {
				mapCCSprite[x][y] = new BubbleBlockSprite(
						BlockSpriteMake.getInstance().getBubbleBlockFrame("bg_00.png"), 1);
			} else {
				mapCCSprite[x][y] = new GreenBlockSprite();
			}
		} else if (mapCode[x][y] == YELLOW_BLOCK) {

			if (mapItemCode[x][y] == 2) {
                mapCCSprite[x][y] = new BubbleBlockSprite(BlockSpriteMake.getInstance().getBubbleBlockFrame("by_00.png"), 2);
			} else {
				mapCCSprite[x][y] = new YellowBlockSprite();
			}

		} else if (mapCode[x][y] == PURPLE_BLOCK) {

			if (mapItemCode[x][y] == 2) {
				mapCCSprite[x][y] = new BubbleBlockSprite(
						BlockSpriteMake.getInstance().getBubbleBlockFrame("bp_00.png"), 3);
			} else {
				mapCCSprite[x][y] = new PupleBlockSprite();
			}
		} else if (mapCode[x][y] == RED_BLOCK) {

			if (mapItemCode[x][y] == 2) {
				mapCCSprite[x][y] = new BubbleBlockSprite(
						BlockSpriteMake.getInstance().getBubbleBlockFrame("br_00.png"), 4);
			} else {
				mapCCSprite[x][y] = new RedBlockSprite();
			}
		} else if (mapCode[x][y] == BLUE_BLOCK) {

			if (mapItemCode[x][y] == 2) {
				mapCCSprite[x][y] = new BubbleBlockSprite(
						BlockSpriteMake.getInstance().getBubbleBlockFrame("bb_00.png"), 5);
			} else {
				mapCCSprite[x][y] = new BlueBlockSprite();
			}
		} else if (mapCode[x][y] == WHITE_BLOCK) {
			if (mapItemCode[x][y] == 2) {
				mapCCSprite[x][y] = new BubbleBlockSprite(
						BlockSpriteMake.getInstance().getBubbleBlockFrame("bw_00.png"), 6);
			} else {
				mapCCSprite[x][y] = new WhiteBlockSprite();
			}
		} else if (mapCode[x][y] == 9) {
			mapCCSprite[x][y] = CCSprite.sprite("block_00.png");
		} else if (mapCode[x][y] == NULL_BLOCK) {
			mapCCSprite[x][y] = CCSprite.sprite(BlockSpriteMake.getInstance().getboomFrame("null1.png"));
		} else if (mapCode[x][y] == 11) {
			mapCCSprite[x][y] = new ItemSpriteBase(
					BlockSpriteMake.getInstance().getitemFrame("item_arrow_00.png"),
					BlockSpriteMake.getInstance().getitemFrame("item_arrow_01.png"));
		} else if (mapCode[x][y] == 12) {
			mapCCSprite[x][y] = new ItemSpriteBase(
					BlockSpriteMake.getInstance().getitemFrame("item_arrow_03.png"),
					BlockSpriteMake.getInstance().getitemFrame("item_arrow_04.png"));

		} else if (mapCode[x][y] == 13) {
			mapCCSprite[x][y] = new BoomItem();
		} else if (mapCode[x][y] == 14) {
			mapCCSprite[x][y] = CCSprite.sprite("item_gem_box_00.png");
		}

		else if (mapCode[x][y] == 15) {
			// Box codes force overlay 6 here, which is how every box cell gets it.
			mapCCSprite[x][y] = new BrokenBox01(BlockSpriteMake.getInstance().getBrokenBox());
			mapItemCode[x][y] = 6;
		}

		else if (mapCode[x][y] == 16) {
			mapCCSprite[x][y] = new BrokenBox02(BlockSpriteMake.getInstance().getBrokenBox());
			mapItemCode[x][y] = 6;
		}

		else if (mapCode[x][y] == 17) {
			mapCCSprite[x][y] = new BrokenBox03(BlockSpriteMake.getInstance().getBrokenBox());
			mapItemCode[x][y] = 6;
		}

		else if (mapCode[x][y] == 18) {
			mapCCSprite[x][y] = new BrokenBox04(BlockSpriteMake.getInstance().getBrokenBox());
			mapItemCode[x][y] = 6;
		}

		else if (mapCode[x][y] == 19) {
			mapCCSprite[x][y] = new BrokenBox05(BlockSpriteMake.getInstance().getBrokenBox());
			mapItemCode[x][y] = 6;
		}

		else if (mapCode[x][y] == 20) {
			mapCCSprite[x][y] = new BrokenBox06(BlockSpriteMake.getInstance().getBrokenBox());
			mapItemCode[x][y] = 6;
		}

		// Blank placeholder by default. Overlays 2 and 6, and any other code without a branch,
		// keep it.
		mapItemCCSprite[x][y] = CCSprite.sprite(BlockSpriteMake.getInstance().getboomFrame("null1.png"));

		if (mapItemCode[x][y] == 1) {
			mapItemCCSprite[x][y] = new Prison();
		}

		else if (mapItemCode[x][y] == 3) {

			// The gem colour is picked at random on each redraw and not stored, so a redraw may
			// show a different colour.
			Random ran = new Random();
			int gemColour = ran.nextInt(6);

			if (gemColour == 0) {
				mapItemCCSprite[x][y] = new GemPrisonOne(BlockSpriteMake.getInstance().getGemBlueAnimation());
			} else if (gemColour == 1) {
				mapItemCCSprite[x][y] = new GemPrisonOne(BlockSpriteMake.getInstance().getGemGreenAnimation());
			} else if (gemColour == 2) {
				mapItemCCSprite[x][y] = new GemPrisonOne(BlockSpriteMake.getInstance().getGemRedAnimation());
			} else if (gemColour == 3) {
				mapItemCCSprite[x][y] = new GemPrisonOne(BlockSpriteMake.getInstance().getGemVioletAnimation());
			} else if (gemColour == 4) {
				mapItemCCSprite[x][y] = new GemPrisonOne(BlockSpriteMake.getInstance().getGemYellowAnimation());
			} else if (gemColour == 5) {
				mapItemCCSprite[x][y] = new GemPrisonOne(BlockSpriteMake.getInstance().getGemWhiteAnimation());
			}

		} else if (mapItemCode[x][y] == 4) {
			Random ran = new Random();
			int gemColour = ran.nextInt(6);

			if (gemColour == 0) {
				mapItemCCSprite[x][y] = new GemPrisonTwo(BlockSpriteMake.getInstance().getGemBlueAnimation());
			} else if (gemColour == 1) {
				mapItemCCSprite[x][y] = new GemPrisonTwo(BlockSpriteMake.getInstance().getGemGreenAnimation());
			} else if (gemColour == 2) {
				mapItemCCSprite[x][y] = new GemPrisonTwo(BlockSpriteMake.getInstance().getGemRedAnimation());
			} else if (gemColour == 3) {
				mapItemCCSprite[x][y] = new GemPrisonTwo(BlockSpriteMake.getInstance().getGemVioletAnimation());
			} else if (gemColour == 4) {
				mapItemCCSprite[x][y] = new GemPrisonTwo(BlockSpriteMake.getInstance().getGemYellowAnimation());
			} else if (gemColour == 5) {
				mapItemCCSprite[x][y] = new GemPrisonTwo(BlockSpriteMake.getInstance().getGemWhiteAnimation());
			}

		} else if (mapItemCode[x][y] == 0) {
			mapItemCCSprite[x][y] = CCSprite.sprite(BlockSpriteMake.getInstance().getboomFrame("null1.png"));
		}

		mapCCSprite[x][y].setPosition(getCGPoint(x, y));

		mapItemCCSprite[x][y].setPosition(getCGPoint(x, y));

		// Block sprites sit at z 1 and overlays at z 2, both with tag 1.
		addChild(mapCCSprite[x][y], 1, 1);
		addChild(mapItemCCSprite[x][y], 2, 1);

	}

	/**
	 * 비율이나 카메라 상대적위치를 지정하는 함수
	 * 
	 * @param x
	 * @param y
	 * @return CGPoint
	 */
	private CGPoint getCGPoint(float x, float y) {

		// Example: cell (0, 0) is at (41, 635), and cell (5, 6) is at (441, 635 - 6 * 88.9 =
		// 101.6). Effects also pass values off the board, such as -3, 9 and 10, to start or end
		// outside the screen.
		return CGPoint.ccp(BLOCK_WIDTH * x + BLOCK_WIDTH_CENTER + 2 + x * 2,
				BLOCK_MAP - BLOCK_HEIGHT * y + 1.1f * y);
	}

	/**
	 * 이동과 삭제를 담당하는 함수
	 */
	public void mapRun() {

		Log.d("log", "mapRun()");

		// Rebuilds both swapped cells from their new codes, since only the sprites moved during
		// the animation.
		blockSpriteControl(nextX, nextY);
		blockSpriteControl(firstX, firstY);

		// When one end has both a horizontal and a vertical run above 2, the first x,y pair is
		// dropped from the vertical list. Index 2 is removed before index 1 so that both removals
		// hit that original pair.
		if (firstCheckX.get(0) > 2 && firstCheckY.get(0) > 2) {

			firstCheckY.remove(2);
			firstCheckY.remove(1);

		}

		if (TwoCheckX.get(0) > 2 && TwoCheckY.get(0) > 2) {

			TwoCheckY.remove(2);
			TwoCheckY.remove(1);

		}

		// Clears every list whose header is above 1.
		if (firstCheckX.get(0) > 1) {
			removeBlock(firstCheckX);
		}

		if (firstCheckY.get(0) > 1) {
			removeBlock(firstCheckY);
		}
		if (TwoCheckX.get(0) > 1) {
			removeBlock(TwoCheckX);
		}
		if (TwoCheckY.get(0) > 1) {
			removeBlock(TwoCheckY);
		}

		// The lists are emptied so the next check starts fresh. The clears then lead into
		// nullBlockMake.
		firstCheckX.clear();
		firstCheckY.clear();
		TwoCheckX.clear();
		TwoCheckY.clear();

		score = score + thisScore;
		nullBlockMake();
	}

	/**
	 * 맵 전체 검사 및 반복부분 담당하는 함수 터치해제 락및 그래픽재정의 함수
	 */

	public void mapCheck() {
		boolean matched = false;

		BlockCheck blockCK = new BlockCheck();
		List<Integer> xyList = new ArrayList<Integer>();
		// Scans every cell and collects those that report a run. A run above 2 also adds a charge
		// step.
		for (int x = 0; x < 6; x++) {
			for (int y = 0; y < 7; y++) {
				firstCheckX = blockCK.check(mapCode, mapItemCode, 6, 7, 0, x, y);
				firstCheckY = blockCK.check(mapCode, mapItemCode, 6, 7, 1, x, y);
				if (firstCheckX.get(0) > 1 || firstCheckY.get(0) > 1) {
					if (firstCheckX.get(0) > 2 || firstCheckY.get(0) > 2) {
						skillMethed();
					}
					xyList.add(x);
					xyList.add(y);
					matched = true;
				}
				firstCheckX.clear();
				firstCheckY.clear();
			}
		}
		if (matched) {
			// The header 1 is inserted at index 0 because removeBlock's loop reads pairs from
			// index 1 and never reads index 0.
			xyList.add(0, 1);
			removeBlock(xyList);
			xyList.clear();

			// Any match repeats the cycle through nullBlockMake. A stable board frees touch and
			// ends the combo.
			nullBlockMake();

		} else if (!matched) {

			touchLock = false;
			comboCount = 0;
		}

		// If no move is possible, every sprite is thrown off the board. The last cell's action
		// calls start() to deal a new board once its fall ends.
		MapChangeCheck moveCheck = new MapChangeCheck();
		if (!moveCheck.check(mapCode, mapItemCode, 6, 7)) {
			for (int x = 0; x < 6; x++) {
				for (int y = 0; y < 7; y++) {
					if (x == 5 && y == 6) {
						mapItemCCSprite[x][y].runAction(CCSequence.actions(
								CCJumpBy.action(0.2f, CGPoint.ccp(30, 30), 30, 1), CCSpawn.actions(
										CCMoveBy.action(.4f, CGPoint.ccp(40, -300)),
										CCSequence.actions(CCDelayTime.action(.2f), CCFadeOut.action(.2f)))));

						mapCCSprite[x][y].runAction(CCSequence.actions(
								CCJumpBy.action(0.2f, CGPoint.ccp(30, 30), 30, 1), CCSpawn.actions(
										CCMoveBy.action(.4f, CGPoint.ccp(40, -300)),
										CCSequence.actions(CCDelayTime.action(.2f), CCFadeOut.action(.2f))),
								CCCallFunc.action(this, "start")));

					} else {

						mapItemCCSprite[x][y].runAction(CCSequence.actions(
								CCJumpBy.action(0.2f, CGPoint.ccp(30, 30), 30, 1), CCSpawn.actions(
										CCMoveBy.action(.4f, CGPoint.ccp(40, -300)),
										CCSequence.actions(CCDelayTime.action(.2f), CCFadeOut.action(.2f)))));

						mapCCSprite[x][y].runAction(CCSequence.actions(
								CCJumpBy.action(0.2f, CGPoint.ccp(30, 30), 30, 1), CCSpawn.actions(
										CCMoveBy.action(.4f, CGPoint.ccp(40, -300)),
										CCSequence.actions(CCDelayTime.action(.2f), CCFadeOut.action(.2f)))));

					}
				}
			}
		}
	}

	/**
	 * 터치해제
	 */

	public void unLock() {
		// Callback after a rejected swap's bounce.
		touchLock = false;
	}

	/**
	 * 스킬사용부분에 대한 게이지 처리
	 */
	private void skillMethed() {

		// Each call adds one step of 8.3 to the band skillcount is in; the lower bands are then
		// set back to full.
		if (skillcount < 12) {
			skillChage0 = (float) (skillChage0 - 8.3);
			skillcount++;

			skillChage1 = SKILL_CHAGE_RESET;
			skillChage2 = SKILL_CHAGE_RESET;

			skillVolume02.setPercentage(skillChage0);
			skillVolume01.setPercentage(skillChage1);
			skillVolume00.setPercentage(skillChage2);
		} else if (skillcount < 24) {
			skillChage1 = (float) (skillChage1 - 8.3);
			skillChage2 = SKILL_CHAGE_RESET;
			skillcount++;

			skillVolume01.setPercentage(skillChage1);
			skillVolume00.setPercentage(skillChage2);
		} else if (skillcount < 36) {
			skillChage2 = (float) (skillChage2 - 8.3);
			skillcount++;

			skillVolume00.setPercentage(skillChage2);
		}

		// The icon flashes once a band fills. At 36 the count stops rising, and each further call
		// applies the same icon again.
		if (skillcount == 12) {
			skillFadeAction("button_05.png");
		} else if (skillcount == 24) {
			skillFadeAction("button_06.png");
		} else if (skillcount == 36) {
			skillFadeAction("button_07.png");
		}
	}

	/**
	 * 스킬게이지가 다 찰경우 버튼 아이콘의 이펙트를 설정해주는 함수
	 * 
	 * @param name
	 */
	private void skillFadeAction(String name) {
		removeChild(skillButtonIcon, false);

		// button_04 is the resting icon and stays still; the others fade out for 0.5 s, wait 0.5 s
		// and fade back in, forever.
		if (name.equals("button_04.png")) {
			skillButtonIcon = CCSprite.sprite(name);
			skillButtonIcon.setPosition(SKILL_BUTTON_CGPOINT);
			addChild(skillButtonIcon, 4);
		} else {
			skillButtonIcon = CCSprite.sprite(name);
			skillButtonIcon.setPosition(SKILL_BUTTON_CGPOINT);
			addChild(skillButtonIcon, 4);

			skillButtonIcon.runAction(CCRepeatForever.action(CCSequence.actions(CCFadeOut.action(.5f),
					CCDelayTime.action(.5f), CCFadeIn.action(.5f))));
		}
	}

	/**
	 * 스킬사용후 빈블록 생성 및 gui제거를 담당하는 함수
	 */
	public void useSkillnullBlockMake() {

		// Clears skill and arrow sprites and stops the arrow and fire schedules.
		removeChild(thunderSprite00, true);
		removeChild(thunderSprite01, true);
		removeChild(thunderSprite02, true);

		removeChild(effect01, true);
		unschedule("itemEffectSchedule");
		unschedule("largeFireEffect");

		// Empty cells fade 0.1 s later and insertBlock runs. This skips nullBlockMake, so no combo
		// is counted and no explosion plays.
		for (int x = 0; x < 6; x++) {
			for (int y = 0; y < 7; y++) {
				if (mapCode[x][y] == 0) {
					countNumber++;
					mapCCSprite[x][y].runAction(CCSequence.actions(CCDelayTime.action(.1f), CCFadeOut.action(.01f)));
				}
			}
		}
		runAction(CCSequence.actions(CCDelayTime.action(.1f), CCCallFunc.action(this, "insertBlock")));
	}

	/**
	 * 빈블록 생성을 담당한다. null
	 */
	public void nullBlockMake() {
		// Counts a combo and frees touch, so the player can move while cells explode. Any move in
		// that window goes through blockstart.
		comboCountMethod();
		touchLock = false;
		touchMoved = false;

		int lastEmptyCell[] = new int[2];

		for (int x = 0; x < 6; x++) {
			for (int y = 0; y < 7; y++) {
				// Each empty cell is marked for redraw, raised to z 4, and plays the boom frames
				// while it grows 1.1 times. It fades out after 0.3 s.
				if (mapCode[x][y] == 0) {
					tempmapCode[x][y] = 1;
					lastEmptyCell[0] = x;
					lastEmptyCell[1] = y;

					countNumber++;
					removeChild(mapCCSprite[x][y], false);

					mapCCSprite[x][y].setPosition(getCGPoint(x, y));
					addChild(mapCCSprite[x][y], 4);

					mapCCSprite[x][y].addAnimation(boomAnimation);

					Random ranint = new Random();

					// nextInt() can be negative, and a negative odd value gives -1 here, so the
					// spin branch runs about one time in four.
					if (ranint.nextInt() % 2 == 1) {
						mapCCSprite[x][y].runAction(CCSpawn.actions(CCAnimate.action(boomAnimation, false),
								CCSequence.actions(CCScaleBy.action(0.6f, 1.1f, 1.1f),
										CCScaleBy.action(0.1f, 1.f, 1.f)), CCRotateBy.action(0.6f, 359)));
					} else {
						mapCCSprite[x][y].runAction(CCSpawn.actions(
								CCAnimate.action(boomAnimation, false),
								CCSequence.actions(CCScaleBy.action(0.6f, 1.1f, 1.1f),
										CCScaleBy.action(0.1f, 1.f, 1.f))));
					}
					mapCCSprite[x][y].runAction(CCSequence.actions(CCDelayTime.action(.3f), CCFadeOut.action(.01f)));

				}else if(mapCode[x][y] ==21){
					mapCCSprite[x][y].runAction(CCSpawn.actions(CCJumpBy.action(1.f, CGPoint.ccp(-60, -700), 120, 1),CCRotateBy.action(0.6f, -120)) );
					mapCode[x][y]=0;
				}
			}
		}
		// stayMethod decides when the refill starts.
		schedule("stayMethod", 0.5f);
	}


	public void stayMethod(float dt) {
		// Unschedules first, so each tick runs once and the else branch starts the next one
		// itself. Example after a swap: stay is 1, the first tick leaves 0.5 and frees touch, and
		// the second leaves 0 and refills. Later cycles start at or below 0 and refill on their
		// first unlocked tick.
		unschedule("stayMethod");
		stay = stay - dt;

		// Any other case reopens touch for the player. A valid swap made in this window calls
		// blockstart, which resets stay to 1 and unschedules this method, so the refill waits
		// again. An item or skill used in this window unschedules it too, and its own refill
		// fills the board.
		if (stay <= 0 && !touchLock) {
			touchLock = true;
			insertBlock();
		} else {
			schedule("stayMethod", 0.5f);
			touchLock = false;
			touchMoved = false;
		}
	}

	
	public void insertBlock() {
		// Drops any pending stayMethod tick so the refill runs once.
		unschedule("stayMethod");
		int fallCells = 0;
		int maxDelay = 0;
		for (int x = 0; x < 6; x++) {
			for (int y = 0; y < 7; y++) {
				if (mapCode[x][y] != 0) {
					// fallCells counts the empty cells anywhere below row y in this column, which is
					// how far this block falls. maxDelay keeps the longest fall so the follow-up
					// waits for it.
					for (int z = y + 1; z < 7; z++) {
						if (mapCode[x][z] == 0) {
							fallCells++;
							if (maxDelay < fallCells)
								maxDelay = fallCells;
						}
					}
					
					// Each block falls 90 pixels per empty cell below it, at 0.1 s per cell.
					// Overlay sprites of empty cells are removed.
					mapItemCCSprite[x][y].runAction(CCMoveBy.action(fallCells * .1f, CGPoint.ccp(0, -(fallCells * 90))));
					mapCCSprite[x][y].runAction(CCMoveBy.action(fallCells * .1f, CGPoint.ccp(0, -(fallCells * 90))));
					fallCells = 0;
				}else{
					removeChild(mapItemCCSprite[x][y],true);
				}
			}
		}

		// Shifts each column's codes down. For every empty cell, each nonempty cell above it is
		// swapped one step down, from that cell up. Example, top to bottom: A,0,B,0 becomes
		// 0,A,B,0 after row 1, then 0,0,A,B after row 3, matching falls of 2 for A and 1 for B.
		for (int x = 0; x < 6; x++) 
		{
			for (int y = 0; y < 7; y++) {
				if (mapCode[x][y] == 0 && y > 0) {
					
					for (int z = y; z > 0; z--) {
						if (mapCode[x][z - 1] != 0) {
							
							Log.d("myLogList", "");
							int temp = mapCode[x][z];
							mapCode[x][z] = mapCode[x][z - 1];
							mapCode[x][z - 1] = temp;

							int temp2 = mapItemCode[x][z];
							mapItemCode[x][z] = mapItemCode[x][z - 1];
							mapItemCode[x][z - 1] = temp2;

							// Each swap marks the cell it empties, so makerBlock's call to map()
							// redraws it.
							tempmapCode[x][z - 1] = 1;
						}
					}
				}
			}
		}

		
		// makerBlock waits for the longest fall. Example: a 3-cell fall gives 3 * 0.1 + 0.2 = 0.5
		// s.
		runAction(CCSequence.actions(CCDelayTime.action(maxDelay * .1f + .2f), CCCallFunc.action(this, "makerBlock")));
	}

	public void makerBlock() {
		// Every refill adds a charge step, then redraws the marked cells.
		skillMethed();

		map();
		int lowestEmptyRow = 0;
		// Fills every empty cell, bottom row first.
		for (int y = 6; y > -1; y--) {
			for (int x = 0; x < 6; x++) {
				if (mapCode[x][y] == 0) {
					if (lowestEmptyRow < y) {
						lowestEmptyRow = y;
					}

					// Each test of the form `random * 100 < 100 - p` passes with probability 100 -
					// p percent, so p percent is the chance of the else branch. Here p percent
					// gives an item.
					if ((int) (Math.random() * 100) < 100 - StageSeting.getInstance().getItemPercent()) {
						int tempCnt = 0;

						for (int q = 0; q < 7; q++) {
							for (int w = 0; w < 6; w++) {
								if (mapCode[w][q] == 9) {
									tempCnt++;
								}
							}
						}

						// A fixed block (code 9) has its own percent chance. Once the board holds
						// 5 or more, the test always passes and no more are made.
						if ((int) (Math.random() * 100) < 100 - StageSeting.getInstance().getHexacantBrokenPercent()
								|| tempCnt >= 5) {

							// Gem box (code 14) chance.
							if ((int) (Math.random() * 100) < 100 - StageSeting.getInstance().getHexalowGemBoxPercent()) {

								tempCnt = 0;
								for (int q = 0; q < 7; q++) {
									for (int w = 0; w < 6; w++) {
										if (mapItemCode[w][q] == 6) {
											tempCnt++;
										}
									}
								}

								// Hard box chance. With 2 or more box cells already on the board,
								// the test always passes. The else branch can only be reached when
								// getHexahardGemBoxOnePercent is above 0, so the last test there
								// always holds if no higher level is set.
								if ((int) (Math.random() * 100) < 100
										- StageSeting.getInstance().getHexahardGemBoxOnePercent() || tempCnt >= 2) {
									// Gem prison chance over a random colour; then prison chance.
									// Otherwise it is a plain colour with an optional balloon.
									if ((int) (Math.random() * 100) < 100
											- StageSeting.getInstance().getHexagemPrisonPercent()) {
										if ((int) (Math.random() * 100) < 100
												- StageSeting.getInstance().getHexaprisonPercent()) {
											mapCode[x][y] = (int) (Math.random() * maxBlocks) + 1;

											if (StageSeting.getInstance().getHexaballoonOnOff() == 1) {
												int balloonRoll = (int) (Math.random() * 100) + 1;

												// balloonRoll is 1..100, so 100 - balloonRoll is 0..99 and the
												// balloon chance is exactly balloonPercent%.
												// Example: 20 matches balloonRoll 81..100.
												if (100 - balloonRoll < StageSeting.getInstance().getHexaballoonPercent()) {
													mapItemCode[x][y] = 2;
												}
											}

										} else {
											mapCode[x][y] = (int) (Math.random() * maxBlocks) + 1;
											mapItemCode[x][y] = 1;
										}
									} else {
										mapCode[x][y] = (int) (Math.random() * maxBlocks) + 1;
										mapItemCode[x][y] = 3;

										Random percentage = new Random();
										if (StageSeting.getInstance().getHexagemPrisonOnOff() == 1) {
											if (percentage.nextInt(1000) < StageSeting.getInstance()
													.getHexagemPrisonPercent()) {
												mapItemCode[x][y] = 3;
											}
										}
									}

								} else {
									// The new box takes the highest hit level whose percent is
									// nonzero, from 20 down to 15.
									if (StageSeting.getInstance().getHexahardGemBoxSixPercent() != 0) {
										mapCode[x][y] = 20;
										mapItemCode[x][y] = 6;
									} else if (StageSeting.getInstance().getHexahardGemBoxFivePercent() != 0) {
										mapCode[x][y] = 19;
										mapItemCode[x][y] = 6;
									} else if (StageSeting.getInstance().getHexahardGemBoxFourPercent() != 0) {
										mapCode[x][y] = 18;
										mapItemCode[x][y] = 6;
									} else if (StageSeting.getInstance().getHexahardGemBoxThreePercent() != 0) {
										mapCode[x][y] = 17;
										mapItemCode[x][y] = 6;
									} else if (StageSeting.getInstance().getHexahardGemBoxTwoPercent() != 0) {
										mapCode[x][y] = 16;
										mapItemCode[x][y] = 6;
									} else if (StageSeting.getInstance().getHexahardGemBoxOnePercent() != 0) {
										mapCode[x][y] = 15;
										mapItemCode[x][y] = 6;
									}
								}

							} else {
								mapCode[x][y] = 14;
								mapItemCode[x][y] = 0;

							}
						} else {
							mapCode[x][y] = 9;
							mapItemCode[x][y] = 0;
						}
					} else {

						// This is a weighted pick over horizontal, vertical and bomb. Example:
						// weights 30/30/40 map 0..29 to code 11, 30..59 to code 12 and 60..99 to
						// code 13. If all three weights are 0, itemRoll is 0, both tests fail,
						// and a bomb is placed.
						int itemRoll = (int) (Math.random()
								* (StageSeting.getInstance().getHexaHorizontalItemPercent()
										+ StageSeting.getInstance().getHexaverticalItemPercent() + StageSeting
										.getInstance().getHexabombItemPercent()));

						if (itemRoll < StageSeting.getInstance().getHexaHorizontalItemPercent()) {
							mapCode[x][y] = 11;

						} else if (itemRoll < StageSeting.getInstance().getHexaHorizontalItemPercent()
								+ StageSeting.getInstance().getHexaverticalItemPercent()) {
							mapCode[x][y] = 12;

						} else {
							mapCode[x][y] = 13;

						}
					}

					// New sprites start at y 905, above the board, and slide into place in 0.2 s.
					// mapCheck then runs, and countNumber starts again from 0.
					blockSpriteControl(x, y);

					mapCCSprite[x][y].setPosition(CGPoint.ccp(x * BLOCK_WIDTH + BLOCK_WIDTH_CENTER, 905));
					mapCCSprite[x][y].runAction(CCMoveTo.action(0.2f, getCGPoint(x, y)));

				}
			}
		}
		runAction(CCSequence.actions(CCDelayTime.action(.2f), CCCallFunc.action(this, "mapCheck")));
		countNumber = 0;
	}

	

	public void removeBlock(List<Integer> list) {

		// soundselect keeps the highest sound priority met in this call: 1 plain block, 2 balloon,
		// 3 prison, gem or box hit, 5 box broken. bird is set once any colour block goes. One
		// sound plays at the end.
		int soundselect = 0;
		int bird = 0;
		Log.d("log", "removeBlock() ");
		// Reads x,y pairs from the end of the list down to index 1; index 0 is the header.
		for (int i = list.size() - 2; i > 0; i = i - 2) {

			tempmapCode[list.get(i)][list.get(i + 1)] = 1;

			// A plain cell shows its colour frame for 0.4 s, is emptied and scored, counts under
			// mission 1, and hits its neighbours through boxcheck.
			if (mapItemCode[list.get(i)][list.get(i + 1)] == 0) {

				if (soundselect < 1) {
					soundselect = 1;
				}

				if (mapCode[list.get(i)][list.get(i + 1)] == GREEN_BLOCK) {

					bird = 1;
					removeBlockAnimation(BlockSpriteMake.getInstance().getBlockFrame("g4.png"), list.get(i),
							list.get(i + 1));
				} else if (mapCode[list.get(i)][list.get(i + 1)] == YELLOW_BLOCK) {

					bird = 1;
					removeBlockAnimation(BlockSpriteMake.getInstance().getBlockFrame("y4.png"), list.get(i),
							list.get(i + 1));
				} else if (mapCode[list.get(i)][list.get(i + 1)] == PURPLE_BLOCK) {

					bird = 1;
					removeBlockAnimation(BlockSpriteMake.getInstance().getBlockFrame("p4.png"), list.get(i),
							list.get(i + 1));
				} else if (mapCode[list.get(i)][list.get(i + 1)] == RED_BLOCK) {

					bird = 1;
					removeBlockAnimation(BlockSpriteMake.getInstance().getBlockFrame("r4.png"), list.get(i),
							list.get(i + 1));
				} else if (mapCode[list.get(i)][list.get(i + 1)] == BLUE_BLOCK) {

					bird = 1;
					removeBlockAnimation(BlockSpriteMake.getInstance().getBlockFrame("b4.png"), list.get(i),
							list.get(i + 1));
				} else if (mapCode[list.get(i)][list.get(i + 1)] == WHITE_BLOCK) {

					bird = 1;
					removeBlockAnimation(BlockSpriteMake.getInstance().getBlockFrame("w4.png"), list.get(i),
							list.get(i + 1));
				}

				mapCode[list.get(i)][list.get(i + 1)] = 0;

				scoreMethod();
				if (StageSeting.getInstance().getHexamission() == 1) {
					questCnt();
				}

				soundselect = boxcheck(list.get(i), list.get(i + 1), soundselect);

			} else if (mapItemCode[list.get(i)][list.get(i + 1)] == 2) {

				if (soundselect < 2) {
					soundselect = 2;
				}

				if (StageSeting.getInstance().getHexamission() == 2) {
					questCnt();
				}
				ArrayList<CCSpriteFrame> waterboom = new ArrayList<CCSpriteFrame>();
				waterboom.add(BlockSpriteMake.getInstance().getBubbleBoomFrame("water1_00.png"));
				waterboom.add(BlockSpriteMake.getInstance().getBubbleBoomFrame("water2_01.png"));
				waterboom.add(BlockSpriteMake.getInstance().getBubbleBoomFrame("water3_02.png"));
				
				EffectSprite Sprite = new EffectSprite(waterboom, 0.4f);
				Sprite.setPosition(getCGPoint(list.get(i), list.get(i + 1)));
				addChild(Sprite, 4);

				mapItemCode[list.get(i)][list.get(i + 1)] = 0;

				blockSpriteControl(list.get(i), list.get(i + 1));

				soundselect = boxcheck(list.get(i), list.get(i + 1), soundselect);

			} else if (mapItemCode[list.get(i)][list.get(i + 1)] == 1) {

				if (soundselect < 3) {
					soundselect = 3;
				}

				if (StageSeting.getInstance().getHexamission() == 3) {
					questCnt();
				}

				((Prison) mapItemCCSprite[list.get(i)][list.get(i + 1)]).setCount();
				mapItemCode[list.get(i)][list.get(i + 1)] = 0;

			}

			// Broken 젬 감금 1번
			else if (mapItemCode[list.get(i)][list.get(i + 1)] == 3) {

				if (soundselect < 3) {
					soundselect = 3;
				}

				((GemPrisonOne) mapItemCCSprite[list.get(i)][list.get(i + 1)]).setCount();
				mapItemCode[list.get(i)][list.get(i + 1)] = 4;

			}

			// Broken 젬 감금 2번
			else if (mapItemCode[list.get(i)][list.get(i + 1)] == 4) {

				if (soundselect < 3) {
					soundselect = 3;
				}

				((GemPrisonTwo) mapItemCCSprite[list.get(i)][list.get(i + 1)]).setCount();
				missionCount += 3;
				questCnt();
				mapItemCode[list.get(i)][list.get(i + 1)] = 0;

			}

			// Box cells (overlay 6) match no branch above and only add here; boxes break through
			// boxcheck instead.
			thisScore++;

		}

		StageSeting.getInstance().playEffect(soundselect, bird);

	}

	/**
	 * Hits the four orthogonal neighbours of (x, y). x and y are unboxed when compared with the
	 * int loop indexes, so the comparisons are by value.
	 */
	private int boxcheck(Integer x, Integer y, int soundselect) {

		int ncount = 0;

		for (int z = 0; z < 7; z++) {
			for (int w = 0; w < 6; w++) {

				if ((x == w && (y + 1 == z || y - 1 == z)) || (y == z && (x + 1 == w || x - 1 == w))) {

					tempmapCode[w][z] = 1;

					// A gem box turns into a jewel sprite, adds 19 + 1 steps, and becomes code 21
					// so nullBlockMake throws it away.
					if (mapCode[w][z] == 14) {

						if (soundselect < 3) {
							soundselect = 3;
						}

						removeChild(mapCCSprite[w][z], false);
						mapCCSprite[w][z] = CCSprite.sprite("jewel_01.png");
						mapCCSprite[w][z].setPosition(getCGPoint(w, z));
						addChild(mapCCSprite[w][z], 3);

						missionCount += 19;
						questCnt();

						mapCode[w][z] = 21;
						scoreMethod();
					} else if (mapCode[w][z] == 15) {
						if (soundselect < 5) {
							soundselect = 5;
						}
						questCnt();

						Log.e("log", "boxcheck()" + missionCount);
						ncount++;

						removeBlockAnimation(BlockSpriteMake.getInstance().getBlockFrame("null1.png"), w, z);

						mapCode[w][z] = 0;
						mapItemCode[w][z] = 0;

						blockSpriteControl(w, z);

						scoreMethod();
					} else if (mapCode[w][z] == 16) {
						if (soundselect < 3) {
							soundselect = 3;
						}
						((BrokenBox02) mapCCSprite[w][z]).setCount();
						mapCode[w][z] = 15;
						mapItemCode[w][z] = 6;

						blockSpriteControl(w, z);

						effectSprites = new EffectSprite(BlockSpriteMake.getInstance().getbrokenBox("box_block_01.png"),
								1);
						effectSprites.setPosition(getCGPoint(w, z));
						addChild(effectSprites, 6);

						effectSprites.runAction(CCSpawn.actions(
								CCJumpBy.action(1.f, CGPoint.ccp(120, -700), 120, 1),
								CCRotateBy.action(0.6f, 120),
								CCSequence.actions(CCDelayTime.action(.6f), CCFadeOut.action(.0f))));
					} else if (mapCode[w][z] == 17) {
						if (soundselect < 3) {
							soundselect = 3;
						}

						((BrokenBox03) mapCCSprite[w][z]).setCount();
						mapCode[w][z] = 16;
						mapItemCode[w][z] = 6;

						blockSpriteControl(w, z);

						effectSprites = new EffectSprite(BlockSpriteMake.getInstance().getbrokenBox("box_block_02.png"),
								1);
						effectSprites.setPosition(getCGPoint(w, z));
						addChild(effectSprites, 6);

						effectSprites.runAction(CCJumpBy.action(1.f, CGPoint.ccp(120, -700), 120, 1));
					} else if (mapCode[w][z] == 18) {
						if (soundselect < 3) {
							soundselect = 3;
						}

						((BrokenBox04) mapCCSprite[w][z]).setCount();
						mapCode[w][z] = 17;
						mapItemCode[w][z] = 6;

						blockSpriteControl(w, z);
						effectSprites = new EffectSprite(BlockSpriteMake.getInstance().getbrokenBox("box_block_03.png"),
								1);
						effectSprites.setPosition(getCGPoint(w, z));
						addChild(effectSprites, 6);

						effectSprites.runAction(CCJumpBy.action(1.f, CGPoint.ccp(120, -700), 120, 1));
					} else if (mapCode[w][z] == 19) {
						if (soundselect < 3) {
							soundselect = 3;
						}

						((BrokenBox05) mapCCSprite[w][z]).setCount();
						mapCode[w][z] = 18;
						mapItemCode[w][z] = 6;

						blockSpriteControl(w, z);
						effectSprites = new EffectSprite(BlockSpriteMake.getInstance().getbrokenBox("box_block_04.png"),
								1);
						effectSprites.setPosition(getCGPoint(w, z));
						addChild(effectSprites, 6);

						effectSprites.runAction(CCJumpBy.action(1.f, CGPoint.ccp(120, -700), 120, 1));
					} else if (mapCode[w][z] == 20) {
						if (soundselect < 3) {
							soundselect = 3;
						}

						((BrokenBox06) mapCCSprite[w][z]).setCount();
						mapCode[w][z] = 19;
						mapItemCode[w][z] = 6;

						blockSpriteControl(w, z);
						effectSprites = new EffectSprite(BlockSpriteMake.getInstance().getbrokenBox("box_block_05.png"),
								.5f);
						effectSprites.setPosition(getCGPoint(w, z));
						addChild(effectSprites, 6);

						effectSprites.runAction(CCJumpBy.action(1.f, CGPoint.ccp(120, -700), 120, 1));
					}

				}
			}
		}

		Log.d("log", " Ncount" + ncount);
		return soundselect;

	}

	/**
	 * Resets a cell's overlay to none with a fresh blank sprite.
	 */
	private void normalBlock(Integer xIndex, Integer yIndex) {

		mapItemCode[xIndex][yIndex] = 0;
		removeChild(mapItemCCSprite[xIndex][yIndex], true);

		mapItemCCSprite[xIndex][yIndex] = CCSprite.sprite(BlockSpriteMake.getInstance().getboomFrame("null1.png"));
		addChild(mapItemCCSprite[xIndex][yIndex]);

	}

	private void removeBlockAnimation(CCSpriteFrame frame, int x, int y) {
		// Shows one frame for 0.4 s as a one-frame animation.
		ArrayList<CCSpriteFrame> simple = new ArrayList<CCSpriteFrame>();
		simple.add(frame);
		CCAnimation animation = CCAnimation.animation("run", 0.4f, simple);
		mapCCSprite[x][y].addAnimation(animation);
		mapCCSprite[x][y].runAction(CCAnimate.action(animation, false));
	}
	
	/**
	 * Called before a skill zeroes a cell, since it reads that cell's codes.
	 */
	private void missionCheck(int x, int y) {
		Log.e("log", "missionCheck() : x: " + x + " y :" + y + "  macode :" + mapCode[x][y] + "  mapItemCode :"
				+ mapItemCode[x][y] + " cnt :" + missionCount);

		// Mission 1 counts any cell. Mission 2 counts any cell except codes 9, 11, 12 and 13;
		// those also count when they carry a balloon, through the next test.
		if (StageSeting.getInstance().getHexamission() == 1
				|| (StageSeting.getInstance().getHexamission() == 2 && (mapCode[x][y] != 11 && mapCode[x][y] != 12
						&& mapCode[x][y] != 13 && mapCode[x][y] != 9))) {
			questCnt();
		} else if (StageSeting.getInstance().getHexamission() == 3 && mapItemCode[x][y] == 1
				|| StageSeting.getInstance().getHexamission() == 2 && mapItemCode[x][y] == 2) {
			questCnt();
		} else if (StageSeting.getInstance().getHexamission() == 4) {
			if (mapItemCode[x][y] == 3 || mapItemCode[x][y] == 4) {
				// Under mission 4, a gem-prison layer counts 3 + 1 and a gem box counts 19 + 1 once
				// questCnt adds its own step.
				missionCount += 3;
				questCnt();
			} else if (mapCode[x][y] == 14) {
				missionCount += 19;
				questCnt();
			}

		} else if (StageSeting.getInstance().getHexamission() == 5 && mapItemCode[x][y] == 6) {

			questCnt();
		}

	}

	public void backKey(float dt) {
		// Opens the pause overlay when the state has become 2 without pushPause running; pushPause
		// then stops this poll.
		if (StageSeting.getInstance().getHexagameState() == 2) {
			unschedule("backKey");
			pushPause();
		}
	}

	public static CCScene scene() {
		// Wraps a new Game layer in a scene. The layer reads StageSeting when it is built, so the
		// stage settings must be in place before this call.
		CCScene scene = CCScene.node();

		CCLayer gamelayer = new Game();
		scene.addChild(gamelayer);
		return scene;
	}

}// 클래스

/*
 * Loads each sprite-frame plist the game uses into cocos2d's sprite frame cache once, then hands
 * out frames, ready-made sprites, looping block animations and ordered frame lists by name.
 * getInstance creates the single object lazily. Its constructor registers all plists first and
 * only then builds the twelve block animations, because those are assembled from frames looked up
 * by name. The simple getters forward a name to a cache field, and the animation getters pick a
 * prebuilt CCAnimation by a colour code from 1 to 6. The list getters build a fresh ArrayList on
 * every call.
 */
package nsn.toyspark.hexa;

import java.util.ArrayList;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCSpriteSheet;

/**
 * Although it extends CCLayer, the members here only load and hand out frames and animations, and
 * the private constructor leaves getInstance as the only way to obtain it.
 */
public class BlockSpriteMake extends CCLayer{


	/**
	 * volatile makes the object fully built by the constructor visible to threads that read this
	 * field without taking the lock in getInstance.
	 */
	private static volatile BlockSpriteMake uniqueInstance=null;
	
	/**
	 * Each cache field is assigned from sharedSpriteFrameCache(), the library's one shared cache,
	 * so they all name the same object and any getter can find a frame registered from any plist;
	 * frame names therefore have to differ across plists.
	 */
	private CCSpriteFrameCache block;
	private CCSpriteFrameCache item;
	private CCSpriteFrameCache boom;
	/**
	 * Normal block loops, one per colour, written only by animationMake and read through
	 * getBlockAnimation.
	 */
	private CCAnimation GreenAnimation;
	private CCAnimation BlueAnimation;
	private CCAnimation RedAnimation;
	private CCAnimation YellowAnimation;
	private CCAnimation WhiteAnimation;
	private CCAnimation PupleAnimation;
	
	/**
	 * Bubble block loops, written only by BanimationMake and read through getBubbleBlockAnimation.
	 */
	private CCAnimation BGreenAnimation;
	private CCAnimation BBlueAnimation;
	private CCAnimation BRedAnimation;
	private CCAnimation BYellowAnimation;
	private CCAnimation BWhiteAnimation;
	private CCAnimation BPupleAnimation;
	
	private CCSpriteFrameCache bubbleBlock;
	private CCSpriteFrameCache bubbleBoom;
	private CCSpriteFrameCache itemBlock;
	private CCSpriteFrameCache cloud;
	private CCSpriteFrameCache boomItem;
	private CCSpriteFrameCache brokenBox;
	private CCSpriteFrameCache stageImage;
	private CCSpriteFrameCache gemPrison;
	private CCSpriteFrameCache quest;
	private CCSpriteFrameCache pika;
	private CCSpriteFrameCache crossEffect;
	private CCSpriteFrameCache thunder;
	private CCSpriteFrameCache number;
	private CCSpriteFrameCache questnumber;
	private CCSpriteFrameCache combo;
	
	
	
	/**
	 * Each group below registers one plist's frames with the cache and then requests the png of
	 * the same name as a sprite sheet.
	 */
	private BlockSpriteMake(){
		// getBlockFrame and both animation builders read frames through this field.
		block =CCSpriteFrameCache.sharedSpriteFrameCache();
		block.addSpriteFrames("char.plist");
		CCSpriteSheet.spriteSheet("char.png");
		
		bubbleBlock = CCSpriteFrameCache.sharedSpriteFrameCache();
		bubbleBlock.addSpriteFrames("bubblechar.plist");
		CCSpriteSheet.spriteSheet("bubblechar.png");
		
		bubbleBoom = CCSpriteFrameCache.sharedSpriteFrameCache();
		bubbleBoom.addSpriteFrames("weterboom.plist");
		CCSpriteSheet.spriteSheet("weterboom.png");
		
		itemBlock = CCSpriteFrameCache.sharedSpriteFrameCache();
		itemBlock.addSpriteFrames("itemblock.plist");
		CCSpriteSheet.spriteSheet("itemblock.png");
		
		gemPrison = CCSpriteFrameCache.sharedSpriteFrameCache();
		gemPrison.addSpriteFrames("gemprisonimage.plist");
		CCSpriteSheet.spriteSheet("gemprisonimage.png");
		
		boomItem = CCSpriteFrameCache.sharedSpriteFrameCache();
		boomItem.addSpriteFrames("boomitem.plist");
		CCSpriteSheet.spriteSheet("boomitem.png");
		
		brokenBox = CCSpriteFrameCache.sharedSpriteFrameCache();
		brokenBox.addSpriteFrames("brokenbox.plist");
		CCSpriteSheet.spriteSheet("brokenbox.png");
		
		stageImage = CCSpriteFrameCache.sharedSpriteFrameCache();
		stageImage.addSpriteFrames("levelimage.plist");
		CCSpriteSheet.spriteSheet("levelimage.png");
		
		pika = CCSpriteFrameCache.sharedSpriteFrameCache();
		pika.addSpriteFrames("pika.plist");
		CCSpriteSheet.spriteSheet("pika.png");
		
		boom = CCSpriteFrameCache.sharedSpriteFrameCache();
		boom.addSpriteFrames("boom.plist");
		CCSpriteSheet.spriteSheet("boom.png");
		
		crossEffect = CCSpriteFrameCache.sharedSpriteFrameCache();
		crossEffect.addSpriteFrames("crosseffect.plist");
		CCSpriteSheet.spriteSheet("crosseffect.png");
		
		cloud = CCSpriteFrameCache.sharedSpriteFrameCache();
		cloud.addSpriteFrames("cloud.plist");
		CCSpriteSheet.spriteSheet("cloud.png");
		
		// This registers itemblock.plist a second time, the same file as itemBlock above, so
		// getitemFrame and getItemBlockFrame resolve names against the same frames.
		item = CCSpriteFrameCache.sharedSpriteFrameCache();
		item.addSpriteFrames("itemblock.plist");
		CCSpriteSheet.spriteSheet("itemblock.png");
		
		quest = CCSpriteFrameCache.sharedSpriteFrameCache();
		quest.addSpriteFrames("quest.plist");
		CCSpriteSheet.spriteSheet("quest.png");
		
		thunder = CCSpriteFrameCache.sharedSpriteFrameCache();
		thunder.addSpriteFrames("thunder.plist");
		CCSpriteSheet.spriteSheet("thunder.png");
		
		number = CCSpriteFrameCache.sharedSpriteFrameCache();
		number.addSpriteFrames("number.plist");
		CCSpriteSheet.spriteSheet("number.png");
		
		combo = CCSpriteFrameCache.sharedSpriteFrameCache();
		combo.addSpriteFrames("combocount.plist");
		CCSpriteSheet.spriteSheet("combocount.png");
		
		questnumber = CCSpriteFrameCache.sharedSpriteFrameCache();
		questnumber.addSpriteFrames("questnumber.plist");
		CCSpriteSheet.spriteSheet("questnumber.png");
		// Both builders look frames up by name, so they have to run after every addSpriteFrames
		// call above, and animationMake has to finish before BanimationMake only by convention,
		// since neither reads the other's fields.
		animationMake();
		BanimationMake();
		
	}
	
	
	/**
	 * This is a lazy double-checked singleton: the first call pays for loading every plist and
	 * building the animations, and later calls return the stored object.
	 */
	public static BlockSpriteMake getInstance() {
		// This is the fast path, with no locking once the instance exists.
		if (uniqueInstance == null) {
			synchronized (BlockSpriteMake.class) {
				// The check is repeated under the class lock because another thread may have built
				// the instance while this one waited; without it the plists would be loaded and
				// the animations built twice.
				if (uniqueInstance == null)
					uniqueInstance = new BlockSpriteMake();
			}
		}
		return uniqueInstance;
	}
	
	//frame
	public CCSpriteFrame getBlockFrame(String name){
		// Frame getters pass the name through unchanged, so it has to be a key registered by one
		// of the plists loaded in the constructor, such as g1.png.
		return block.getSpriteFrame(name);
	}
	public CCSprite getBlockSprite(String name){ // 아직 애니메이션 적용 x
		// Unlike the frame getters, this builds a new CCSprite from the frame on every call.
		return CCSprite.sprite(block.getSpriteFrame(name));
	}
	public CCSpriteFrame getBubbleBlockFrame(String name){
		return bubbleBlock.getSpriteFrame(name);
	}
	public CCSpriteFrame getBubbleBoomFrame(String name){
		return bubbleBoom.getSpriteFrame(name);
	}
	public CCSpriteFrame getItemBlockFrame(String name){
		return itemBlock.getSpriteFrame(name);
	}
	public CCSpriteFrame getGemPrisonFrame(String name){
		return gemPrison.getSpriteFrame(name);
	}

	/**
	 * This returns a frame, not a sprite, even though the name lacks Frame; the same holds for
	 * getThunder, getNumber, getCombo and getQuestnumber.
	 */
	public CCSpriteFrame getPika(String name) {
		return pika.getSpriteFrame(name);
	}
	
	public CCSpriteFrame getboomFrame(String name){
		return boom.getSpriteFrame(name);
	}
	public CCSpriteFrame getcrossEffectFrame(String name){
		return crossEffect.getSpriteFrame(name);
	}
	/**
	 * This is the sprite-making twin of getcrossEffectFrame: the same lookup, wrapped in a new
	 * CCSprite each call.
	 */
	public CCSprite getcrossEffect(String name) {
		return CCSprite.sprite(crossEffect.getSpriteFrame(name));
	}
	
	
	public CCSpriteFrame getcloud00Frame(String name){
		return cloud.getSpriteFrame(name);
	}
	
	
	public CCSpriteFrame getitemFrame(String name){
		return item.getSpriteFrame(name);
	}
	
	/**
	 * Like getcrossEffect, this wraps the frame in a new sprite, while getquestFrame below returns
	 * the bare frame.
	 */
	public CCSprite getquest(String name) {
		return CCSprite.sprite(quest.getSpriteFrame(name));
	}
	
	public CCSpriteFrame getquestFrame(String name){
		return quest.getSpriteFrame(name);
	}
	
	public CCSpriteFrame getThunder(String name){
		return thunder.getSpriteFrame(name);
	}

	/**
	 * Number, combo and quest-number frames come from separate plists but are all looked up by
	 * name in the one shared cache.
	 */
	public CCSpriteFrame getNumber(String name){
		return number.getSpriteFrame(name);
	}
	
	public CCSpriteFrame getCombo(String name){
		return combo.getSpriteFrame(name);
	}
	public CCSpriteFrame getQuestnumber(String name){
		return questnumber.getSpriteFrame(name);
	}
	
	/**
	 * This returns a single frame by name; getBrokenBox, which differs only in case, returns the
	 * fixed six-frame list instead.
	 */
	public CCSpriteFrame getbrokenBox(String name){
		return brokenBox.getSpriteFrame(name);
	}
	
	//animation
	public CCAnimation getBlockAnimation(int i){
		// The colour codes are 1 green, 2 yellow, 3 purple, 4 red, 5 blue and 6 white, and any
		// other value, including 0 or a negative, yields null; for example getBlockAnimation(5)
		// returns BlueAnimation.
		return (i == 1) ? GreenAnimation : 
			(i == 2) ? YellowAnimation :
			(i == 3) ? PupleAnimation :
			(i == 4) ? RedAnimation :
			(i == 5) ? BlueAnimation :
			(i == 6) ? WhiteAnimation : null;
	}
	
	public CCAnimation getBubbleBlockAnimation(int i){
		// Uses the same 1 to 6 colour codes as getBlockAnimation, and returns null outside that range.
		return (i == 1) ? BGreenAnimation : 
			(i == 2) ? BYellowAnimation :
			(i == 3) ? BPupleAnimation :
			(i == 4) ? BRedAnimation :
			(i == 5) ? BBlueAnimation :
			(i == 6) ? BWhiteAnimation : null;
	}
	
	

	/**
	 * This builds the six normal-block loops from frames named by a colour letter and a digit, for
	 * example g1.png to g3.png for green.
	 */
	private void animationMake(){ //애니메이션 만드는 곳
		//녹
		ArrayList<CCSpriteFrame> GreenArray = new ArrayList<CCSpriteFrame>();
		CCSpriteFrame g1 = getBlockFrame("g1.png");
		CCSpriteFrame g2 = getBlockFrame("g2.png");
		CCSpriteFrame g3 = getBlockFrame("g3.png");
		CCSpriteFrame g4 = getBlockFrame("g4.png");
		// The play order is g1 g3 g1 g3 g1 g2 g3 g2 g3 g2 g3, eleven entries starting on g1, and
		// the other five colours repeat exactly this pattern.
		GreenArray.add(g1);
		GreenArray.add(g3);
		GreenArray.add(g1);
		GreenArray.add(g3);
		GreenArray.add(g1);
		GreenArray.add(g2);
		GreenArray.add(g3);
		GreenArray.add(g2);
		GreenArray.add(g3);
		GreenArray.add(g2);
		GreenArray.add(g3);
		// 0.4f is the delay between frames, so one pass of the eleven frames lasts 11 × 0.4 = 4.4
		// seconds before a CCRepeatForever wrapper, as used by BlueBlockSprite, starts it again.
		GreenAnimation = CCAnimation.animation("run", 0.4f, GreenArray);
		
		//청
		ArrayList<CCSpriteFrame> blueArray = new ArrayList<CCSpriteFrame>();
		// The g locals are reused for each colour, and only the name prefix changes, b for blue
		// here.
		g1 = getBlockFrame("b1.png");
		g2 = getBlockFrame("b2.png");
		g3 = getBlockFrame("b3.png");
		g4 = getBlockFrame("b4.png");
		blueArray.add(g1);
		blueArray.add(g3);
		blueArray.add(g1);
		blueArray.add(g3);
		blueArray.add(g1);
		blueArray.add(g2);
		blueArray.add(g3);
		blueArray.add(g2);
		blueArray.add(g3);
		blueArray.add(g2);
		blueArray.add(g3);
		BlueAnimation = CCAnimation.animation("run", 0.4f, blueArray);
		
		//적
		ArrayList<CCSpriteFrame> redArray = new ArrayList<CCSpriteFrame>();
		g1 = getBlockFrame("r1.png");
		g2 = getBlockFrame("r2.png");
		g3 = getBlockFrame("r3.png");
		g4 = getBlockFrame("r4.png");
		redArray.add(g1);
		redArray.add(g3);
		redArray.add(g1);
		redArray.add(g3);
		redArray.add(g1);
		redArray.add(g2);
		redArray.add(g3);
		redArray.add(g2);
		redArray.add(g3);
		redArray.add(g2);
		redArray.add(g3);
		RedAnimation = CCAnimation.animation("run", 0.4f, redArray);
		
		//황
		ArrayList<CCSpriteFrame> yellowArray = new ArrayList<CCSpriteFrame>();
		g1 = getBlockFrame("y1.png");
		g2 = getBlockFrame("y2.png");
		g3 = getBlockFrame("y3.png");
		g4 = getBlockFrame("y4.png");
		yellowArray.add(g1);
		yellowArray.add(g3);
		yellowArray.add(g1);
		yellowArray.add(g3);
		yellowArray.add(g1);
		yellowArray.add(g2);
		yellowArray.add(g3);
		yellowArray.add(g2);
		yellowArray.add(g3);
		yellowArray.add(g2);
		yellowArray.add(g3);
		YellowAnimation = CCAnimation.animation("run", 0.4f, yellowArray);
		
		//백
		ArrayList<CCSpriteFrame> whiteArray = new ArrayList<CCSpriteFrame>();
		g1 = getBlockFrame("w1.png");
		g2 = getBlockFrame("w2.png");
		g3 = getBlockFrame("w3.png");
		g4 = getBlockFrame("w4.png");
		whiteArray.add(g1);
		whiteArray.add(g3);
		whiteArray.add(g1);
		whiteArray.add(g3);
		whiteArray.add(g1);
		whiteArray.add(g2);
		whiteArray.add(g3);
		whiteArray.add(g2);
		whiteArray.add(g3);
		whiteArray.add(g2);
		whiteArray.add(g3);
		WhiteAnimation = CCAnimation.animation("run", 0.4f, whiteArray);
		
		//보라
		ArrayList<CCSpriteFrame> PupleArray = new ArrayList<CCSpriteFrame>();
		g1 = getBlockFrame("p1.png");
		g2 = getBlockFrame("p2.png");
		g3 = getBlockFrame("p3.png");
		g4 = getBlockFrame("p4.png");
		PupleArray.add(g1);
		PupleArray.add(g3);
		PupleArray.add(g1);
		PupleArray.add(g3);
		PupleArray.add(g1);
		PupleArray.add(g2);
		PupleArray.add(g3);
		PupleArray.add(g2);
		PupleArray.add(g3);
		PupleArray.add(g2);
		PupleArray.add(g3);
		PupleAnimation = CCAnimation.animation("run", 0.4f, PupleArray);
		
	}
	private void BanimationMake(){
		// One list is refilled for all six bubble colours and cleared after each of the first five
		// animations is created.
		ArrayList<CCSpriteFrame> Animation = new ArrayList<CCSpriteFrame>();
		CCSpriteFrame g1 = getBlockFrame("bg_00.png");
		CCSpriteFrame g2 = getBlockFrame("bg_01.png");
		CCSpriteFrame g3 = getBlockFrame("bg_02.png");
		// The order is bg_00 bg_01 bg_00 bg_01 bg_00 bg_01 bg_00 bg_02 bg_00 bg_02 bg_00: eleven
		// entries that keep returning to frame 00 and switch the partner frame from 01 to 02 after
		// the seventh entry. Yellow, red, blue and white follow the same pattern.
		Animation.add(g1);
		Animation.add(g2);
		Animation.add(g1);
		Animation.add(g2);
		Animation.add(g1);
		Animation.add(g2);
		Animation.add(g1);
		Animation.add(g3);
		Animation.add(g1);
		Animation.add(g3);
		Animation.add(g1);
		// It uses the same 0.4f delay as the normal blocks, so each bubble loop also lasts 4.4
		// seconds.
		BGreenAnimation = CCAnimation.animation("run", 0.4f, Animation);
		Animation.clear();
		
		
		
		g1 = getBlockFrame("by_00.png");
		g2 = getBlockFrame("by_01.png");
		g3 = getBlockFrame("by_02.png");
		Animation.add(g1);
		Animation.add(g2);
		Animation.add(g1);
		Animation.add(g2);
		Animation.add(g1);
		Animation.add(g2);
		Animation.add(g1);
		Animation.add(g3);
		Animation.add(g1);
		Animation.add(g3);
		Animation.add(g1);
		BYellowAnimation = CCAnimation.animation("run", 0.4f, Animation);
		Animation.clear();
		
		
		
		// Purple differs from the other colours: its frames are requested through bubbleBlock, and
		// its eleven entries alternate bp_00 and bp_01 all the way through.
		g1 = getBubbleBlockFrame("bp_00.png");
		g2 = getBubbleBlockFrame("bp_01.png");
		g3 = getBubbleBlockFrame("bp_02.png");
		Animation.add(g1);
		Animation.add(g2);
		Animation.add(g1);
		Animation.add(g2);
		Animation.add(g1);
		Animation.add(g2);
		Animation.add(g1);
		Animation.add(g2);
		Animation.add(g1);
		Animation.add(g2);
		Animation.add(g1);
		// With the 0.4f delay, the purple bubble switches between its two frames every 0.4
		// seconds.
		BPupleAnimation = CCAnimation.animation("run", 0.4f, Animation);
		Animation.clear();
		
		
		g1 = getBlockFrame("br_00.png");
		g2 = getBlockFrame("br_01.png");
		g3 = getBlockFrame("br_02.png");
		Animation.add(g1);
		Animation.add(g2);
		Animation.add(g1);
		Animation.add(g2);
		Animation.add(g1);
		Animation.add(g2);
		Animation.add(g1);
		Animation.add(g3);
		Animation.add(g1);
		Animation.add(g3);
		Animation.add(g1);
		BRedAnimation = CCAnimation.animation("run", 0.4f, Animation);
		Animation.clear();

		
		g1 = getBlockFrame("bb_00.png");
		g2 = getBlockFrame("bb_01.png");
		g3 = getBlockFrame("bb_02.png");
		Animation.add(g1);
		Animation.add(g2);
		Animation.add(g1);
		Animation.add(g2);
		Animation.add(g1);
		Animation.add(g2);
		Animation.add(g1);
		Animation.add(g3);
		Animation.add(g1);
		Animation.add(g3);
		Animation.add(g1);
		BBlueAnimation = CCAnimation.animation("run", 0.4f, Animation);
		Animation.clear();
		
		
		g1 = getBlockFrame("bw_00.png");
		g2 = getBlockFrame("bw_01.png");
		g3 = getBlockFrame("bw_02.png");
		Animation.add(g1);
		Animation.add(g2);
		Animation.add(g1);
		Animation.add(g2);
		Animation.add(g1);
		Animation.add(g2);
		Animation.add(g1);
		Animation.add(g3);
		Animation.add(g1);
		Animation.add(g3);
		Animation.add(g1);
		
		BWhiteAnimation = CCAnimation.animation("run", 0.4f, Animation);
		
	
	}

	//물풍선 보석 애니메이션
	public ArrayList<CCSpriteFrame> getGemBlueAnimation(){
		// Each call returns a new list of the four jewel frames 00 to 03 in order, followed by
		// stick.png as the fifth entry. All six gem getters share this layout and differ only in
		// the colour prefix, except that green's names use a hyphen instead of an underscore.
		ArrayList<CCSpriteFrame> gem = new ArrayList<CCSpriteFrame>();
		
		CCSpriteFrame g1 = getBubbleBlockFrame("blue_jewel_00.png");
		CCSpriteFrame g2 = getBubbleBlockFrame("blue_jewel_01.png");
		CCSpriteFrame g3 = getBubbleBlockFrame("blue_jewel_02.png");
		CCSpriteFrame g4 = getBubbleBlockFrame("blue_jewel_03.png");
		CCSpriteFrame g5 = getBubbleBlockFrame("stick.png");
		gem.add(g1);
		gem.add(g2);
		gem.add(g3);
		gem.add(g4);
		gem.add(g5);
		return gem;
	}
	public ArrayList<CCSpriteFrame> getGemGreenAnimation(){
		ArrayList<CCSpriteFrame> gem = new ArrayList<CCSpriteFrame>();
		
		CCSpriteFrame g1 = getBubbleBlockFrame("green-jewel_00.png");
		CCSpriteFrame g2 = getBubbleBlockFrame("green-jewel_01.png");
		CCSpriteFrame g3 = getBubbleBlockFrame("green-jewel_02.png");
		CCSpriteFrame g4 = getBubbleBlockFrame("green-jewel_03.png");
		CCSpriteFrame g5 = getBubbleBlockFrame("stick.png");
		
		gem.add(g1);
		gem.add(g2);
		gem.add(g3);
		gem.add(g4);
		gem.add(g5);
		return gem;
	}
	public ArrayList<CCSpriteFrame> getGemRedAnimation(){
		ArrayList<CCSpriteFrame> gem = new ArrayList<CCSpriteFrame>();
		
		CCSpriteFrame g1 = getBubbleBlockFrame("red_jewel_00.png");
		CCSpriteFrame g2 = getBubbleBlockFrame("red_jewel_01.png");
		CCSpriteFrame g3 = getBubbleBlockFrame("red_jewel_02.png");
		CCSpriteFrame g4 = getBubbleBlockFrame("red_jewel_03.png");
		CCSpriteFrame g5 = getBubbleBlockFrame("stick.png");
		
		gem.add(g1);
		gem.add(g2);
		gem.add(g3);
		gem.add(g4);
		gem.add(g5);
		return gem;	
	}
	public ArrayList<CCSpriteFrame> getGemVioletAnimation(){
		ArrayList<CCSpriteFrame> gem = new ArrayList<CCSpriteFrame>();
		
		CCSpriteFrame g1 = getBubbleBlockFrame("violet_jewel_00.png");
		CCSpriteFrame g2 = getBubbleBlockFrame("violet_jewel_01.png");
		CCSpriteFrame g3 = getBubbleBlockFrame("violet_jewel_02.png");
		CCSpriteFrame g4 = getBubbleBlockFrame("violet_jewel_03.png");
		CCSpriteFrame g5 = getBubbleBlockFrame("stick.png");
		
		gem.add(g1);
		gem.add(g2);
		gem.add(g3);
		gem.add(g4);
		gem.add(g5);
		return gem;
	}
	public ArrayList<CCSpriteFrame> getGemYellowAnimation(){
		ArrayList<CCSpriteFrame> gem = new ArrayList<CCSpriteFrame>();
		
		CCSpriteFrame g1 = getBubbleBlockFrame("yellow_jewel_00.png");
		CCSpriteFrame g2 = getBubbleBlockFrame("yellow_jewel_01.png");
		CCSpriteFrame g3 = getBubbleBlockFrame("yellow_jewel_02.png");
		CCSpriteFrame g4 = getBubbleBlockFrame("yellow_jewel_03.png");
		CCSpriteFrame g5 = getBubbleBlockFrame("stick.png");
		
		gem.add(g1);
		gem.add(g2);
		gem.add(g3);
		gem.add(g4);
		gem.add(g5);
		return gem;
	}
	public ArrayList<CCSpriteFrame> getGemWhiteAnimation(){
		ArrayList<CCSpriteFrame> gem = new ArrayList<CCSpriteFrame>();
		
		CCSpriteFrame g1 = getBubbleBlockFrame("white_jewel_00.png");
		CCSpriteFrame g2 = getBubbleBlockFrame("white_jewel_01.png");
		CCSpriteFrame g3 = getBubbleBlockFrame("white_jewel_02.png");
		CCSpriteFrame g4 = getBubbleBlockFrame("white_jewel_03.png");
		CCSpriteFrame g5 = getBubbleBlockFrame("stick.png");
		
		gem.add(g1);
		gem.add(g2);
		gem.add(g3);
		gem.add(g4);
		gem.add(g5);
		return gem;
	}
	
	/**
	 * The eight frames run boom_00 to boom_03, then boomback_00, boom_04, boomlarge_07 and
	 * boomsmall_06; the last three are the same frames, in the same order, that getBoomEffect
	 * returns.
	 */
	public ArrayList<CCSpriteFrame> getBoomItem(){
		ArrayList<CCSpriteFrame> boomItem = new ArrayList<CCSpriteFrame>();
		CCSpriteFrame g1 = getBubbleBoomFrame("boom_00.png");
		CCSpriteFrame g2 = getBubbleBoomFrame("boom_01.png");
		CCSpriteFrame g3 = getBubbleBoomFrame("boom_02.png");
		CCSpriteFrame g4 = getBubbleBoomFrame("boom_03.png");
		CCSpriteFrame g5 = getBubbleBoomFrame("boomback_00.png");
		CCSpriteFrame g6 = getBubbleBoomFrame("boom_04.png");
		CCSpriteFrame g7 = getBubbleBoomFrame("boomlarge_07.png");
		CCSpriteFrame g8 = getBubbleBoomFrame("boomsmall_06.png");
		
		boomItem.add(g1);
		boomItem.add(g2);
		boomItem.add(g3);
		boomItem.add(g4);
		boomItem.add(g5);
		boomItem.add(g6);
		boomItem.add(g7);
		boomItem.add(g8);

		return boomItem;
	}
	
	/**
	 * This returns only the tail of getBoomItem, boom_04, boomlarge_07 and boomsmall_06 in that
	 * order, as a new list.
	 */
	public ArrayList<CCSpriteFrame> getBoomEffect(){
		ArrayList<CCSpriteFrame> boomItem = new ArrayList<CCSpriteFrame>();
		CCSpriteFrame g2 = getBubbleBoomFrame("boom_04.png");
		CCSpriteFrame g3 = getBubbleBoomFrame("boomlarge_07.png");
		CCSpriteFrame g4 = getBubbleBoomFrame("boomsmall_06.png");
		
		boomItem.add(g2);
		boomItem.add(g3);
		boomItem.add(g4);
		
		return boomItem;
	}
	
	public ArrayList<CCSpriteFrame> getBrokenBox(){
		ArrayList<CCSpriteFrame> boxFrames = new ArrayList<CCSpriteFrame>();
		// The six box_block frames 00 to 05 are looked up through the bubbleBoom accessor; because
		// every cache field refers to the shared cache, any loaded plist that registered these
		// names satisfies the lookup.
		CCSpriteFrame g1 = getBubbleBoomFrame("box_block_00.png");
		CCSpriteFrame g2 = getBubbleBoomFrame("box_block_01.png");
		CCSpriteFrame g3 = getBubbleBoomFrame("box_block_02.png");
		CCSpriteFrame g4 = getBubbleBoomFrame("box_block_03.png");
		CCSpriteFrame g5 = getBubbleBoomFrame("box_block_04.png");
		CCSpriteFrame g6 = getBubbleBoomFrame("box_block_05.png");
		boxFrames.add(g1);
		boxFrames.add(g2);
		boxFrames.add(g3);
		boxFrames.add(g4);
		boxFrames.add(g5);
		boxFrames.add(g6);
		return boxFrames;
	}
	

	/**
	 * This looks up frames registered from levelimage.plist, or from any other loaded plist, in
	 * the shared cache.
	 */
	public CCSpriteFrame getstageImage(String name){
		return stageImage.getSpriteFrame(name);
	}
	
	
}

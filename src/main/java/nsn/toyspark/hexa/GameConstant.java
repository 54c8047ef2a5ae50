/*
 * Shared integer constants for the hexa game: grid size, block types and colours, gem prison image
 * indices and stages, scene tags, switch states, game modes, gem box states and stage star states.
 * Groups reuse small numbers, so a value only has meaning together with the field it is compared
 * against.
 */
package nsn.toyspark.hexa;

public class GameConstant {

	static final int MAP_X=6;
	static final int MAP_Y=7;
	
	
	//块模式组成
	static final int NORMAL_BLOCK=0;
	/**
	 * Same value as NORMAL_BLOCK, so a test against either one matches both.
	 */
	static final int NULL_BLOCK=0;
	static final int PRISON_BLOCK=1;
	static final int PRISON_BLOCK_PERCENTAGE=4;
	static final int BLOCK_MAP=0X2B9;
	
	static final int VERTICALS_BLOCK=12;
	static final int HORIZONTAL_BLOCK=11;
	static final int BOOM_BLOCK=13;
	static final int BUBBLE_BLOCK=2;
	static final int CANT_BROKEN_BLOCK=9;
	//玩家状态
	static final int GAME_OVER=0;
	static final int GAME_PLAY=1;
	static final int GAME_PAUSE=2;
	//块颜色
	static final int GREEN_BLOCK=1;
	static final int YELLOW_BLOCK=2;
	static final int PURPLE_BLOCK=3;
	static final int RED_BLOCK=4;
	static final int BLUE_BLOCK=5;
	static final int WHITE_BLOCK=6;
	//模式图片
	static final int GEM_PRISON_BOX=1;//宝石被困铁箱
	/**
	 * GemPrison.advanceBreak compares its Count against GEM_PRISON_FIRST_IMAGE,
	 * GEM_PRISON_LEFT_IMAGE and GEM_PRISON_RIGHT_IMAGE (0, 1, 2) as break stages.
	 */
	static final int GEM_PRISON_FIRST_IMAGE=0;//宝石被困第一张图片
	static final int GEM_PRISON_FIRST_IMAGE01=3;//宝石被困超过第一张图片
	static final int GEM_PRISON_LEFT_IMAGE=1;//宝石被困左图片
	static final int GEM_PRISON_RIGHT_IMAGE=2;//宝石被困右图片
	static final int GEM_PRISON_STICK_IMAGE=4;//宝石被困铁棍图片
	static final int GEM_PRISON_BLOCK=3;
	static final int GEM_PRISON_BLOCK_TWO=4;
	//宝石被困状态
	static final int GEM_PRISON_NOMAL=0;//宝石被困正常
	static final int GEM_PRISON_BROKEN=2;//宝石被困破解
	//钥匙状态
	static final int CANT_BROKEN_SWITCH=1;//开关
	static final int GEM_BOX=5;
	//场景标记
	static final int StartMain_SCENE=0;//开始主界面
	static final int GameMode_SCENE=1;//模式选择
	static final int StageSelectScene_SCENE=2;//关卡选择
	static final int PLAY_SCENE=3; //游戏玩耍
	//开关	
	static final int OFF=0;//关			
	static final int ON=1;//开			
	//游戏模式
	static final int UNLIMIT_NOMAL_GAME=0;
	static final int BLOCK_BROKEN_MISSION_GAME=1;
	static final int BALLOON_BLOCK_MISSION_GAME=2;
	static final int PRISON_BLOCK_MISSION_GAME=3;
	static final int GEM_BLOCK_MISSION_GAME=4;
	static final int LOW_BOX_BLOCK_MISSION_GAME=5;
	static final int HIGH_BOX_BLOCK_MISSION_GAME=6;
	/**
	 * Same value as LOW_BOX_BLOCK_MISSION_GAME.
	 */
	static final int BROKEN_BOX_MISSION_GAME=5;

	static final int BROKEN_BOX=6;
	//宝石箱
	static final int GEM_BOX_BLOCK=14;
	/**
	 * Broken box states run consecutively from 15 to 20, after GEM_BOX_BLOCK at 14.
	 */
	static final int BROKEN_BOX_ONE=15;
	static final int BROKEN_BOX_TWO=16;
	static final int BROKEN_BOX_THREE=17;
	static final int BROKEN_BOX_FOUR=18;
	static final int BROKEN_BOX_FIVE=19;
	static final int BROKEN_BOX_SIX=20;
	//宝石箱打开状态
	static final int GEM_BOX_OPEN_BLOCK=21;
	//关卡状态
	static final int STAGE_CLOSE=0;
	static final int STAGE_OPEN=1;//开
	static final int STAGE_ONE_STAR=2;
	static final int STAGE_TWO_STAR=3;
	static final int STAGE_THREE_STAR=4;//三颗星
	static final int QUEST_BLOCK_RECENTAGE=4;
		
	static final int BLOCK_WIDTH=78;
	
}

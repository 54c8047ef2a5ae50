/*
 * Keeps one shared set of stage settings for the game: the parameters of the current map, parsed
 * from a comma-separated asset, the clear list saved to internal storage, and a sound switch that
 * gates every call into the SoundEngine. Callers reach it through getInstance(), so all screens
 * read and write the same fields. setHexacontext must come first, because loading the asset,
 * saving the clear list and every sound call use that context. loadStageSeting must then run
 * before setHexaStageSet picks a line by index and copies its numbers into the fields that the
 * getters return.
 */
package nsn.toyspark.hexa;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.cocos2d.sound.SoundEngine;

public class StageSeting {
	
	private Context context;	
	
	
	/**
	 * These are instance constants rather than static ones, so they are read through
	 * getInstance().
	 */
	public final int UNLIMIT_NOMAL_GAME = 1;
	public final int MISSION_GAME = 2; 	
	
	
	/**
	 * Holds one raw text line per line of mapseting.txt, in file order; setHexaStageSet uses the
	 * map index as a position in this list.
	 */
	List<String> mapSetingLines = new ArrayList<String>();
	
	
	//옵션 셋팅
	private int selectLevel;
	private int thisScen;
	private int level;
	private int stage;
	private int gameState;
	private int maxBlocks;
	private float maxTime;
	private float recoveryTime;
	private int balloon;
	private float balloonPercent;
	private int cantBroken;
	private float cantBrokenPercent;
	private int prisonOnOff;
	private float prisonPercent;
	private int gemPrisonOnOff;
	private float gemPrisonPercent;
	private int lowGemBox;
	private float lowGemBoxPercent;
	private int highGemBox;
	private float highGemBoxPercent;
	private int hardBox;
	private float hardGemBoxOnePercent;
	private float hardGemBoxTwoPercent;
	private float hardGemBoxThreePercent;
	private float hardGemBoxFourPercent;
	private float hardGemBoxFivePercent;
	private float hardGemBoxSixPercent;
	private int mission;
	private int missionCount;
	private int maxBlock;
	
	// 아이템
	private float ItemPercent = 0.0f;
	/**
	 * These four start at 0 and stay there until setHexaStageSet or their setters run.
	 */
	private float HorizontalItemPercent = 0.0f;
	private float verticalItemPercent = 0.0f;
	private float bombItemPercent = 0.0f;
	
	//저장
	ArrayList<String> claerList = new ArrayList<String>();
	
	//사운드
	private int soundON = 1;
	
	/**
	 * Only set and read through setFirst and getFirst; nothing else in this class looks at it.
	 */
	boolean first = false;
	
	/**
	 * Holds the index last passed to setHexaStageSet, so getHexaThismap reports which asset line
	 * the current fields came from.
	 */
	private int thismap;
	
    /**
     * volatile makes a thread that sees a non-null reference in getInstance also see the fully
     * built object, which the unlocked first check relies on.
     */
    private volatile static StageSeting uniqueInstance;
    
    /**
     * The constructor is private, so getInstance is the only way to get an object.
     */
    private StageSeting() { }
    
    /**
     * Keeps the given list as the in-memory clear list and writes it to save/clear.sav under the
     * app's files directory, one entry per line. For example, ["1", "2"] gives the bytes of
     * "1\n2\n".
     */
    public void setStageClear(ArrayList<String> list)
    {
    	// This stores the caller's list object itself, so later changes the caller makes to it
    	// show up in getStageClear.
    	claerList = list;
    	
    	File saveFolder =  new File(context.getFilesDir(), "/save/");														// 만들 폴더 경로
    	// If the folder already exists, mkdir returns false and the write below still goes ahead.
    	saveFolder.mkdir();
    	File saveFileName = new File(context.getFilesDir(), "/save/clear.sav"); 										//만들 파일 경로   	

    	
		// FileOutputStream opened without an append flag replaces the file each time, so the file
		// holds only the latest list. try-with-resources closes the stream even when a write
		// fails.
		try (FileOutputStream fos = new FileOutputStream(saveFileName)) {
			for (int i = 0; i <list.size(); i++) {
				// getBytes uses the platform default charset, and nothing escapes an entry that
				// contains a newline, so such an entry is written as two lines.
				fos.write(list.get(i).getBytes());
				fos.write("\n".getBytes());
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}   	
    	
    	
    }
    
    /**
     * Returns the held list, not a copy. Changes made through it are not saved until setStageClear
     * is called again.
     */
    public ArrayList<String> getStageClear()
    {    	
    	return claerList;
    }
    
	/**
	 * Appends every line of the asset to mapSetingLines without clearing it, so a second call adds a second
	 * copy after the first. The indices used by setHexaStageSet still point at the same lines. The
	 * context must be set before this call. On an I/O error the exception is only printed, and
	 * mapSetingLines may stay empty.
	 */
	public void loadStageSeting()
	{
		
		try {
			
			// The name is looked up in the app's assets folder; if it is missing, open throws and
			// the catch below only prints the error.
			InputStream is = context.getResources().getAssets().open("mapseting.txt");
			if(is!=null) {	
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader reader = new BufferedReader(isr);
				String word;
				
				while(true) {
					word = reader.readLine();
					if (word == null) break;
					mapSetingLines.add(word);
				}
				is.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
	}
    
	/**
	 * Fills every map parameter from the line at index in mapSetingLines, which loadStageSeting must have
	 * loaded first. The line must hold at least 31 comma-separated integers, or get(30) throws.
	 * Tokens go through parseInt, so "12.5" or " 5" with a space throws NumberFormatException.
	 * Field order is positional: in "1,3,2,..." level is 1, stage is 3 and gameState is 2.
	 */
	public void setHexaStageSet(int index)
	{  
		// Stored before parsing, so if the line turns out to be bad and an exception is thrown,
		// thismap already holds the new index.
		thismap = index;
		Log.d("log", "몇번 째 맵 :" + index);

		ArrayList<Integer> columns = new ArrayList<Integer>();
		// StringTokenizer skips empty tokens, so "1,,2" yields two columns, not three, and every
		// later field moves one place to the left.
		StringTokenizer st = new StringTokenizer(mapSetingLines.get(index),",");	
		
		while (st.hasMoreElements()) {
			columns.add(Integer.parseInt(st.nextToken()));
		}
		
		level = columns.get(0);
		stage = columns.get(1);
		gameState = columns.get(2);
		maxBlocks = columns.get(3);
		// The int from the column widens to float here, so a column of 30 becomes 30.0f; a
		// fraction cannot be given in the asset.
		maxTime = columns.get(4);
		recoveryTime = columns.get(5);
		balloon = columns.get(6);
		balloonPercent = columns.get(7);
		cantBroken = columns.get(8);
		cantBrokenPercent = columns.get(9);
		prisonOnOff = columns.get(10);
		prisonPercent = columns.get(11);
		gemPrisonOnOff = columns.get(12);
		gemPrisonPercent = columns.get(13);
		lowGemBox = columns.get(14);
		lowGemBoxPercent = columns.get(15);
		highGemBox = columns.get(16);
		highGemBoxPercent = columns.get(17);
		hardBox = columns.get(18);		
		hardGemBoxOnePercent = columns.get(19);
		hardGemBoxTwoPercent = columns.get(20);
		hardGemBoxThreePercent = columns.get(21);
		hardGemBoxFourPercent = columns.get(22);
		hardGemBoxFivePercent = columns.get(23);
		hardGemBoxSixPercent = columns.get(24);
		mission = columns.get(25);
		missionCount = columns.get(26);
		ItemPercent = columns.get(27);
		HorizontalItemPercent = columns.get(28);
		verticalItemPercent = columns.get(29);
		bombItemPercent = columns.get(30);
	}
    
    /**
     * Returns 0 until setHexaStageSet has been called.
     */
    public int getHexaThismap()
    {
    	return thismap;
    }
    
	/**
	 * The context is held for the life of the singleton and used by loadStageSeting, setStageClear
	 * and every sound call below.
	 */
	public void setHexacontext(Context context) {
		this.context = context;
	}
	
	public Context getHexacontext() {
		return context;
	}	

	
	
	public void setHexaSelectLevel(int selectLevel)
	{
		this.selectLevel = selectLevel;
	}
	public int getHexaselectLevel()
	{
		return selectLevel;
	}
	
	public void setHexathisScen(int thisScen)
	{
		this.thisScen = thisScen;
	}
	public int getHexathisScen()
	{
		return thisScen;
	}
	
	public void setHexaStage(int stage)
	{
		this.stage = stage;
	}

	public int getHexaStage()
	{
		return stage;
	}
	
	public int getHexalevel()
	{
		return level;
	}
	
	public void setHexagameState(int gameState)
	{
		this.gameState = gameState;
	}
	
	public int getHexagameState()
	{
		return gameState;
	}
	
	public int getHexamission()
	{
		return mission;
	}
	
	public void setHexamissionCount(int missionCount)
	{
		this.missionCount = missionCount;
	}
	
	/**
	 * setHexamissionCount can overwrite the value that setHexaStageSet read from column 26, and
	 * the next setHexaStageSet call overwrites it again.
	 */
	public int getHexamissionCount()
	{
		return missionCount;
	}
	
	public void setHexamaxBlocks(int maxBlocks) {
		this.maxBlocks = maxBlocks;
	}
	
	public int getHexamaxBlocks()
	{
		return maxBlocks;
	}
	
	/**
	 * Always a whole number, since it comes from an integer column.
	 */
	public float getHexamaxTime()
	{
		return maxTime;
	}	
	
	//아이템 확률
	public void setItemPercent(float ItemPercent)
	{
		this.ItemPercent = ItemPercent;
	}
	
	public float getItemPercent()
	{
		return ItemPercent;
	}
	
	public void setHexaHorizontalItemPercent(float HorizontalItemPercent)
	{
		this.HorizontalItemPercent = HorizontalItemPercent;
	}
	
	public float getHexaHorizontalItemPercent()
	{
		return HorizontalItemPercent;
	}
	
	public void setHexaverticalItemPercent(float verticalItemPercent)
	{
		this.verticalItemPercent = verticalItemPercent;
	}
	
	public float getHexaverticalItemPercent()
	{
		return verticalItemPercent;
	}
	
	public void setHexabombItemPercent(float bombItemPercent)
	{
		this.bombItemPercent = bombItemPercent;
	}
	
	public float getHexabombItemPercent()
	{
		return bombItemPercent;
	}
	
	public int getHexaballoonOnOff()
	{
		return balloon;
	}
	
	public float getHexaballoonPercent()
	{
		return balloonPercent;
	}
	
	public int getHexacantBrokenOnOff()
	{
		return cantBroken;
	}
	
	public float getHexacantBrokenPercent()
	{
		return cantBrokenPercent;
	}
	
	public int getHexaprisonOnOff()
	{
		return prisonOnOff;
	}
	
	public float getHexaprisonPercent()
	{
		return prisonPercent;
	}	
	
	public int getHexagemPrisonOnOff()
	{
		return gemPrisonOnOff;
	}
	
	public float getHexagemPrisonPercent()
	{
		return gemPrisonPercent;
	}	
	
	public float getHexalowGemBoxPercent()
	{
		return lowGemBoxPercent;
	}
	
	public float getHexahardGemBoxOnePercent()
	{
		return hardGemBoxOnePercent;
	}
	
	public float getHexahardGemBoxTwoPercent()
	{
		return hardGemBoxTwoPercent;
	}
	
	public float getHexahardGemBoxThreePercent()
	{
		return hardGemBoxThreePercent;
	}
	
	public float getHexahardGemBoxFourPercent()
	{
		return hardGemBoxFourPercent;
	}
	
	public float getHexahardGemBoxFivePercent()
	{
		return hardGemBoxFivePercent;
	}
	
	public float getHexahardGemBoxSixPercent()
	{
		return hardGemBoxSixPercent;
	}

	/**
	 * A plain flag that callers set and read; this class never resets it.
	 */
	public void setFirst(boolean first)
	{
		this.first =first;
	}
	public boolean getFirst()
	{
		return first;
	}
	
	
	
	//사운드
	public void PlayHexaSound(int on)
	{
		// The flag is stored before the branch, so after a call with 0 every playEffect method
		// below does nothing until PlayHexaSound(1) is called.
		soundON = on;
		// Only 1 counts as on; any other value, such as 2, pauses the background sound.
		if(soundON == 1)
			SoundEngine.sharedEngine().playSound(getInstance().getHexacontext(), R.raw.sound, true);
		else
			SoundEngine.sharedEngine().pauseSound();
	}
	/**
	 * Lowers the background volume to 0.2 rather than stopping the sound. setHexaSoundVolumeFull
	 * restores it to 1.
	 */
	public void setHexaSoundVolumeLow() {
		SoundEngine.sharedEngine().setSoundVolume(0.2f);
	}
	/**
	 * Sets the background volume back to 1 after setHexaSoundVolumeLow.
	 */
	public void setHexaSoundVolumeFull() {
		SoundEngine.sharedEngine().setSoundVolume(1);
	}
	
	/**
	 * Loads the background track and the effect files ahead of time so that the first play does
	 * not wait for loading; the context must be set first.
	 */
	public void preloadHexaSound(){
		SoundEngine.sharedEngine().preloadSound(getInstance().getHexacontext(), R.raw.sound);
		SoundEngine.sharedEngine().preloadEffect(getInstance().getHexacontext(), R.raw.laser);
		SoundEngine.sharedEngine().preloadEffect(getInstance().getHexacontext(), R.raw.bells);
		SoundEngine.sharedEngine().preloadEffect(getInstance().getHexacontext(), R.raw.bird);
		SoundEngine.sharedEngine().preloadEffect(getInstance().getHexacontext(), R.raw.boom);
		SoundEngine.sharedEngine().preloadEffect(getInstance().getHexacontext(), R.raw.water);
		SoundEngine.sharedEngine().preloadEffect(getInstance().getHexacontext(), R.raw.fall);
		SoundEngine.sharedEngine().preloadEffect(getInstance().getHexacontext(), R.raw.thunder);
		SoundEngine.sharedEngine().preloadEffect(getInstance().getHexacontext(), R.raw.prison);
		SoundEngine.sharedEngine().preloadEffect(getInstance().getHexacontext(), R.raw.hammer);
		SoundEngine.sharedEngine().preloadEffect(getInstance().getHexacontext(), R.raw.birdcry);
		SoundEngine.sharedEngine().preloadEffect(getInstance().getHexacontext(), R.raw.buttonclick);
		SoundEngine.sharedEngine().preloadEffect(getInstance().getHexacontext(), R.raw.clear);
		SoundEngine.sharedEngine().preloadEffect(getInstance().getHexacontext(), R.raw.cross);
	}	
	
	/**
	 * Returns 1 until PlayHexaSound is called with another value.
	 */
	public int getHexaSound()
	{
		return soundON;
	}		
	
	public void playEffectBase(){
		if(getHexaSound() == 1) {
			// The effects volume is one setting for the whole engine and keeps the last value set,
			// so each method sets its own value right before it plays rather than relying on the
			// one before.
			SoundEngine.sharedEngine().setEffectsVolume(0.6f);
			SoundEngine.sharedEngine().playEffect(getInstance().getHexacontext(), R.raw.laser);
		}
	}
	
	public void playEffectWeter(){
		if(getHexaSound() == 1) {
			SoundEngine.sharedEngine().setEffectsVolume(1.0f);
			SoundEngine.sharedEngine().playEffect(getInstance().getHexacontext(), R.raw.water);
		}
	}
	
	public void playEffectBox(){
		if(getHexaSound() == 1) {
			SoundEngine.sharedEngine().setEffectsVolume(1.0f);
			SoundEngine.sharedEngine().playEffect(getInstance().getHexacontext(), R.raw.fall);
		}
	}
	
	public void playEffectBoxBoom(){
		if(getHexaSound() == 1) {
			SoundEngine.sharedEngine().setEffectsVolume(1.0f);
			SoundEngine.sharedEngine().playEffect(getInstance().getHexacontext(), R.raw.boom);
		}
	}
	
	public void playEffectThunder(){
		if(getHexaSound() == 1) {
			// Uses 1.6, while the methods below use values up to 3.0. What the engine does with a
			// volume above 1.0 depends on SoundEngine.
			SoundEngine.sharedEngine().setEffectsVolume(1.6f);
			SoundEngine.sharedEngine().playEffect(getInstance().getHexacontext(), R.raw.thunder);
		}
	}
	
	public void playEffectPrison(){
		if(getHexaSound() == 1) {
			SoundEngine.sharedEngine().setEffectsVolume(1.0f);
			SoundEngine.sharedEngine().playEffect(getInstance().getHexacontext(), R.raw.prison);			
		}
	}
	
	public void playEffectArrow(){
		if(getHexaSound() == 1) {
			SoundEngine.sharedEngine().setEffectsVolume(2.0f);
			SoundEngine.sharedEngine().playEffect(getInstance().getHexacontext(), R.raw.bells);
		}
	}
	
	public void playEffectHammer(){
		if(getHexaSound() == 1) {
			SoundEngine.sharedEngine().setEffectsVolume(1.0f);
			SoundEngine.sharedEngine().playEffect(getInstance().getHexacontext(), R.raw.hammer);
		}
	}	
	
	public void playEffectCross(){
		if(getHexaSound() == 1) {
			SoundEngine.sharedEngine().setEffectsVolume(3.0f);
			SoundEngine.sharedEngine().playEffect(getInstance().getHexacontext(), R.raw.cross);
		}
	}
	
	public void playEffectButtonClick(){
		if(getHexaSound() == 1) {
			SoundEngine.sharedEngine().setEffectsVolume(3.0f);
			SoundEngine.sharedEngine().playEffect(getInstance().getHexacontext(), R.raw.buttonclick);
		}
	}
	
	public void playEffectClear(){
		if(getHexaSound() == 1) {
			SoundEngine.sharedEngine().setEffectsVolume(2.0f);
			SoundEngine.sharedEngine().playEffect(getInstance().getHexacontext(), R.raw.clear);
		}
	}	
	
	/**
	 * Step 3 and step 5 both play the prison sound, and a step outside 1 to 5 plays nothing. When
	 * birdCry is 1, birdcry plays after the step sound at volume 0.6.
	 */
	public void playEffect(int step, int birdCry){
		// With sound off, neither the step sound nor the birdcry plays, whatever the arguments
		// are.
		if(getHexaSound() == 1) {
			if(step == 1)
			{
				SoundEngine.sharedEngine().setEffectsVolume(0.6f);
				SoundEngine.sharedEngine().playEffect(getInstance().getHexacontext(), R.raw.laser);	
			}
			else if(step == 2)
			{
				SoundEngine.sharedEngine().setEffectsVolume(1.0f);
				SoundEngine.sharedEngine().playEffect(getInstance().getHexacontext(), R.raw.water);
			}
			else if(step == 3)
			{
				SoundEngine.sharedEngine().setEffectsVolume(1.0f);
				SoundEngine.sharedEngine().playEffect(getInstance().getHexacontext(), R.raw.prison);
			}
			else if(step == 4)
			{
				SoundEngine.sharedEngine().setEffectsVolume(1.0f);
				SoundEngine.sharedEngine().playEffect(getInstance().getHexacontext(), R.raw.fall);
			}
			else if(step == 5)
			{
				SoundEngine.sharedEngine().setEffectsVolume(1.0f);
				SoundEngine.sharedEngine().playEffect(getInstance().getHexacontext(), R.raw.prison);
			}
			if(birdCry == 1)
			{
				SoundEngine.sharedEngine().setEffectsVolume(0.6f);
				SoundEngine.sharedEngine().playEffect(getInstance().getHexacontext(), R.raw.birdcry);
			}
			
		}
	}
	
	/**
	 * Uses double-checked locking: the first null check avoids taking the lock once the object
	 * exists.
	 */
	public static StageSeting getInstance() {
        if (uniqueInstance == null) {
           synchronized (StageSeting.class) {
             // The second check inside the lock stops two threads that both passed the first check
             // from building two objects.
             if(uniqueInstance == null) {
            	 uniqueInstance = new StageSeting();
             }
          }
        }
        // The same object is returned on every call, so state set by one screen is seen by all the
        // others.
        return uniqueInstance;
    }
	
}

/*
 * Runs the title screen as a cocos2d layer: a splash image with a fading caption comes first, and
 * the first touch swaps it for the main menu. If StageSeting reports the splash was already
 * passed, construction swaps it instead. Touches drive everything from ccTouchesBegan: menu
 * buttons act on press, either pushing the level-select or help scene after raising StageSeting's
 * scene counter, toggling sound, or opening a quit dialog. While the dialog is open (the end
 * flag), menu buttons are ignored, and yes/no act only in ccTouchesEnded, when the finger lifts
 * inside the button it pressed.
 */
package nsn.toyspark.hexa;

import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCHide;
import org.cocos2d.actions.instant.CCShow;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class StartMain extends CCLayer {
    boolean first = false;
    /**
     * True while the quit dialog is shown; it sends presses in ccTouchesBegan to the yes/no
     * buttons instead of the menu, and only then does ccTouchesEnded act.
     */
    boolean end = false;
    EffectSprite redbird, violetbird, arrow01, arrow02, arrow03;
    int button;
    /**
     * Scratch list of animation frames, cleared and refilled by showMenu for each animated sprite
     * it builds.
     */
    ArrayList<CCSpriteFrame> image = new ArrayList<CCSpriteFrame>();
    /**
     * Integer half of the window width: the cast applies to width before dividing, so a 481-pixel
     * width gives 240. Field initializers run before the constructor, which positions the menu
     * buttons from these.
     */
    private int WINDOW_WIDTH_HALF = (int) CCDirector.sharedDirector()
            .winSize().width / 2;
    private int WINDOW_HEIGHT_HALF = (int) CCDirector.sharedDirector()
            .winSize().height / 2;

    /**
     * Box of the dialog button the latest press landed on; a release confirms only when it falls
     * inside both this box and that button's current box.
     */
    CGRect tempRect;
    CCSprite main, mainText, startback, gamestart, help, soundonoff, quitbutton, endback, endyes, endno, endTemp;

    /**
     * Shared frame cache; the constructor loads mainimage.plist into it before showMenu looks up
     * the arrow and bird frames.
     */
    CCSpriteFrameCache images;

    StartMain() {
        // 배경음악.
        StageSeting.getInstance().setHexaSoundVolumeFull();
        // Starts the music one second after construction, unless sound was switched off, through
        // musicStart, which unschedules itself so it runs only once.
        schedule("musicStart", 1);
        Log.d("log", "StartMain :"
                + StageSeting.getInstance().getHexathisScen());
        this.setIsTouchEnabled(true);

        main = CCSprite.sprite("main_00.png"); // 스플래쉬
        main.setAnchorPoint(0.0f, 0.0f);
        main.setPosition(CGPoint.ccp(0, 0));
        addChild(main, 0);

        mainText = CCSprite.sprite("main_01.png"); // 스플래쉬 텍스트
        mainText.setAnchorPoint(0.0f, 0.0f);
        mainText.setPosition(CGPoint.ccp(100, 5));
        addChild(mainText, 0);
        // Loops the caption forever: wait 2 s, fade in over 2 s, wait 2 s, fade out over 2 s, an
        // 8-second cycle.
        mainText.runAction(CCRepeatForever.action(CCSequence.actions(
                CCDelayTime.action_3(2), CCFadeIn.action_3(2),
                CCDelayTime.action_3(2), CCFadeOut.action_3(2))));

        // The menu sprites below are only created here; showMenu() adds them to the layer.
        startback = CCSprite.sprite("main.png"); // 메인 백그라운드
        startback.setAnchorPoint(0.0f, 0.0f);
        startback.setPosition(CGPoint.ccp(0, 0));

        gamestart = CCSprite.sprite("adventure_00.png"); // 게임모드 진입 버튼
        gamestart.setPosition(CGPoint.ccp(WINDOW_WIDTH_HALF + 5,
                WINDOW_HEIGHT_HALF + 120));

        help = CCSprite.sprite("help1_00.png"); // 도움말 진입 버튼
        help.setPosition(CGPoint.ccp(WINDOW_WIDTH_HALF, WINDOW_HEIGHT_HALF + 20));

        // Picks the button image from the stored sound setting, where 1 means on; any other value
        // shows the off image.
        if (StageSeting.getInstance().getHexaSound() == 1)
            soundonoff = CCSprite.sprite("soundon.png");
        else
            soundonoff = CCSprite.sprite("soundoff.png");
        // 음악 세팅 버튼
        soundonoff.setPosition(CGPoint.ccp(WINDOW_WIDTH_HALF, WINDOW_HEIGHT_HALF - 80));

        quitbutton = CCSprite.sprite("quit_0.png");
        quitbutton.setPosition(240, 240);

        endback = CCSprite.sprite("quitback_00.png");
        endback.setAnchorPoint(0.0f, 0.0f);
        // The dialog background and its yes/no buttons are added hidden, at z 6 and 7 above the
        // menu, and shown by a press on quit; pressed images later go at z 8 above them.
        endback.runAction(CCHide.action_2());
        addChild(endback, 6);

        endyes = CCSprite.sprite("yes_00.png");
        endyes.setPosition(150, 375);
        endyes.runAction(CCHide.action_2());
        addChild(endyes, 7);

        endno = CCSprite.sprite("no_00.png");
        endno.setPosition(330, 375);
        endno.runAction(CCHide.action_2());
        addChild(endno, 7);

        //새,화살표
        images = CCSpriteFrameCache.sharedSpriteFrameCache();
        // Must come before the showMenu call below, which reads frames from this cache.
        images.addSpriteFrames("mainimage.plist");
        CCSpriteSheet.spriteSheet("mainimage.png");

        // A layer built after the flag was set goes straight to the menu; since ccTouchesBegan
        // calls showMenu only while the flag is false and then sets it, each layer calls showMenu
        // at most once.
        if (StageSeting.getInstance().getFirst())
            showMenu();
    }

/**
 * Scheduled callback; unscheduling first makes it run once, then it plays using the stored sound
 * setting as the argument.
 */
public void musicStart(float dt){
    unschedule("musicStart");
    StageSeting.getInstance().PlayHexaSound(StageSeting.getInstance().getHexaSound());
}
    @Override
    public boolean ccTouchesBegan(MotionEvent event) {
        CGPoint cp = CCDirector.sharedDirector().convertToGL(
                CGPoint.make(event.getX(), event.getY()));
        // A press forgets the box an earlier press recorded.
        tempRect = new CGRect();
        // The splash pieces are removed on every press, so the first press both dismisses the
        // splash and shows the menu below; that same press does not also hit a menu button,
        // because the branches are exclusive.
        removeChild(main, true);
        removeChild(mainText, true);
        if (StageSeting.getInstance().getFirst() == false) {
            StageSeting.getInstance().setFirst(true);
            showMenu();
        } else if (end == false){
            // The button checks are separate ifs, not else-if, so every button whose box contains
            // the point acts on the same press.
            if (gamestart.getBoundingBox().contains(cp.x,cp.y)) {
                StageSeting.getInstance().playEffectButtonClick();
                button = 1;
                CCScene levelSelect = SelectLevel.scene();
                // 게임 신 호출
                StageSeting.getInstance().setHexathisScen(StageSeting.getInstance().getHexathisScen()+1);
                CCDirector.sharedDirector().pushScene(levelSelect);
            }

            if (help.getBoundingBox().contains(cp.x,cp.y)) {
                StageSeting.getInstance().playEffectButtonClick();
                CCScene helpScene = TestPage.scene();
                // help 신 호출
                StageSeting.getInstance().setHexathisScen(StageSeting.getInstance().getHexathisScen()+1);
                CCDirector.sharedDirector().pushScene(helpScene);

            }
            // Swaps in the sprite for the other state, keeping the same position and the z 1 used
            // by showMenu().
            if (soundonoff.getBoundingBox().contains(cp.x,cp.y)) {
                if (StageSeting.getInstance().getHexaSound() == 1) {
                    // Removing with cleanup false takes the old sprite off the layer; the field
                    // then points at the new sprite, which later presses test against.
                    this.removeChild(soundonoff, false);
                    StageSeting.getInstance().PlayHexaSound(0);
                    soundonoff = CCSprite.sprite("soundoff.png");

                    soundonoff.setPosition(CGPoint
                            .ccp(WINDOW_WIDTH_HALF, WINDOW_HEIGHT_HALF - 80));
                    addChild(soundonoff, 1);

                } else {
                    this.removeChild(soundonoff, false);
                    StageSeting.getInstance().PlayHexaSound(1);
                    soundonoff = CCSprite.sprite("soundon.png");
                    soundonoff.setPosition(CGPoint
                            .ccp(WINDOW_WIDTH_HALF, WINDOW_HEIGHT_HALF - 80));
                    addChild(soundonoff, 1);

                }
            }
            // Quit only opens the dialog; leaving happens on release over yes in ccTouchesEnded.
            if (quitbutton.getBoundingBox().contains(cp.x,cp.y)) {
                end = true;
                endback.runAction(CCShow.action_2());
                endyes.runAction(CCShow.action_2());
                endno.runAction(CCShow.action_2());
            }
        }else if(end== true){
            // A press on yes or no records that button's box and lays its pressed image over it;
            // ccTouchesEnded removes that image and compares the release point with the recorded
            // box.
            if(endyes.getBoundingBox().contains(cp.x,cp.y)){
                tempRect=endyes.getBoundingBox();
                endTemp = CCSprite.sprite("yes_01.png");
                endTemp.setPosition(150, 375);
                StageSeting.getInstance().playEffectButtonClick();
                addChild(endTemp, 8);
            }else if(endno.getBoundingBox().contains(cp.x,cp.y)){
                StageSeting.getInstance().playEffectButtonClick();
                tempRect=endno.getBoundingBox();
                endTemp = CCSprite.sprite("no_01.png");
                endTemp.setPosition(330, 375);
                addChild(endTemp, 8);
            }
        }

        return super.ccTouchesBegan(event);
    }

    /**
     * Adds the menu background at z 0, the buttons at z 1, and the animated arrows, birds and quit
     * button at z 4. It needs the mainimage frames the constructor loaded.
     */
    public void showMenu(){
        this.addChild(startback, 0);
        this.addChild(gamestart, 1);
        this.addChild(help, 1);
        this.addChild(soundonoff, 1);

        // The same list is cleared and refilled for each EffectSprite. The three arrows hold
        // main_arrow_00 in first, second and third place respectively, and each starts on
        // main_arrow_01: index 1 for the first arrow, index 0 for the other two.
        image.clear();
        image.add(images.getSpriteFrame("main_arrow_00.png"));
        image.add(images.getSpriteFrame("main_arrow_01.png"));
        image.add(images.getSpriteFrame("main_arrow_01.png"));
        arrow01 = new EffectSprite(image.get(1), image, 0.1f, 0.5f);
        arrow01.setPosition(100, 515);
        addChild(arrow01, 4);

        image.clear();
        image.add(images.getSpriteFrame("main_arrow_01.png"));
        image.add(images.getSpriteFrame("main_arrow_00.png"));
        image.add(images.getSpriteFrame("main_arrow_01.png"));
        arrow02 = new EffectSprite(image.get(0), image, 1f, 0.5f);
        arrow02.setPosition(100, 420);
        addChild(arrow02, 4);

        image.clear();
        image.add(images.getSpriteFrame("main_arrow_01.png"));
        image.add(images.getSpriteFrame("main_arrow_01.png"));
        image.add(images.getSpriteFrame("main_arrow_00.png"));
        arrow03 = new EffectSprite(image.get(0), image, 2f, 0.5f);
        arrow03.setPosition(100, 320);
        addChild(arrow03, 4);

        // The birds use the constructor form without a starting frame, each with two frames.
        image.clear();
        image.add(images.getSpriteFrame("main_violetbird_00.png"));
        image.add(images.getSpriteFrame("main_violetbird_01.png"));
        violetbird = new EffectSprite(image, 2f, 0.5f);
        violetbird.setPosition(390, 705);    // 보라새
        addChild(violetbird, 4);

        image.clear();
        image.add(images.getSpriteFrame("main_redbird_00.png"));
        image.add(images.getSpriteFrame("main_redbird_01.png"));
        redbird = new EffectSprite(image, 2f, 0.2f);
        redbird.setPosition(130, 610);    // 빨간새
        addChild(redbird, 4);

        this.addChild(quitbutton, 4);
    }

    @Override
    public boolean ccTouchesEnded(MotionEvent event) {
        CCDirector director = CCDirector.sharedDirector();

        CGPoint dp = director.convertToGL(CGPoint.make(event.getX(),
                event.getY()));

        // Only the quit dialog reacts to release; menu buttons already acted on press.
        if(end==true){
            // Takes away the pressed image left by the latest press on yes or no.
            removeChild(endTemp, false);
            if(endyes.getBoundingBox().contains(dp.x,dp.y)){
                Log.d("log", "[ccTouchesEnded] endyes");
                // Confirming needs the release inside yes both now and at press time, so dragging
                // off the button cancels. It then finishes the activity, ends the director and
                // kills the process.
                if(tempRect.contains(dp.x,dp.y)){
                    Log.d("log", "[ccTouchesEnded] tempRect");
                    CCDirector.sharedDirector().getActivity().finish();
                    CCDirector.sharedDirector().end();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }else if(endno.getBoundingBox().contains(dp.x,dp.y)){
                // Releasing on no the same way closes the dialog and clears end, so presses reach
                // the menu again.
                if(tempRect.contains(dp.x,dp.y)){
                    end = false;
                    endback.runAction(CCHide.action_2());
                    endyes.runAction(CCHide.action_2());
                    endno.runAction(CCHide.action_2());
                }
            }
        }

        return super.ccTouchesEnded(event);
    }

    /**
     * Takes the five animated sprites that showMenu added off the layer, leaving the background
     * and buttons; cleanup false does not stop their actions.
     */
    public void remover() {
        this.removeChild(redbird, false);
        this.removeChild(violetbird, false);
        this.removeChild(arrow03, false);
        this.removeChild(arrow02, false);
        this.removeChild(arrow01, false);
    }

    /**
     * Wraps a new StartMain layer in a new scene; the layer's constructor starts the music timer
     * and loads the frames.
     */
    public static CCScene scene() {
        CCScene scene = CCScene.node_2();
        CCLayer StartMainlayer = new StartMain();
        scene.addChild(StartMainlayer);
        return scene;
    }
}

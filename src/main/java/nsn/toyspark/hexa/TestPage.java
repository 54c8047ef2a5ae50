/*
 * Shows a help screen of three pages, how_01 to how_03, with left and right buttons to page
 * through them and a menu button that returns to the scene below. Presses in ccTouchesBegan only
 * show a pressed image and remember the button's box. ccTouchesEnded removes the image and acts
 * only if the release lies inside both that box and the button's box, so sliding off a button
 * cancels it. Returning lowers StageSeting's scene counter, undoing the raise the title screen
 * made before pushing this scene.
 */
package nsn.toyspark.hexa;

import android.util.Log;
import android.view.MotionEvent;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class TestPage extends CCLayer {
    /**
     * Current page, 1 to 3; it starts at 1 to match the how_01 image the constructor adds.
     */
    int page;
    /**
     * Starts set, so ccTouchesEnded always has an object to call contains on, even before any
     * press.
     */
    CGRect tempRect = new CGRect();
    CCSprite main, leftbutton, rightbutton, menubutton, clickSprite;

    TestPage() {
        page = 1;
        this.setIsTouchEnabled(true);

        main = CCSprite.sprite("how_01.png");
        main.setAnchorPoint(0.0f, 0.0f);
        addChild(main, 0);

        leftbutton = CCSprite.sprite("howbutton_01.png");
        leftbutton.setPosition(50, 400);
        addChild(leftbutton, 1);

        rightbutton = CCSprite.sprite("howbutton_01.png");
        rightbutton.setPosition(430, 400);
        // Both side buttons use the same image; flipping mirrors this one horizontally.
        rightbutton.setFlipX(true);
        addChild(rightbutton, 1);

        menubutton = CCSprite.sprite("howmenu_01.png");
        menubutton.setPosition(240, 50);
        addChild(menubutton, 1);
    }

    @Override
    public boolean ccTouchesBegan(MotionEvent event) {
        Log.d("log", "[TestPage][ccTouchesEnded] ccTouchesBegan");
        CGPoint cp = CCDirector.sharedDirector().convertToGL(
                CGPoint.make(event.getX(), event.getY()));
        // A press puts a pressed-state image over the button at z 2 and records that button's box;
        // a press on no button records none.
        tempRect = new CGRect();
        if (leftbutton.getBoundingBox().contains(cp.x, cp.y)){
            StageSeting.getInstance().playEffectButtonClick();
            tempRect = leftbutton.getBoundingBox();
            clickSprite = CCSprite.sprite("howbutton_02.png");
            clickSprite.setPosition(leftbutton.getPosition().x,leftbutton.getPosition().y);
            addChild(clickSprite, 2);
        } else if (rightbutton.getBoundingBox().contains(cp.x, cp.y)){
            StageSeting.getInstance().playEffectButtonClick();
            tempRect = rightbutton.getBoundingBox();
            clickSprite = CCSprite.sprite("howbutton_02.png");
            clickSprite.setFlipX(true);
            clickSprite.setPosition(rightbutton.getPosition().x,rightbutton.getPosition().y);
            addChild(clickSprite, 2);
        } else if (menubutton.getBoundingBox().contains(cp.x, cp.y)){
            StageSeting.getInstance().playEffectButtonClick();
            tempRect = menubutton.getBoundingBox();
            clickSprite = CCSprite.sprite("howmenu_02.png");
            clickSprite.setPosition(menubutton.getPosition().x,menubutton.getPosition().y);
            addChild(clickSprite, 2);
        }
        return super.ccTouchesBegan(event);
    }

    @Override
    public boolean ccTouchesEnded(MotionEvent event) {
        Log.d("log", "[TestPage][ccTouchesEnded] ccTouchesEnded");
        CGPoint dp = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));
        // Removes the pressed image from the latest press; the button checks follow only if the
        // release is inside the box that press recorded.
        removeChild(clickSprite, false);
        if(tempRect.contains(dp.x,dp.y)){
            Log.d("log", "[TestPage][ccTouchesEnded] tempRect");
            if (leftbutton.getBoundingBox().contains(dp.x, dp.y)) {
                Log.d("log", "[TestPage][ccTouchesEnded] leftbutton");
                // The bounds keep page within 1 to 3: on page 1 left does nothing, and on page 3
                // right tests 4 < 4 and does nothing.
                if(page-1>0){
                    Log.d("log", "[TestPage][ccTouchesEnded] page");
                 page--;
                 mainImage();
                }
            } else if (rightbutton.getBoundingBox().contains(dp.x, dp.y)) {
                if(page+1<4) {
                    page++;
                    mainImage();
                }
            } else if (menubutton.getBoundingBox().contains(dp.x, dp.y)) {
                StageSeting.getInstance().setHexathisScen(StageSeting.getInstance().getHexathisScen()-1);
                CCDirector.sharedDirector().popScene();
            }
        }

        return super.ccTouchesEnded(event);
    }

    /**
     * Replaces the page image with one whose name is built from page, e.g. page 2 gives
     * how_02.png; the single-digit form holds because page stays below 4.
     */
    public void mainImage(){
        this.removeChild(main, false);
        main = CCSprite.sprite("how_0"+page+".png");
        main.setAnchorPoint(0.0f, 0.0f);
        addChild(main, 0);
    }
    public static CCScene scene() {
        CCScene scene = CCScene.node_2();
        CCLayer TestPagelayer = new TestPage();
        scene.addChild(TestPagelayer);
        return scene;
    }
}

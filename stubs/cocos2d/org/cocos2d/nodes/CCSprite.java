// Stand-in for the cocos2d-android engine class CCSprite, written for this game.
package org.cocos2d.nodes;

import java.util.HashMap;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCSprite extends CCNode {
    private String imageName, frameName;
    private boolean flipX;
    private final HashMap<String, CCAnimation> animations = new HashMap<String, CCAnimation>();

    protected CCSprite() {
        setAnchorPoint(0.5f, 0.5f);
    }

    // An image file from assets.
    public CCSprite(String filepath) {
        this();
        imageName = filepath;
        CCTexture2D tex = CCTextureCache.sharedTextureCache().addImage(filepath);
        if (tex != null) setContentSize(CGSize.make(tex.getWidth(), tex.getHeight()));
    }

    public CCSprite(CCSpriteFrame frame) {
        this();
        setDisplayFrame(frame);
    }

    public static CCSprite sprite(String filepath) {
        return new CCSprite(filepath);
    }

    public static CCSprite sprite(CCSpriteFrame frame) {
        return new CCSprite(frame);
    }

    /**
     * Only the sheet's file name and the rect's size are kept and the rect's origin is dropped,
     * whereas the engine sprite shows that region of the sheet's texture.
     */
    public static CCSprite sprite(CCSpriteSheet sheet, CGRect rect) {
        CCSprite s = new CCSprite();
        s.imageName = sheet.file;
        s.setContentSize(CGSize.make(rect.size.width, rect.size.height));
        return s;
    }

    public void setDisplayFrame(CCSpriteFrame frame) {
        if (frame == null) return;
        frameName = frame.name;
        setContentSize(CGSize.make(frame.rect.size.width, frame.rect.size.height));
    }

    public void addAnimation(CCAnimation anim) {
        animations.put(anim.name, anim);
    }

    public void setFlipX(boolean flip) {
        flipX = flip;
    }

    public String getImageName() {
        return imageName;
    }

    public String getFrameName() {
        return frameName;
    }
}

// Stand-in for the cocos2d-android engine class CCProgressTimer, written for this game.
package org.cocos2d.actions;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGSize;

public class CCProgressTimer extends CCNode {
    private float percentage;

    private CCProgressTimer(String file) {
        setAnchorPoint(0.5f, 0.5f);
        CCTexture2D tex = CCTextureCache.sharedTextureCache().addImage(file);
        if (tex != null) setContentSize(CGSize.make(tex.getWidth(), tex.getHeight()));
    }

    public static CCProgressTimer progress(String filename) {
        return new CCProgressTimer(filename);
    }

    /**
     * Only stores it; the engine class also redraws the visible part.
     */
    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

}

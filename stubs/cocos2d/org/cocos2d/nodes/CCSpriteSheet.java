// Stand-in for the cocos2d-android engine class CCSpriteSheet, written for this game.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGSize;

public class CCSpriteSheet extends CCNode {
    final String file;

    private CCSpriteSheet(String file) {
        this.file = file;
        CCTexture2D tex = CCTextureCache.sharedTextureCache().addImage(file);
        if (tex != null) setContentSize(CGSize.make(tex.getWidth(), tex.getHeight()));
    }

    public static CCSpriteSheet spriteSheet(String imageFile) {
        return new CCSpriteSheet(imageFile);
    }
}

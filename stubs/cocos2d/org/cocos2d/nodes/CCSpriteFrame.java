// Stand-in for the cocos2d-android engine class CCSpriteFrame, written for this game.
package org.cocos2d.nodes;

import org.cocos2d.types.CGRect;

public class CCSpriteFrame {
    final String name;
    final CGRect rect;

    CCSpriteFrame(String name, CGRect rect) {
        this.name = name;
        this.rect = rect;
    }
}

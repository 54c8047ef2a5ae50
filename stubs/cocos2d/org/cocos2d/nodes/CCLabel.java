// Stand-in for the cocos2d-android engine class CCLabel, written for this game.
package org.cocos2d.nodes;

import android.graphics.Paint;

import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class CCLabel extends CCSprite {
    private String text;
    private ccColor3B color;

    public static CCLabel makeLabel(String text, String fontName, float fontSize) {
        CCLabel l = new CCLabel();
        l.text = text;
        // fontName is ignored here, while the engine sizes and renders the label with the named
        // font.
        Paint p = new Paint();
        p.setTextSize(fontSize);
        l.setContentSize(CGSize.make(p.measureText(text), fontSize));
        return l;
    }

    public void setColor(ccColor3B color) {
        this.color = color;
    }
}

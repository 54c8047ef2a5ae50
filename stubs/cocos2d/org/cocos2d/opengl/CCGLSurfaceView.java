// Stand-in for the cocos2d-android engine class CCGLSurfaceView, written for this game.
package org.cocos2d.opengl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.layers.CCLayer;

// A plain View (no GL): it only passes touches to the running scene's touch layers.
public class CCGLSurfaceView extends View {
    public CCGLSurfaceView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CCLayer.dispatchTouch(event);
        return true;
    }
}

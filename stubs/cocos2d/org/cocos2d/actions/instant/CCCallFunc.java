// Stand-in for the cocos2d-android engine class CCCallFunc, written for this game.
package org.cocos2d.actions.instant;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;

import org.cocos2d.nodes.CCDirector;

// Calls the target's public no-arg method by name; exceptions are logged and recorded.
public class CCCallFunc extends CCInstantAction {
    private final Object callee;
    private final String selector;

    private CCCallFunc(Object callee, String selector) {
        this.callee = callee;
        this.selector = selector;
    }

    public static CCCallFunc action(Object target, String selector) {
        return new CCCallFunc(target, selector);
    }

    public void update(float t) {
        Throwable error;
        try {
            callee.getClass().getMethod(selector).invoke(callee);
            return;
        } catch (InvocationTargetException e) {
            error = e.getCause();
        } catch (Exception e) {
            error = e;
        }
        Log.e("cocos2d", "exception in " + selector, error);
        CCDirector.sharedDirector().errors().add(error);
    }
}

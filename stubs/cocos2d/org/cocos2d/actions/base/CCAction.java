// Stand-in for the cocos2d-android engine class CCAction, written for this game.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

// Started when run (or when a sequence reaches it), then stepped by the director's frames.
public abstract class CCAction {
    protected CCNode target;

    public void start(CCNode node) {
        target = node;
    }

    public abstract void step(float dt);

    public abstract boolean isDone();
}

// Stand-in for the cocos2d-android engine class CCParticleSystem, written for this game.
package org.cocos2d.particlesystem;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4F;

// Stores the properties only; nothing is emitted or drawn.
public class CCParticleSystem extends CCNode {
    private final int totalParticles;
    private CCTexture2D texture;
    private float duration = -1, life, lifeVar, speed, startSize, endSpin;
    private CGPoint posVar, gravity;
    private ccColor4F startColor, startColorVar, endColor, endColorVar;
    private boolean autoRemoveOnFinish, removalQueued;

    protected CCParticleSystem(int numberOfParticles) {
        totalParticles = numberOfParticles;
    }

    // A finite system with autoRemoveOnFinish leaves its parent after duration + life.
    public void onEnter() {
        super.onEnter();
        if (autoRemoveOnFinish && duration >= 0 && !removalQueued) {
            removalQueued = true;
            // lifeVar is not added here, so removal can come earlier than in the engine, which
            // removes the system once its last particle has died.
            runAction(CCSequence.actions(CCDelayTime.action(duration + life), CCCallFunc.action(this, "removeSelf")));
        }
    }

    public void setTexture(CCTexture2D texture) {
        this.texture = texture;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setLife(float life) {
        this.life = life;
    }

    public void setLifeVar(float lifeVar) {
        this.lifeVar = lifeVar;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setStartSize(float size) {
        startSize = size;
    }

    public void setEndSpin(float spin) {
        endSpin = spin;
    }

    public void setPosVar(CGPoint posVar) {
        this.posVar = CGPoint.ccp(posVar.x, posVar.y);
    }

    public void setGravity(CGPoint gravity) {
        this.gravity = CGPoint.ccp(gravity.x, gravity.y);
    }

    public void setStartColor(ccColor4F color) {
        startColor = color;
    }

    public void setStartColorVar(ccColor4F color) {
        startColorVar = color;
    }

    public void setEndColor(ccColor4F color) {
        endColor = color;
    }

    public void setEndColorVar(ccColor4F color) {
        endColorVar = color;
    }

    public void setAutoRemoveOnFinish(boolean autoRemove) {
        autoRemoveOnFinish = autoRemove;
    }
}

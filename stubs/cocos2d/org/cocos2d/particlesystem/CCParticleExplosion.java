// Stand-in for the cocos2d-android engine class CCParticleExplosion, written for this game.
package org.cocos2d.particlesystem;

public class CCParticleExplosion extends CCParticleSystem {
    protected CCParticleExplosion(int numberOfParticles) {
        super(numberOfParticles);
    }
}

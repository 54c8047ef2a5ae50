// Stand-in for the cocos2d-android engine class CCParticleFireworks, written for this game.
package org.cocos2d.particlesystem;

public class CCParticleFireworks extends CCParticleSystem {
    protected CCParticleFireworks(int numberOfParticles) {
        super(numberOfParticles);
    }
}

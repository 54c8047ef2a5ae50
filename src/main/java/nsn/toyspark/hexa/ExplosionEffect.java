/*
 * Explosion particle effect built with room for 50 particles.
 */
package nsn.toyspark.hexa;

import org.cocos2d.particlesystem.CCParticleExplosion;

//爆炸粒子效果
public class ExplosionEffect extends CCParticleExplosion {

	ExplosionEffect() {
		super(50);
	}

}

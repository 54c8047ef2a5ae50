/*
 * Fireworks emitter placed at the given point: it emits for 1.5 s, its particles live 3 s and fade
 * from mid grey to transparent white, and a scheduled Remove detaches it after 3 s.
 */
package nsn.toyspark.hexa;

import org.cocos2d.particlesystem.CCParticleFireworks;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4F;

public class FlyWing extends CCParticleFireworks {

	FlyWing(int particleCount, CGPoint position) {
		super(particleCount);
		seting();
		this.setPosition(position);
		schedule("Remove", 3);
	}

	private void seting() {
		this.setLife(3.0f);
		this.setDuration(1.5f);
		this.setSpeed(100.0f);
		ccColor4F color = new ccColor4F(125 / 255.f, 125 / 255.f, 125 / 255.f, 1.f);
		this.setStartColor(color);
		this.setStartColorVar(color);
		color = new ccColor4F(1.f, 1.f, 1.f, 0.0f);
		this.setEndColor(color);
		this.setEndColorVar(color);
		this.setStartSize(80);
		this.setAutoRemoveOnFinish(true);
	}

	public void Remove(float dt) {
		// Unscheduling first keeps Remove from firing again.
		unschedule("Remove");
		removeSelf();
	}

}

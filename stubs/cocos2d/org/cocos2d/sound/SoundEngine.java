// Stand-in for the cocos2d-android engine class SoundEngine, written for this game.
package org.cocos2d.sound;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

// Keeps the playing state only; no MediaPlayer or SoundPool.
public class SoundEngine {
    private static final SoundEngine shared = new SoundEngine();
    private final ArrayList<Integer> playedEffects = new ArrayList<Integer>();
    private int currentSound;
    private boolean paused;
    private float soundVolume = 1, effectsVolume = 1;

    public static SoundEngine sharedEngine() {
        return shared;
    }

    public void preloadSound(Context ctx, int resId) {
    }

    public void preloadEffect(Context ctx, int resId) {
    }

    /**
     * loop is ignored here, so a non-looping sound still reports playing until pauseSound, while
     * the engine's MediaPlayer stops at the end of a track that is not looping.
     */
    public void playSound(Context ctx, int resId, boolean loop) {
        currentSound = resId;
        paused = false;
    }

    public void pauseSound() {
        if (currentSound != 0) paused = true;
    }

    public void setSoundVolume(float volume) {
        soundVolume = volume;
    }

    public void setEffectsVolume(float volume) {
        effectsVolume = volume;
    }

    public void playEffect(Context ctx, int resId) {
        playedEffects.add(resId);
    }

    public int getCurrentSound() {
        return currentSound;
    }

    public boolean isSoundPlaying() {
        return currentSound != 0 && !paused;
    }

    public List<Integer> getPlayedEffects() {
        return playedEffects;
    }

    public float getSoundVolume() {
        return soundVolume;
    }

}

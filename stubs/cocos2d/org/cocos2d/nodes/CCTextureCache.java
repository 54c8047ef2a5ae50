// Stand-in for the cocos2d-android engine class CCTextureCache, written for this game.
package org.cocos2d.nodes;

import android.app.Activity;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.cocos2d.opengl.CCTexture2D;

public class CCTextureCache {
    private static final CCTextureCache shared = new CCTextureCache();
    private final HashMap<String, CCTexture2D> textures = new HashMap<String, CCTexture2D>();

    public static CCTextureCache sharedTextureCache() {
        return shared;
    }

    // Records the image with its size from the PNG header in assets; null if the file is missing.
    public CCTexture2D addImage(String path) {
        if (textures.containsKey(path)) return textures.get(path);
        Activity activity = CCDirector.sharedDirector().getActivity();
        if (activity == null) return null;
        CCTexture2D tex = null;
        try {
            InputStream in = activity.getAssets().open(path);
            try {
                DataInputStream data = new DataInputStream(in);
                data.skipBytes(16); // signature, IHDR length and type
                tex = new CCTexture2D(data.readInt(), data.readInt());
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // no such asset
        }
        textures.put(path, tex);
        return tex;
    }
}

// Stand-in for the cocos2d-android engine class CCSpriteFrameCache, written for this game.
package org.cocos2d.nodes;

import android.app.Activity;
import android.util.Log;

import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.HashSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.cocos2d.types.CGRect;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class CCSpriteFrameCache {
    private static final CCSpriteFrameCache shared = new CCSpriteFrameCache();
    private final HashMap<String, CCSpriteFrame> frames = new HashMap<String, CCSpriteFrame>();
    private final HashSet<String> plists = new HashSet<String>();

    public static CCSpriteFrameCache sharedSpriteFrameCache() {
        return shared;
    }

    // Reads assets/<plist>: frames -> NAME -> frame "{{x,y},{w,h}}".
    public void addSpriteFrames(String plist) {
        Activity activity = CCDirector.sharedDirector().getActivity();
        if (activity == null || plists.contains(plist)) return;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            DocumentBuilder b = f.newDocumentBuilder();
            b.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            InputStream in = activity.getAssets().open(plist);
            Element root;
            try {
                root = b.parse(in).getDocumentElement();
            } finally {
                in.close();
            }
            Element all = value(next(root.getFirstChild()), "frames");
            Element k = next(all == null ? null : all.getFirstChild());
            while (k != null) {
                // Only each frame's rect is read here: offset, rotated and source size entries are
                // skipped and no texture is loaded, while the engine records those entries and
                // adds the sheet's texture as well.
                Element v = next(k.getNextSibling()), rect = value(v, "frame");
                if (rect != null) {
                    String[] n = rect.getTextContent().replaceAll("[{}\\s]", "").split(",");
                    frames.put(k.getTextContent(), new CCSpriteFrame(k.getTextContent(), CGRect.make(
                            Float.parseFloat(n[0]), Float.parseFloat(n[1]), Float.parseFloat(n[2]), Float.parseFloat(n[3]))));
                }
                k = v == null ? null : next(v.getNextSibling());
            }
            plists.add(plist);
        } catch (Exception e) {
            Log.w("cocos2d", "cannot read sprite frames " + plist, e);
        }
    }

    // The element after the <key>name</key> child of dict, or null.
    private static Element value(Element dict, String name) {
        for (Element k = next(dict == null ? null : dict.getFirstChild()); k != null; k = next(k.getNextSibling())) {
            if ("key".equals(k.getLocalName()) && name.equals(k.getTextContent())) return next(k.getNextSibling());
        }
        return null;
    }

    private static Element next(Node n) {
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
        return (Element) n;
    }

    public CCSpriteFrame getSpriteFrame(String name) {
        return frames.get(name);
    }
}

// Stand-in for the cocos2d-android engine class CCNode, written for this game.
package org.cocos2d.nodes;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/**
 * This stub has no visit or draw, so visibility and opacity are only stored, and rotation and
 * scale show up only in getBoundingBox, unlike the engine's nodes, which render through visit.
 */
public class CCNode {
    private static final class Timer {
        final String name;
        float interval, elapsed;
        boolean fresh = true;

        Timer(String name, float interval) {
            this.name = name;
            this.interval = interval;
        }
    }

    private CCNode parent;
    private final ArrayList<CCNode> children = new ArrayList<CCNode>();
    private int zOrder, tag = -1;
    private final CGPoint position = new CGPoint(), anchor = new CGPoint();
    private final CGSize contentSize = new CGSize();
    private float scaleX = 1, scaleY = 1, rotation, opacity = 255;
    private boolean visible = true, running;
    private final ArrayList<CCAction> actions = new ArrayList<CCAction>();
    private final LinkedHashMap<String, Timer> timers = new LinkedHashMap<String, Timer>();

    protected CCNode() {
    }

    public CCNode addChild(CCNode child) {
        return addChild(child, child.zOrder, child.tag);
    }

    public CCNode addChild(CCNode child, int z) {
        return addChild(child, z, child.tag);
    }

    public CCNode addChild(CCNode child, int z, int tag) {
        if (child.parent != null) throw new IllegalStateException("child already added");
        child.tag = tag;
        insert(child, z);
        child.parent = this;
        if (running) child.onEnter();
        return this;
    }

    // Children stay ordered by z, in insertion order within the same z.
    private void insert(CCNode child, int z) {
        child.zOrder = z;
        int i = children.size();
        while (i > 0 && children.get(i - 1).zOrder > z) i--;
        children.add(i, child);
    }

    public void removeChild(CCNode child, boolean cleanup) {
        if (child == null || child.parent != this) return;
        if (running) child.onExit();
        if (cleanup) child.cleanup();
        children.remove(child);
        child.parent = null;
    }

    public void removeSelf() {
        if (parent != null) parent.removeChild(this, true);
    }

    public void reorderChild(CCNode child, int z) {
        if (children.remove(child)) insert(child, z);
    }

    public void onEnter() {
        running = true;
        CCDirector.live.add(this);
        for (CCNode c : new ArrayList<CCNode>(children)) if (!c.running) c.onEnter();
    }

    public void onExit() {
        running = false;
        CCDirector.live.remove(this);
        for (CCNode c : new ArrayList<CCNode>(children)) if (c.running) c.onExit();
    }

    // Stops every action and timer of this node and its subtree.
    public void cleanup() {
        actions.clear();
        timers.clear();
        for (CCNode c : new ArrayList<CCNode>(children)) c.cleanup();
    }

    public CCAction runAction(CCAction action) {
        action.start(this);
        actions.add(action);
        return action;
    }

    public void schedule(String selector, float interval) {
        Timer t = timers.get(selector);
        if (t != null) t.interval = interval;
        else timers.put(selector, new Timer(selector, interval));
    }

    public void unschedule(String selector) {
        timers.remove(selector);
    }

    void stepActions(float dt) {
        for (CCAction a : new ArrayList<CCAction>(actions)) {
            if (!running || !actions.contains(a)) continue;
            a.step(dt);
            if (a.isDone()) actions.remove(a);
        }
    }

    void stepTimers(float dt) {
        for (Timer t : new ArrayList<Timer>(timers.values())) {
            if (!running || timers.get(t.name) != t) continue;
            if (t.fresh) {
                t.fresh = false;
                continue;
            }
            t.elapsed += dt;
            if (t.elapsed < t.interval) continue;
            float elapsed = t.elapsed;
            t.elapsed = 0;
            try {
                getClass().getMethod(t.name, Float.TYPE).invoke(this, elapsed);
            } catch (InvocationTargetException e) {
                CCDirector.failed(t.name, e.getCause());
            } catch (Exception e) {
                CCDirector.failed(t.name, e);
            }
        }
    }

    public void setPosition(CGPoint p) {
        position.set(p.x, p.y);
    }

    public void setPosition(float x, float y) {
        position.set(x, y);
    }

    public CGPoint getPosition() {
        return CGPoint.ccp(position.x, position.y);
    }

    public void setAnchorPoint(CGPoint p) {
        anchor.set(p.x, p.y);
    }

    public void setAnchorPoint(float x, float y) {
        anchor.set(x, y);
    }

    public void setContentSize(CGSize s) {
        contentSize.width = s.width;
        contentSize.height = s.height;
    }

    public CGSize getContentSize() {
        return CGSize.make(contentSize.width, contentSize.height);
    }

    // Parent-space box of (0,0,w,h) after anchor, scale, rotation (clockwise degrees) and position.
    public CGRect getBoundingBox() {
        float w = contentSize.width, h = contentSize.height;
        double r = Math.toRadians(-rotation);
        float cos = (float) Math.cos(r), sin = (float) Math.sin(r);
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int i = 0; i < 4; i++) {
            float lx = ((i & 1) * w - anchor.x * w) * scaleX, ly = ((i >> 1) * h - anchor.y * h) * scaleY;
            float x = position.x + lx * cos - ly * sin, y = position.y + lx * sin + ly * cos;
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y);
        }
        return CGRect.make(minX, minY, maxX - minX, maxY - minY);
    }

    public List<CCNode> getChildren() {
        return new ArrayList<CCNode>(children);
    }

    public CCNode getParent() {
        return parent;
    }

    public int getZOrder() {
        return zOrder;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean v) {
        visible = v;
    }

    public void setOpacity(float o) {
        opacity = o;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float r) {
        rotation = r;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleX(float s) {
        scaleX = s;
    }

    public void setScaleY(float s) {
        scaleY = s;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isScheduled(String selector) {
        return timers.containsKey(selector);
    }

    public int numberOfRunningActions() {
        return actions.size();
    }
}

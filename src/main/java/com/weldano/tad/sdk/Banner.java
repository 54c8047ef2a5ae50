/*
 * Holds the state shared by every banner kind: a type fixed at construction, duration, index, ad
 * id, click-notification URL, animations, move direction, landing-icon URL and bitmap, and an
 * ordered list of items. Subclasses must supply render, which may block and throw IOException or
 * InterruptedException, and release. The item list grows only through addItem, which drops nulls,
 * so getItem and itemIterator never yield a null entry. The landing icon is set by subclasses or
 * same-package loaders and is handed out once through takeLandingIcon.
 */
package com.weldano.tad.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import com.weldano.tad.sdk.view.AnimationType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class Banner {
	private AdType type;
	private int duration;
	private int index;
	private String adsId;
	private String notifiableUrlClick;
	/**
	 * Raw list with initial capacity 1; it is filled only by addItem, so every element is a
	 * BannerItem.
	 */
	private final ArrayList items = new ArrayList(1);
	private ResourceType source;
	/**
	 * Both animations default to SlideInFromRightToLeft; outAnimation has no setter or getter here
	 * and is reachable only through package access.
	 */
	AnimationType inAnimation = AnimationType.SlideInFromRightToLeft;
	AnimationType outAnimation = AnimationType.SlideInFromRightToLeft;
	private String landingIconUrl;
	private String extra;
	MoveDirection direction;
	Bitmap landingIcon;

	public void addItem(BannerItem item) {
		if (item != null)
			items.add(item);
	}

	protected void setSource(ResourceType source) {
		this.source = source;
	}

	public Banner(AdType type) {
		this.type = type;
	}

	public void setDirection(MoveDirection direction) {
		this.direction = direction;
	}

	public void setInAnimation(AnimationType animation) {
		inAnimation = animation;
	}

	protected void setLandingIcon(Bitmap icon) {
		landingIcon = icon;
	}

	public abstract void render(Context context) throws IOException, InterruptedException;

	public abstract void release();

	public void setAdsId(String s) {
		adsId = s;
	}

	public void setIndex(int i) {
		index = i;
	}

	public void setNotifiableUrlClick(String s) {
		notifiableUrlClick = s;
	}

	public void setDuration(int i) {
		duration = i;
	}

	/**
	 * Throws IndexOutOfBoundsException unless 0 <= i < getItemCount(); for example, with one item
	 * added, only getItem(0) is valid.
	 */
	public BannerItem getItem(int i) {
		return (BannerItem) items.get(i);
	}

	public void setLandingIconUrl(String url) {
		landingIconUrl = url;
	}

	public void setExtra(String s) {
		extra = s;
	}

	public AdType getBannerType() {
		return type;
	}

	public int getDuration() {
		return duration;
	}

	public int getIndex() {
		return index;
	}

	public String getAdsId() {
		return adsId;
	}

	public String getNotifiableUrlClick() {
		return notifiableUrlClick;
	}

	/**
	 * Iterates the live list, so calling addItem during iteration makes the next call to next()
	 * throw ConcurrentModificationException.
	 */
	public Iterator itemIterator() {
		return items.iterator();
	}

	public int getItemCount() {
		return items.size();
	}

	public ResourceType getSource() {
		return source;
	}

	public AnimationType getInAnimation() {
		return inAnimation;
	}

	public String getLandingIconUrl() {
		return landingIconUrl;
	}

	/**
	 * Hands the landing icon over to the caller and clears this banner's reference.
	 * 
	 * @return the bitmap, or null if none is held
	 */
	public Bitmap takeLandingIcon() {
		Bitmap retval = landingIcon;

		// Clearing the field makes a second call return null, so the bitmap has a single holder
		// afterwards.
		landingIcon = null;

		return retval;
	}
}

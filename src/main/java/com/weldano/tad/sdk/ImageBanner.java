/*
 * An image banner holding an image URL and a landscape URL plus a portrait and a landscape bitmap.
 * render hands the banner to one ImageBannerLoader shared by all instances, and release recycles
 * both bitmaps and clears the references, so the getters return null until they are set again.
 */
package com.weldano.tad.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;

public class ImageBanner extends Banner {

  /**
   * Static, so every ImageBanner renders through the same loader object.
   */
  private static final BannerImageLoader imageLoader = new ImageBannerLoader();
  private Bitmap portraitBitmap;
  private String landscapeImageUrl;
  private String imageUrl;
  private Bitmap landscapeBitmap;
  /**
   * Starts true and can change only from code in this package, as no setter exists.
   */
  boolean visible = true;

  public ImageBanner() {
    super(AdType.Image);
  }

  public ImageBanner(AdType type) {
    super(type);
  }

  public String getImageUrl() {
    return imageUrl;
  }

  @Override
  public void render(Context ctx) throws IOException, InterruptedException {
    imageLoader.loadImages(this, ctx);
  }

  public void setPortraitBitmap(Bitmap bmp) {
    portraitBitmap = bmp;
  }

  public void setImageUrl(String url) {
    imageUrl = url;
  }

  public String getLandscapeImageUrl() {
    return landscapeImageUrl;
  }

  public void setLandscapeBitmap(Bitmap bmp) {
    landscapeBitmap = bmp;
  }

  public void setLandscapeImageUrl(String url) {
    landscapeImageUrl = url;
  }

  public Bitmap getPortraitBitmap() {
    return portraitBitmap;
  }

  public Bitmap getLandscapeBitmap() {
    return landscapeBitmap;
  }


  @Override
  public void release() {
    ImageUtils.recycleBitmap(getLandscapeBitmap());
    setLandscapeBitmap(null);

    ImageUtils.recycleBitmap(getPortraitBitmap());
    setPortraitBitmap(null);
  }

  public boolean isVisible() {
    return visible;
  }
}

package com.weldano.tad.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;

public class ImageBanner extends Banner {

  private static final BannerImageLoader imageLoader = new ImageBannerLoader();
  private Bitmap bitmap2;
  private String clickUrl2;
  private String imageUrl;
  private Bitmap resizedBitmap;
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

  public void setBitmap2(Bitmap bmp) {
    bitmap2 = bmp;
  }

  public void setImageUrl(String url) {
    imageUrl = url;
  }

  public String getClickUrl2() {
    return clickUrl2;
  }

  public void setResizedBitmap(Bitmap bmp) {
    resizedBitmap = bmp;
  }

  public void setClickUrl2(String url) {
    clickUrl2 = url;
  }

  public Bitmap getBitmap() {
    return bitmap2;
  }

  public Bitmap getResizedBitmap() {
    return resizedBitmap;
  }


  @Override
  public void release() {
    ImageUtils.recycleBitmap(getResizedBitmap());
    setResizedBitmap((Bitmap) null);

    ImageUtils.recycleBitmap(getBitmap());
    setBitmap2((Bitmap) null);
  }

  public boolean isVisible() {
    return visible;
  }
}

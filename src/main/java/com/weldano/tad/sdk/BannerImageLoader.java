/*
 * Base for loaders that fetch a banner's bitmaps; subclasses implement loadImages and can reuse
 * loadLandingIcon.
 */
package com.weldano.tad.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.weldano.tad.sdk.view.LogoImageView;

import java.io.IOException;

abstract class BannerImageLoader {
    public abstract void loadImages(Banner pBanner, Context pContext) throws IOException, InterruptedException;

    /**
     * Loads the landing icon scaled to LogoImageView.widthHeight(width) and stores it on the
     * banner. An empty URL throws IOException, and on any failure an icon that was already loaded
     * is recycled and cleared before the error is rethrown.
     */
    protected void loadLandingIcon(Banner pBanner, int width) throws IOException, InterruptedException {
        Bitmap icon = null;
        try {

            if (TextUtils.isEmpty(pBanner.getLandingIconUrl())) {
                throw new IOException("!E0190: Landing Icon Url is null");
            }
            icon = BitmapLoader.getInstance().loadScaledBitmap(pBanner.getLandingIconUrl(), LogoImageView.widthHeight(width));
            pBanner.setLandingIcon(icon);
        } catch (Throwable t) {
            // release the icon only when loading failed
            if (icon != null) {
                ImageUtils.recycleBitmap(icon);
                pBanner.setLandingIcon(null);
            }
            throw t;
        }
        
    }
}

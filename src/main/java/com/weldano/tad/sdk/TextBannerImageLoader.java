/*
 * Loads a text banner's image from its link URL and then its landing icon, keeping the image only
 * when both loads succeed.
 */
package com.weldano.tad.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.IOException;

public class TextBannerImageLoader extends BannerImageLoader {
	@Override
	public void loadImages(Banner pBanner, Context pContext) throws IOException, InterruptedException {

        // Null arguments return without loading anything or marking the banner.
        if (pBanner == null || pContext == null) {
            return;

        }
        // The source is set to Remote before the type check, so even a rejected non-text banner is
        // marked Remote.
        pBanner.setSource(ResourceType.Remote);

        if (!(pBanner instanceof TextBanner)) {
            throw new IOException("!E0129: banner is not instance of TextBanner");
        }
        TextBanner textBanner = (TextBanner)pBanner;

        int width = 0;
        Bitmap image = null;

        try {
            if (TextUtils.isEmpty(textBanner.getLinkUrl())) {
                throw new IOException("!E0128: Thumbnail image urls are null");
            }
            image = BitmapLoader.getInstance().loadBitmap(textBanner.getLinkUrl());
            DisplayMetrics displayMetrics = pContext.getResources().getDisplayMetrics();
            // The shorter screen side is used so the icon size does not depend on orientation; for
            // example, 1920x1080 and 1080x1920 both give 1080.
            if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
                width = displayMetrics.heightPixels; 
            } else {
                width = displayMetrics.widthPixels;    
            }
            loadLandingIcon(textBanner, width);
        } catch (IOException e) {
            ImageUtils.recycleBitmap(image);
            throw e;
        } catch (OutOfMemoryError e) {
            ImageUtils.recycleBitmap(image);
            throw e;
        } catch (InterruptedException e) {
            ImageUtils.recycleBitmap(image);
            throw e;
        }
        
        textBanner.setImage(image);
    }
}

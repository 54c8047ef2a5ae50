/*
 * Loads the portrait and landscape bitmaps of an ImageBanner, each scaled against one side of the
 * screen, and then the landing icon. The bitmaps are stored on the banner only after all three
 * loads return. If any load throws IOException, OutOfMemoryError or InterruptedException, the
 * bitmaps already decoded are recycled and the same throwable is rethrown, so the banner never
 * receives a partial pair. A null banner, or one that is not an ImageBanner, fails with
 * IOException before any loading.
 */
package com.weldano.tad.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.IOException;

public class ImageBannerLoader extends BannerImageLoader
{

    @Override
    public void loadImages(Banner banner, Context context)
        throws IOException, InterruptedException
    {
        Bitmap landscapeBitmap = null;
        if(banner == null)
            throw new IOException("E0127:banner is null");
        // Runs before the type check, so a banner of the wrong type is still marked Remote before
        // the exception below.
        banner.setSource(ResourceType.Remote);
        if(!(banner instanceof ImageBanner))
            throw new IOException("E0126:banner is not instance of ImageBanner");
        ImageBanner imagebanner = (ImageBanner)banner;
        Bitmap portraitBitmap = null;
        try
        {
            // Only one of the two URLs has to be non-empty for loading to go ahead.
            if(TextUtils.isEmpty(imagebanner.getImageUrl()) && TextUtils.isEmpty(imagebanner.getLandscapeImageUrl()))
                throw new IOException("!E0123: both Image urls are null");
            DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
            int j;
            int i;
            // i is the longer screen side, j the shorter one
            if(displaymetrics.widthPixels > displaymetrics.heightPixels)
            {
                i = displaymetrics.widthPixels;
                j = displaymetrics.heightPixels;
            } else
            {
                i = displaymetrics.heightPixels;
                j = displaymetrics.widthPixels;
            }
            // The portrait image is scaled to the shorter side and the landscape image to the
            // longer side; on a 1080x1920 screen that means 1080 and 1920.
            portraitBitmap = BitmapLoader.getInstance().loadScaledBitmap(imagebanner.getImageUrl(), j);
            landscapeBitmap = BitmapLoader.getInstance().loadScaledBitmap(imagebanner.getLandscapeImageUrl(), i);
            // The landing icon also uses the shorter side. If it fails, both bitmaps above are
            // recycled by the handlers below.
            loadLandingIcon(imagebanner, j);
        }
        catch(IOException ioexception)
        {
            // recycleBitmap ignores nulls, so this also works when the failure came from the first
            // load.
            ImageUtils.recycleBitmap(portraitBitmap);
            ImageUtils.recycleBitmap(landscapeBitmap);
            throw ioexception;
        }
        catch(OutOfMemoryError outofmemoryerror)
        {
            ImageUtils.recycleBitmap(portraitBitmap);
            ImageUtils.recycleBitmap(landscapeBitmap);
            throw outofmemoryerror;
        }
        catch(InterruptedException interruptedexception)
        {
            ImageUtils.recycleBitmap(portraitBitmap);
            ImageUtils.recycleBitmap(landscapeBitmap);
            throw interruptedexception;
        }
        // Reached only when every load above returned normally.
        imagebanner.setPortraitBitmap(portraitBitmap);
        imagebanner.setLandscapeBitmap(landscapeBitmap);
    }
}

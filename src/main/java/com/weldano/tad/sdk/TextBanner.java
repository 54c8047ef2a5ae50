/*
 * A banner with a title, body, title and body font colors, background color, link URL and one
 * bitmap. render hands this banner to a TextBannerImageLoader shared by every TextBanner, which
 * does the image loading. release recycles the bitmap and clears the reference. toString builds a
 * tag-like multi-line dump of the banner fields followed by each item's own text.
 */
package com.weldano.tad.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;
import java.util.Iterator;

public class TextBanner extends Banner
{

    public TextBanner()
    {
        // With no argument the type is Text; the other constructor lets the caller choose the
        // type.
        super(AdType.Text);
    }

    public TextBanner(AdType type)
    {
        super(type);
    }

    public String getTitle()
    {
        return title;
    }

    public void setBackgroundColor(int i)
    {
        backgroundColor = i;
    }

    public void render(Context context)
        throws IOException, InterruptedException
    {
        // The loader is a single static instance, so every TextBanner uses the same object for
        // rendering.
        renderer.loadImages(this, context);
    }

    public void setImage(Bitmap bitmap)
    {
        image = bitmap;
    }

    public void setTitle(String s)
    {
        title = s;
    }

    public String getBody()
    {
        return body;
    }

    public void setFontTitleColor(int i)
    {
        fontTitleColor = i;
    }

    public void setBody(String s)
    {
        body = s;
    }

    public int getBackgroundColor()
    {
        return backgroundColor;
    }

    public void setFontBodyColor(int i)
    {
        fontBodyColor = i;
    }

    public void setLinkUrl(String s)
    {
        linkUrl = s;
    }

    public int getFontTitleColor()
    {
        return fontTitleColor;
    }

    public void release()
    {
        // The bitmap is recycled and then the reference is cleared, so getImage returns null
        // afterwards and a second release does nothing.
        ImageUtils.recycleBitmap(getImage());
        setImage(null);
    }

    public int getFontBodyColor()
    {
        return fontBodyColor;
    }

    public String getLinkUrl()
    {
        return linkUrl;
    }

    public Bitmap getImage()
    {
        return image;
    }

    public String toString()
    {
        StringBuffer stringbuffer = new StringBuffer();
        // Each field goes on its own line ending with '\n'; a null field prints as "null".
        stringbuffer.append((new StringBuilder("<banner>")).append('\n').toString());
        stringbuffer.append((new StringBuilder("bannerType:")).append(getBannerType()).append('\n').toString());
        stringbuffer.append((new StringBuilder("idx:")).append(getIndex()).append('\n').toString());
        stringbuffer.append((new StringBuilder("adsID:")).append("").append(getAdsId()).append('\n').toString());
        stringbuffer.append((new StringBuilder("mNotifiableUrlClick:")).append(getNotifiableUrlClick()).append('\n').toString());
        stringbuffer.append((new StringBuilder("title:")).append(getTitle()).append('\n').toString());
        stringbuffer.append((new StringBuilder("body:")).append(getBody()).append('\n').toString());
        stringbuffer.append((new StringBuilder("fontTitleColor:")).append(getFontTitleColor()).append('\n').toString());
        stringbuffer.append((new StringBuilder("fontBodyColor:")).append(getFontBodyColor()).append('\n').toString());
        stringbuffer.append((new StringBuilder("backgroundColor:")).append(getBackgroundColor()).append('\n').toString());
        // Items are appended in list order through their own toString, with no separator added
        // between them.
        for(Iterator iterator = itemIterator(); iterator.hasNext(); stringbuffer.append(((BannerItem)iterator.next()).toString()));
        stringbuffer.append((new StringBuilder("</banner>")).append('\n').toString());
        return stringbuffer.toString();
    }

    private static final BannerImageLoader renderer = new TextBannerImageLoader();
    Bitmap image;
    private String title;
    private String body;
    private int fontTitleColor;
    private int fontBodyColor;
    private int backgroundColor;
    private String linkUrl;

}

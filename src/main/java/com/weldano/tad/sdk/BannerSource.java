/*
 * Abstract base for where a banner resource lives. Subclasses compute the location in resolvePath
 * and report their kind through getType. The result is stored with setPath and read back with
 * getPath; owner keeps the loader passed at construction.
 */
package com.weldano.tad.sdk;

abstract class BannerSource
{

    BannerSource(AdLoader adloader)
    {
        owner = adloader;
    }

    public abstract String resolvePath();

    protected void setPath(String s)
    {
        mResourcePath = s;
    }

    public abstract SourceKind getType();

    public String getPath()
    {
        return mResourcePath;
    }

    /**
     * Stays null until a subclass calls setPath.
     */
    private String mResourcePath;
    final AdLoader owner;
}

/*
 * A banner source for a file in the app's private files directory. resolvePath converts the stored
 * name into an absolute path with getFileStreamPath, records it through setPath and returns it.
 */
package com.weldano.tad.sdk;

import android.content.Context;

class LocalBannerSource extends BannerSource
{

    public LocalBannerSource(AdLoader adloader, Context context, String s)
    {
        super(adloader);
        container = adloader;
        mContext = context;
        mResourcePath = s;
    }

    public String resolvePath()
    {
        setPath(mContext.getFileStreamPath(mResourcePath).getAbsolutePath());
        return getPath();
    }

    public SourceKind getType()
    {
        return SourceKind.Local;
    }

    final AdLoader container;
    private Context mContext;
    /**
     * Keeps the raw file name given at construction, while the base class keeps the resolved
     * absolute path.
     */
    private String mResourcePath;
}

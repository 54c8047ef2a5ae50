package com.weldano.tad.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.weldano.tad.AdRenderManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ImageUtils
{

    private ImageUtils()
    {
    }

    static final Bitmap loadBitmap(String s)
        throws IOException
    {
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(s))
        {
            bitmap = null;
        } else
        {
            byte abyte0[] = loadResourceBytes(s);
            if (abyte0 == null)
                throw new IOException("E0041: image binary == null");
            android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
            options.inSampleSize = 1;
            bitmap = BitmapFactory.decodeByteArray(abyte0, 0, abyte0.length, options);
            if (bitmap == null)
                throw new IOException("E0040: bitmap == null");
        }
        return bitmap;
    }

    static final Bitmap loadScaledBitmap(String s, int i)
        throws IOException
    {
        return TextUtils.isEmpty(s) ? null : decodeScaled(loadResourceBytes(s), i);
    }

    private static Bitmap decodeScaled(byte abyte0[], int i)
        throws IOException
    {
        if (abyte0 == null)
            throw new IOException("E0039: binary == null");
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPurgeable = true;
        BitmapFactory.decodeByteArray(abyte0, 0, abyte0.length, options);
        android.graphics.BitmapFactory.Options options1 = new android.graphics.BitmapFactory.Options();
        // scale towards the target width, never below half size and never enlarged
        double d1 = 0.3D + (double)i / (double)options.outWidth;
        if (d1 < 0.5D)
            d1 = 0.5D;
        double d2 = 240.0D * d1;
        if (d1 <= 1.0D)
        {
            options1.inScaled = true;
            options1.inDensity = 240;
            options1.inTargetDensity = (int)d2;
        }
        options1.inPurgeable = true;
        Bitmap bitmap = BitmapFactory.decodeByteArray(abyte0, 0, abyte0.length, options1);
        if (bitmap == null)
            throw new IOException("!E0038:bitmap == null");
        else
            return bitmap;
    }

    static final void recycleBitmap(Bitmap bitmap)
    {
        if (bitmap != null && !bitmap.isRecycled())
            bitmap.recycle();
    }

    protected static final void logVersionAndAppId(String version, String appId)
    {
        try
        {
            TadLog.verbose((new StringBuilder("!Version is ")).append(version).toString());
            TadLog.verbose((new StringBuilder("!App ID set to ")).append(appId).toString());
        }
        catch(SQLiteException sqliteexception)
        {
            TadLog.verbose("!E0004:Requires Permission WRITE_EXTERNAL_STORAGE: add the permission android.permission.WRITE_EXTERNAL_STORAGE in AndroidManifest.xml");
            throw new RuntimeException("!Requires Permission WRITE_EXTERNAL_STORAGE: add the permission android.permission.WRITE_EXTERNAL_STORAGE in AndroidManifest.xml");
        }
    }

    public static boolean isBlank(CharSequence charsequence)
    {
        return charsequence == null || charsequence.length() == 0 || charsequence.toString().trim().length() <= 0;
    }

    public static boolean hasPermission(String packageName, String permission, PackageManager packagemanager)
    {
        return packagemanager.checkPermission(permission, packageName) == PackageManager.PERMISSION_GRANTED;
    }

    private static final byte[] readFully(InputStream inputstream)
        throws IOException
    {
        BufferedInputStream bufferedinput = new BufferedInputStream(inputstream);
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream(1024);
        byte abyte0[] = new byte[1024];
        int i;
        try
        {
            do
            {
                i = bufferedinput.read(abyte0);
                if (i < 0)
                    break;
                bytearrayoutputstream.write(abyte0, 0, i);
            } while (true);
        }
        finally
        {
            if (bytearrayoutputstream != null)
                bytearrayoutputstream.close();
        }
        return bytearrayoutputstream.toByteArray();
    }

    protected static final Object[] readMetaData(Context context)
    {
        Object aobj[] = null;
        if (context != null)
        {
            Object aobj1[] = new Object[2];
            Context context1 = context.getApplicationContext();
            PackageManager packagemanager = context1.getPackageManager();
            String s = context1.getPackageName();
            ApplicationInfo applicationinfo = null;
            try
            {
                applicationinfo = packagemanager.getApplicationInfo(s, PackageManager.GET_META_DATA);
            }
            catch(android.content.pm.PackageManager.NameNotFoundException namenotfoundexception)
            {
                TadLog.verbose("!E0005: Unknown error to get The ApplicationInfo");
                return null;
            }
            if (applicationinfo == null)
            {
                TadLog.verbose("!E0001:There is not any meta tag in your AndroidManifest.xml");
            } else
            {
                Bundle bundle = applicationinfo.metaData;
                if (bundle == null)
                {
                    TadLog.verbose("!E0000:There is not any meta tag in your AndroidManifest.xml");
                } else
                {
                    aobj1[InfoKey.AdId.ordinal()] = bundle.get("TAD_APP_ID");
                    if (aobj1[InfoKey.AdId.ordinal()] == null)
                        aobj1[InfoKey.AdId.ordinal()] = bundle.get("Tad_AD_ID");
                    aobj1[InfoKey.IsDebug.ordinal()] = bundle.get("Tad_DEBUG_MODE");
                    aobj = aobj1;
                }
            }
        }
        return aobj;
    }

    static Bitmap loadRemoteBitmap(String s)
        throws IOException, InterruptedException
    {
        Bitmap bitmap = null;
        if (s == null || s.trim().equals(""))
        {
            bitmap = null;
        } else
        {
            byte abyte0[] = fetchUrlBytes(s);
            if (abyte0 == null)
                throw new IOException("!E0037: binary == null");
            bitmap = BitmapFactory.decodeByteArray(abyte0, 0, abyte0.length);
            if (bitmap == null)
                throw new IOException("!E0036: bitmap == null");
        }
        return bitmap;
    }

    static Bitmap loadRemoteScaledBitmap(String s, int i)
        throws IOException
    {
        return (TextUtils.isEmpty(s)) || (s.trim().equals("")) ? null : decodeScaled(fetchUrlBytes(s), i);
    }

    private static final byte[] readStream(InputStream inputstream)
        throws IOException
    {
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream(1024);
        byte abyte0[] = new byte[1024];
        int i;
        try
        {
            do
            {
                i = inputstream.read(abyte0);
                if (i < 0)
                    break;
                bytearrayoutputstream.write(abyte0, 0, i);
            } while (true);
        }
        finally
        {
            if (bytearrayoutputstream != null)
                bytearrayoutputstream.close();
        }
        return bytearrayoutputstream.toByteArray();
    }

    private static final byte[] loadResourceBytes(String s)
        throws IOException
    {
        byte abyte0[] = null;
        if (!TextUtils.isEmpty(s)) {
        	InputStream inputstream = null;
	        try
	        {
	            inputstream = AdRenderManager.class.getClassLoader().getResourceAsStream(s);
	            if (inputstream != null)
	            	abyte0 = readStream(inputstream);
	        }
	        finally
	        {
	            if (inputstream != null)
	                try
	                {
	                    inputstream.close();
	                }
	                catch(IOException ioexception) { }
	        }
        }
        return abyte0;
    }

    private static byte[] fetchUrlBytes(String s)
        throws IOException
    {
        byte abyte0[] = null;
        boolean flag = false;
        if (TextUtils.isEmpty(s))
        {
            flag = false;
            abyte0 = null;
        } else
       	{
	        InputStream inputstream = null;
	        HttpURLConnection httpurlconnection = null;
	        try
	        {
	            httpurlconnection = (HttpURLConnection)(new URL(s)).openConnection();
	            httpurlconnection.setConnectTimeout(10000);
	            httpurlconnection.setReadTimeout(10000);
	            httpurlconnection.setDoInput(true);
	            httpurlconnection.connect();
	            if(httpurlconnection.getResponseCode() != HttpURLConnection.HTTP_OK)
	            {
	                flag = true;
	                inputstream = null;
	            } else
	            {
	                inputstream = httpurlconnection.getInputStream();
	                abyte0 = readFully(inputstream);
	            }
	        }
	        catch(Throwable throwable)
	        {
	            TadLog.error("!E0035:failed to connect to the server to get images.", throwable);
	            flag = true;
	        }
	        finally
	        {
	        	if (inputstream != null)
	                try
	                {
	                    inputstream.close();
	                }
	                catch(IOException ioexception1) { }
	        	if (httpurlconnection != null)
	        		httpurlconnection.disconnect();
	        }
	        if(flag)
	            throw new IOException("!E0034: failed to connect the server to get banner image");
	        else
	            return abyte0;
        }
        return abyte0;
    }
}

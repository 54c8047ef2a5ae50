/*
 * Static helpers that turn a classpath resource or an HTTP URL into bytes and then into a Bitmap,
 * decoded either at full size or scaled toward a target width. loadResourceBytes and fetchUrlBytes
 * supply the bytes; loadBitmap, loadRemoteBitmap, loadScaledBitmap and loadRemoteScaledBitmap
 * decode them, with the scaled pair sharing decodeScaled. An empty path or URL gives a null bitmap
 * instead of an error, while missing bytes or a failed decode throw IOException. The class also
 * reads this app's manifest meta-data and offers small string and permission checks.
 */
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

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private ImageUtils()
    {
    }

    /**
     * Returns null for a null or empty path. A resource that cannot be found gives null bytes, and
     * this method then throws IOException.
     */
    static final Bitmap loadBitmap(String path)
        throws IOException
    {
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(path))
        {
            bitmap = null;
        } else
        {
            byte data[] = loadResourceBytes(path);
            if (data == null)
                throw new IOException("E0041: image binary == null");
            android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
            // A sample size of 1 decodes at full resolution, with no subsampling.
            options.inSampleSize = 1;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (bitmap == null)
                throw new IOException("E0040: bitmap == null");
        }
        return bitmap;
    }

    /**
     * An empty path gives null; a resource that is not found reaches decodeScaled with null bytes,
     * which throws.
     */
    static final Bitmap loadScaledBitmap(String path, int width)
        throws IOException
    {
        return TextUtils.isEmpty(path) ? null : decodeScaled(loadResourceBytes(path), width);
    }

    private static Bitmap decodeScaled(byte data[], int width)
        throws IOException
    {
        if (data == null)
            throw new IOException("E0039: binary == null");
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        // The first pass fills only options.outWidth and outHeight and allocates no pixels. If the
        // bytes cannot be decoded, outWidth is -1, the ratio below goes negative and is raised to
        // 0.5, and the second decode then returns null and throws.
        options.inJustDecodeBounds = true;
        options.inPurgeable = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        android.graphics.BitmapFactory.Options scaledOptions = new android.graphics.BitmapFactory.Options();
        // scale towards the target width, never below half size and never enlarged
        double scale = 0.3D + (double)width / (double)options.outWidth;
        if (scale < 0.5D)
            scale = 0.5D;
        // Decoding from density 240 to 240 * scale shrinks by exactly the factor scale; for 0.7
        // the target density is 168.
        double targetDensity = 240.0D * scale;
        // Above 1.0 the density fields stay unset, so the second decode keeps the image's own
        // size.
        if (scale <= 1.0D)
        {
            scaledOptions.inScaled = true;
            scaledOptions.inDensity = 240;
            scaledOptions.inTargetDensity = (int)targetDensity;
        }
        scaledOptions.inPurgeable = true;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, scaledOptions);
        if (bitmap == null)
            throw new IOException("!E0038:bitmap == null");
        else
            return bitmap;
    }

    /**
     * Ignores null and bitmaps already recycled, so calling it twice on the same bitmap is
     * harmless.
     */
    static final void recycleBitmap(Bitmap bitmap)
    {
        if (bitmap != null && !bitmap.isRecycled())
            bitmap.recycle();
    }

    /**
     * A SQLiteException thrown while logging is logged and rethrown as a RuntimeException that
     * names the storage permission; other exceptions pass through unchanged.
     */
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

    /**
     * True for null, for an empty string and for text that trim() empties; for example, " \t"
     * gives true and " a " gives false.
     */
    public static boolean isBlank(CharSequence charsequence)
    {
        return charsequence == null || charsequence.length() == 0 || charsequence.toString().trim().length() <= 0;
    }

    /**
     * True only when the package manager reports PERMISSION_GRANTED for that permission and
     * package.
     */
    public static boolean hasPermission(String packageName, String permission, PackageManager packagemanager)
    {
        return packagemanager.checkPermission(permission, packageName) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reads in 1 KB chunks until read returns -1. It never closes the given stream, so the caller
     * must do that.
     */
    private static final byte[] readFully(InputStream inputstream)
        throws IOException
    {
        BufferedInputStream bufferedinput = new BufferedInputStream(inputstream);
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream(1024);
        byte buffer[] = new byte[1024];
        int count;
        try
        {
            do
            {
                count = bufferedinput.read(buffer);
                if (count < 0)
                    break;
                bytearrayoutputstream.write(buffer, 0, count);
            } while (true);
        }
        finally
        {
            if (bytearrayoutputstream != null)
                bytearrayoutputstream.close();
        }
        // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns everything
        // written.
        return bytearrayoutputstream.toByteArray();
    }

    /**
     * Returns a two-slot array indexed by InfoKey.AdId.ordinal() and InfoKey.IsDebug.ordinal(). It
     * returns null when the context is null, the package lookup fails, no ApplicationInfo comes
     * back or the meta-data bundle is missing.
     */
    protected static final Object[] readMetaData(Context context)
    {
        Object info[] = null;
        if (context != null)
        {
            Object values[] = new Object[2];
            Context appContext = context.getApplicationContext();
            PackageManager packagemanager = appContext.getPackageManager();
            String packageName = appContext.getPackageName();
            ApplicationInfo applicationinfo = null;
            try
            {
                applicationinfo = packagemanager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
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
                    // TAD_APP_ID takes precedence and Tad_AD_ID is the fallback. If neither key is
                    // present, the slot stays null while the array is still returned.
                    values[InfoKey.AdId.ordinal()] = bundle.get("TAD_APP_ID");
                    if (values[InfoKey.AdId.ordinal()] == null)
                        values[InfoKey.AdId.ordinal()] = bundle.get("Tad_AD_ID");
                    values[InfoKey.IsDebug.ordinal()] = bundle.get("Tad_DEBUG_MODE");
                    info = values;
                }
            }
        }
        return info;
    }

    /**
     * A null URL, or one that is only whitespace, returns null. Network failures surface as
     * IOException from fetchUrlBytes, and undecodable bytes throw here.
     */
    static Bitmap loadRemoteBitmap(String url)
        throws IOException, InterruptedException
    {
        Bitmap bitmap = null;
        if (url == null || url.trim().equals(""))
        {
            bitmap = null;
        } else
        {
            byte data[] = fetchUrlBytes(url);
            if (data == null)
                throw new IOException("!E0037: binary == null");
            // Decodes at full size with default options, unlike the scaled variant below.
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null)
                throw new IOException("!E0036: bitmap == null");
        }
        return bitmap;
    }

    static Bitmap loadRemoteScaledBitmap(String url, int width)
        throws IOException
    {
        // TextUtils.isEmpty is true for null, so trim() is only reached for a non-null URL; a URL
        // of only whitespace also gives null.
        return (TextUtils.isEmpty(url)) || (url.trim().equals("")) ? null : decodeScaled(fetchUrlBytes(url), width);
    }

    /**
     * Same loop as readFully but without a BufferedInputStream wrapper; it also leaves closing the
     * input to the caller.
     */
    private static final byte[] readStream(InputStream inputstream)
        throws IOException
    {
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream(1024);
        byte buffer[] = new byte[1024];
        int count;
        try
        {
            do
            {
                count = inputstream.read(buffer);
                if (count < 0)
                    break;
                bytearrayoutputstream.write(buffer, 0, count);
            } while (true);
        }
        finally
        {
            if (bytearrayoutputstream != null)
                bytearrayoutputstream.close();
        }
        return bytearrayoutputstream.toByteArray();
    }

    /**
     * The path is looked up as a resource name through the class loader of AdRenderManager. The
     * method returns null for an empty path or a resource that is not found, and it ignores errors
     * from closing the stream.
     */
    private static final byte[] loadResourceBytes(String path)
        throws IOException
    {
        byte data[] = null;
        if (!TextUtils.isEmpty(path)) {
        	InputStream inputstream = null;
	        try
	        {
	            inputstream = AdRenderManager.class.getClassLoader().getResourceAsStream(path);
	            if (inputstream != null)
	            	data = readStream(inputstream);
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
        return data;
    }

    /**
     * Returns null for an empty URL. Otherwise it returns the body bytes of a 200 response, or
     * throws IOException when the status is anything else or any Throwable occurs while connecting
     * or reading.
     */
    private static byte[] fetchUrlBytes(String url)
        throws IOException
    {
        byte data[] = null;
        boolean failed = false;
        if (TextUtils.isEmpty(url))
        {
            failed = false;
            data = null;
        } else
       	{
	        InputStream inputstream = null;
	        HttpURLConnection httpurlconnection = null;
	        try
	        {
	            httpurlconnection = (HttpURLConnection)(new URL(url)).openConnection();
	            // The connection and each read time out after 10 seconds, so a stalled server
	            // fails instead of blocking indefinitely.
	            httpurlconnection.setConnectTimeout(10000);
	            httpurlconnection.setReadTimeout(10000);
	            httpurlconnection.setDoInput(true);
	            httpurlconnection.connect();
	            if(httpurlconnection.getResponseCode() != HttpURLConnection.HTTP_OK)
	            {
	                failed = true;
	                inputstream = null;
	            } else
	            {
	                inputstream = httpurlconnection.getInputStream();
	                data = readFully(inputstream);
	            }
	        }
	        catch(Throwable throwable)
	        {
	            TadLog.error("!E0035:failed to connect to the server to get images.", throwable);
	            failed = true;
	        }
	        finally
	        {
	        	// The stream and the connection are released here, before the failure check,
	        	// whichever path was taken.
	        	if (inputstream != null)
	                try
	                {
	                    inputstream.close();
	                }
	                catch(IOException ioexception1) { }
	        	if (httpurlconnection != null)
	        		httpurlconnection.disconnect();
	        }
	        if(failed)
	            throw new IOException("!E0034: failed to connect the server to get banner image");
	        else
	            return data;
        }
        // Reached only for an empty URL, where data is still null.
        return data;
    }
}

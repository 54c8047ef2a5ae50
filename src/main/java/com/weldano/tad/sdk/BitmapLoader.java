package com.weldano.tad.sdk;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.IOException;

/**
 * create:사용 release:해제해 줄 것
 * */
public final class BitmapLoader {

  private static final BitmapLoader instance = new BitmapLoader();

  private BitmapLoader() {
  }

  public static final BitmapLoader getInstance() {
    return instance;
  }

  public synchronized Bitmap loadBitmap(final String s) throws IOException, InterruptedException {

    Bitmap bm = null;
    try {
      if (!TextUtils.isEmpty(s)) {

        // 로컬 리소스인경우
        if (s.startsWith("res")) {
          bm = ImageUtils.loadBitmap(s);
        } else {
          bm = ImageUtils.loadRemoteBitmap(s);
        }

      }

    } catch (InterruptedException e) {
      TadLog.error("!E0119: AdUtilities.allocImage", e);
      throw e;
    } catch (OutOfMemoryError e) {
      if (bm != null) {
        ImageUtils.recycleBitmap(null);
      }
      TadLog.error("!E0120: AdUtilities.allocImage", e);
      throw e;
    }
    return bm;

  }


  /**
   * 이미지 리사이징
   *
   * @param s        URL, 로컬이미지 패스
   * @param sizePath 크기 값
   * @return 비트맵, 경로가 비어 있으면 null
   * @throws IOException
   */
  public synchronized Bitmap loadScaledBitmap(final String s, int sizePath) throws IOException {

    Bitmap bm = null;
    if (!TextUtils.isEmpty(s)) {
      // 로컬 리소스인경우
      if (s.startsWith("res")) {
        bm = ImageUtils.loadScaledBitmap(s, sizePath);
      } else {
        bm = ImageUtils.loadRemoteScaledBitmap(s, sizePath);
      }
    }

    return bm;
  }


  /**
   * <pre>
   * 이미지 획득한것 해제 해 주는 메소드
   * @param bitmap
   * </pre>
   */
  public synchronized boolean recycleBitmap(final Bitmap bitmap) {
    ImageUtils.recycleBitmap(bitmap);
    return true;
  }
}

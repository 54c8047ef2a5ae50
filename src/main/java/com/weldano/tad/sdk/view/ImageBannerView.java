/*
 * Shows an image ad and runs its exposure timer. Once the view has been visible, in a visible
 * window, for durationOfExposure milliseconds in total, a copy of the supplied message is
 * delivered to that message's target handler. Visibility, window and focus callbacks all lead to
 * startTimer and pauseTimer. These share startTime, elapsedTime and timerRunning, so time from
 * earlier runs carries over a pause. Up to two bitmaps are held: the first is shown in portrait
 * and the second in landscape, and onSizeChanged swaps between them. A click runs the callback's
 * action for the current orientation.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weldano.tad.sdk.AdType;
import com.weldano.tad.sdk.BannerEvent;
import com.weldano.tad.sdk.BitmapLoader;
import com.weldano.tad.sdk.ImageBanner;
import com.weldano.tad.sdk.ResourceType;
import com.weldano.tad.sdk.TadConfig;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.action.BaseAction;

public class ImageBannerView extends ImageView implements View.OnClickListener, RollingView {

  /**
   * Builds a view with no ad, callback or click listener; only sizing, the start time and the
   * optional message are set, and the bitmaps come later through setImageBitmaps.
   */
  protected ImageBannerView(final Context context, final Message message) {
    super(context);
    configure();
    markStartTime();
    if (message != null) {
      this.message = message;
    }
  }

  public ImageBannerView(final Context context, final BaseAction callback, final ImageBanner imageBanner, final Message message) {
    this(context, callback, imageBanner, message, false);
  }

  /**
   * With restrictToParent true, visibility and the timer depend only on whether the parent is the
   * rolling view reported through onRollingViewVisibilityChanged.
   */
  public ImageBannerView(final Context context, final BaseAction callback, final ImageBanner imageBanner,
      final Message message, final boolean restrictToParent) {
    super(context);
    this.callback = callback;
    applyAd(imageBanner);
    configure();
    markStartTime();
    setOnClickListener(this);
    if (message != null) {
      this.message = message;
    }
    this.restrictToParent = restrictToParent;
  }

  /**
   * Message.obtain copies the template's fields, and obj is then replaced by the current parent,
   * so pauseTimer can cancel this delivery with removeMessages(what, parent).
   */
  private Message copyMessage(final Message message) {
    final Message copy = Message.obtain(message);
    copy.setTarget(message.getTarget());
    copy.obj = getParent();
    return copy;
  }

  private void markStartTime() {
    // Milliseconds from the monotonic nanoTime clock, so elapsed time does not follow wall-clock
    // changes.
    startTime = System.nanoTime() / 1000000;
  }

  private void applyAd(final ImageBanner imageBanner) {
    setResourceType(imageBanner.getSource());
    // The ad gives seconds and the timer works in milliseconds, so 5 becomes 5000.
    setDurationOfExposure(imageBanner.getDuration() * 1000);
    setRepeatedly(imageBanner.isVisible());
  }

  private void configure() {
    setScaleType(ScaleType.CENTER);
    setPadding(0, 0, 0, 0);

    final DisplayMetrics dm = getResources().getDisplayMetrics();
    // The shorter screen side is used, so 1080x1920 and 1920x1080 both give 1080 and the icon size
    // does not change with orientation.
    final int width = dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;
    imageSize = TadConfig.getIconSizeForWidth(width);
  }

  private void sendShow() {
    if (message != null) {
      final Handler handler = message.getTarget();
      if (handler != null) {
        handler.sendEmptyMessage(BannerEvent.BannerShow.ordinal());
      }
    }
  }

  private void sendNotShow() {
    if (message != null) {
      final Handler handler = message.getTarget();
      if (handler != null) {
        handler.sendEmptyMessage(BannerEvent.BannerNotShow.ordinal());
      }
    }
  }

  private void updateVisibilityState() {
    // Time counts only while both the view and its window are VISIBLE; any other value in either
    // one pauses.
    if (visibility == View.VISIBLE && windowVisibility == View.VISIBLE) {
      startTimer();
    } else {
      pauseTimer();
    }
  }

  private void startTimer() {
    // When restricted, nothing starts unless the parent is the rolling view last reported.
    if (restrictToParent && rollingView != getParent())
      return;
    if (message != null) {
      final Handler handler = message.getTarget();
      // Posts once per run and only while exposure time remains. The delay is what is left: a
      // duration of 5000 with 2000 elapsed posts the copy 3000 ms ahead.
      if (handler != null && !timerRunning && elapsedTime < durationOfExposure && getVisibility() == View.VISIBLE) {
        timerRunning = true;
        final Message copy = copyMessage(message);
        markStartTime();
        handler.sendMessageDelayed(copy, durationOfExposure - elapsedTime);
      }
    }
  }

  private void pauseTimer() {
    if (message != null) {
      final Handler handler = message.getTarget();
      if (handler != null && timerRunning) {
        timerRunning = false;
        final long currentTime = System.nanoTime() / 1000000;
        // Adds the time since the last start; only refreshTimer sets elapsedTime back to 0.
        elapsedTime += currentTime - startTime;
        // The pending copy is cancelled only while exposure is still short of its full duration.
        if (elapsedTime < durationOfExposure) {
          handler.removeMessages(message.what, getParent());
        }
      }
    }
  }

  private void refreshOrientation() {
    updatePortrait(false, false);
  }

  // 세로 화면이면 1, 가로 화면이면 0
  private final int screenOrientation() {
    // A square screen counts as landscape (0), because width must be strictly less than height.
    return (getResources().getDisplayMetrics().widthPixels < getResources().getDisplayMetrics().heightPixels) ? 1 : 0;
  }

  @Override
  public ViewGroup.LayoutParams getLayoutParams() {
    final ViewGroup.LayoutParams layout = super.getLayoutParams();
    // With a single center-cropped bitmap, the height is pinned to the icon size from configure.
    // The params object from the superclass is changed in place.
    if (centerCrop && layout != null) {
      layout.height = imageSize;
    }
    return layout;
  }

  @Override
  public void onClick(final View view) {
    // Execute click action
    if (callback != null) {
      // Portrait runs the callback's action at index 1 and landscape at index 0, and notifyCancel
      // follows every click.
      if (portrait) {
        callback.executeAt(1);
      } else {
        callback.executeAt(0);
      }
      callback.notifyCancel();
    }
  }

  @Override
  public void onDetachedFromWindow() {
    // The drawable is cleared first, so the view no longer refers to the bitmaps recycled next.
    this.setImageDrawable(null);
    BitmapLoader.getInstance().recycleBitmap(imageBitmap1);
    BitmapLoader.getInstance().recycleBitmap(imageBitmap2);
    imageBitmap1 = null;
    imageBitmap2 = null;
    super.onDetachedFromWindow();
  }

  @Override
  public void onRollingViewVisibilityChanged(final View rollingView, final int childCount) {
    this.rollingView = rollingView;
    // A rolling-view report counts as becoming visible, and with restrictToParent set,
    // onVisibilityChanged then decides by whether this view's parent is that rolling view.
    onVisibilityChanged(rollingView, View.VISIBLE);
    // Install is reported only when this view sits under the rolling view and that view has more
    // than one child.
    if (callback != null && rollingView == getParent() && childCount > 1) {
      callback.notifyInstall();
    }
  }

  @Override
  protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
    if (imageBitmap1 != null && imageBitmap2 != null) {
      if ((imageBitmap1 != null || imageBitmap2 != null) && (!imageBitmap1.isRecycled() && !imageBitmap2.isRecycled())) {
        // 현재 폭에 더 가까운 이미지로 교체한다.
        final int delta1 = Math.abs(w - imageBitmap1.getWidth());
        // Compares each bitmap's width with the new width. For w 720, with bitmap1 at 720 and
        // bitmap2 at 1280, the deltas are 0 and 560, so bitmap1 is shown as portrait. A swap
        // happens only when the orientation flag disagrees, and equal deltas keep the current
        // image.
        final int delta2 = Math.abs(w - imageBitmap2.getWidth());
        if (delta1 < delta2 && !portrait) {
          setImageBitmap(imageBitmap1);
          updatePortrait(true, true);
        } else if (delta1 > delta2 && portrait) {
          setImageBitmap(imageBitmap2);
          updatePortrait(true, false);
        }
        super.onSizeChanged(w, h, oldw, oldh);
      }
    } else {
      // With only one bitmap present, it is shown and the orientation flag is taken from the
      // screen shape.
      if (imageBitmap1 != null && !imageBitmap1.isRecycled()) {
        setImageBitmap(imageBitmap1);
        refreshOrientation();
      }
      if (imageBitmap2 != null && !imageBitmap2.isRecycled()) {
        setImageBitmap(imageBitmap2);
        refreshOrientation();
      }
    }
  }

  @Override
  protected void onVisibilityChanged(final View changedView, final int visibility) {
    // When restricted, the visibility passed in is ignored and only the parent check decides.
    if (restrictToParent) {
      if (rollingView != null && rollingView == getParent()) {
        this.visibility = View.VISIBLE;
      } else {
        this.visibility = View.INVISIBLE;
      }
    } else {
      this.visibility = visibility;
    }
    updateVisibilityState();
  }

  @Override
  public void onWindowFocusChanged(final boolean hasFocus) {
    // Gaining focus reports BannerShow and resumes the timer if the view counts as visible; losing
    // focus reports BannerNotShow and pauses.
    if (hasFocus) {
      sendShow();
      if (visibility == View.VISIBLE) {
        startTimer();
      }
    } else {
      sendNotShow();
      pauseTimer();
    }
    super.onWindowFocusChanged(hasFocus);
  }

  @Override
  protected void onWindowVisibilityChanged(final int visibility) {
    windowVisibility = visibility;
    updateVisibilityState();
    super.onWindowVisibilityChanged(visibility);
  }

  @Override
  public void refreshTimer() {
    // Views set as non-repeating keep their finished timer.
    if (!refreshable)
      return;
    TadLog.info("@Banner.refresh");
    // Clearing both values lets startTimer post a fresh full-length delivery.
    elapsedTime = 0;
    timerRunning = false;
    if (restrictToParent) {
      // When restricted, the timer restarts only if this view's parent is the rolling view.
      if (rollingView == getParent()) {
        startTimer();
      }
    } else {
      startTimer();
    }
  }

  @Override
  public ResourceType resourceType() {
    return resourceType;
  }

  @Override
  public void setDurationOfExposure(final int imageDurationOfExposure) {
    durationOfExposure = imageDurationOfExposure;
  }

  protected void setImageBitmaps(final Bitmap imageBitmap1, final Bitmap imageBitmap2) {
    // With no bitmaps, the fields are cleared but the current drawable is left as it is.
    if (imageBitmap1 == null && imageBitmap2 == null) {
      this.imageBitmap1 = null;
      this.imageBitmap2 = null;
    } else {
      // Portrait shows bitmap1; landscape shows bitmap2, or bitmap1 when there is no second
      // bitmap.
      switch (screenOrientation()) {
        case 1:
          setImageBitmap(imageBitmap1);
          updatePortrait(true, true);
          break;
        default:
          updatePortrait(true, false);
          if (imageBitmap2 != null) {
            setImageBitmap(imageBitmap2);
          } else {
            setImageBitmap(imageBitmap1);
          }
          break;
      }

      // Only a lone first bitmap is center-cropped, which also makes getLayoutParams pin the
      // height to imageSize.
      if (imageBitmap1 != null && imageBitmap2 == null) {
        setScaleType(ScaleType.CENTER_CROP);
        centerCrop = true;
      } else {
        setScaleType(ScaleType.CENTER);
        centerCrop = false;
      }

      this.imageBitmap1 = imageBitmap1;
      this.imageBitmap2 = imageBitmap2;
    }
  }

  protected void setRepeatedly(final boolean repeatedly) {
    refreshable = repeatedly;
  }

  protected void setResourceType(final ResourceType resourceType) {
    this.resourceType = resourceType;
  }

  @Override
  public void setVisibility(final int visibility) {
    super.setVisibility(visibility);
    onVisibilityChanged(this, visibility);
  }
  
  @Override
  public AdType type() {
    return AdType.Image;
  }

  private void updatePortrait(final boolean needAdjust, final boolean portrait) {
    final int orientation = screenOrientation();
    // When needAdjust is true the given flag is used; otherwise the flag comes from the screen
    // shape, where 1 means portrait.
    if (needAdjust) {
      this.portrait = portrait;
    } else {
      switch (orientation) {
        case 1:
          this.portrait = true;
          break;
        default:
          this.portrait = false;
          break;
      }
    }
  }

  private View rollingView;
  private boolean portrait;
  boolean centerCrop;
  private int durationOfExposure;
  /**
   * visibility and windowVisibility start at 0, which is View.VISIBLE, so both count as visible
   * until a callback reports otherwise.
   */
  int imageSize, visibility, windowVisibility;
  private boolean refreshable = true;
  /**
   * True while a delayed copy is posted and has not yet been paused or reset.
   */
  private volatile boolean timerRunning;
  ResourceType resourceType;
  /**
   * startTime is the millisecond stamp of the last start, and elapsedTime is the visible time
   * gathered over earlier runs.
   */
  long startTime = 0;
  long elapsedTime = 0;
  /**
   * Template message: its target handler gets the show events and the timed copies, and its what
   * value identifies the copies to cancel.
   */
  private Message message;
  BaseAction callback;
  private Bitmap imageBitmap1, imageBitmap2;
  private boolean restrictToParent;
  
}

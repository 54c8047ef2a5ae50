/*
 * Shows a text ad as a layout: an optional rounded, shadowed icon on the left, with a scrolling
 * title and a scrolling subtitle to its right, over a background tiled by color number. loadImages
 * fills the view after construction. It sizes everything from the shorter screen side, loads the
 * background, builds the icon and adds the text views, whose layout rules refer to each other by
 * fixed ids. The exposure timer works as in ImageBannerView: callbacks call startTimer and
 * pauseTimer, which share startTime, elapsedTime and timerRunning, and the expiry is a delayed
 * copy of the supplied message.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.tad.sdk.AdType;
import com.weldano.tad.sdk.BannerEvent;
import com.weldano.tad.sdk.BitmapLoader;
import com.weldano.tad.sdk.ResourceType;
import com.weldano.tad.sdk.TadConfig;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.TextBanner;
import com.weldano.tad.sdk.action.BaseAction;

import java.io.IOException;

public class TextBannerView extends RelativeLayout implements View.OnClickListener, RollingView {

  /**
   * Exposure length in milliseconds, converted from the ad's seconds in bindAd.
   */
  private int durationOfExposure;
  private boolean portrait;
  private boolean refreshable = true;
  private View rollingView;
  private boolean restrictToParent;
  ResourceType resourceType;
  
  /**
   * Icon with rounded corners and a shadow; it is null when building it failed, and then no icon
   * view is added.
   */
  private Bitmap shadowBitmap;
  Bitmap backgroundBitmap;
  ImageView imageView;
  int sideMargin, imageSize;
  private int titleTopMargin, subtitleTopMargin;
  private float  titleTextSize, subtitleTextSize;
  /**
   * Both start at 0, which is View.VISIBLE, so the view counts as visible until a callback reports
   * otherwise.
   */
  int visibility, windowVisibility;
  private volatile boolean timerRunning;

  /**
   * Template message whose target receives the show events and the delayed expiry copy; its what
   * value and the parent identify copies to cancel.
   */
  private Message message;
  
  long startTime = 0;
  long elapsedTime = 0;
  
  BaseAction callback;  

  /* 텍스트 배너 View 를 생성한다. */
  public TextBannerView(final Context context, final BaseAction callback, final Message message, final boolean restrictToParent) {
    // Holds no ad content yet; the child views and bitmaps are added only by loadImages.
    super(context);
    this.callback = callback;
    
    applyPadding();
    markStartTime();

    setOnClickListener(this);
    if (message != null) this.message = message;
    
    this.restrictToParent = restrictToParent;
  }
  
  private float scaleFontSize(final float fontSizeParam) {
    // Shrinks the table sizes from computeSizes before they become text sizes, so 18 becomes 12
    // and 32 becomes about 21.3.
    final float SCALE_FACTOR = 1.5f;
    return fontSizeParam / SCALE_FACTOR;
  }
  
  /* 텍스트 배너 그림자 효과를 위한 Bitmap 을 생성하여 반환한다. */
  private Bitmap makeShadowBitmap(Bitmap image) {
    // 그림자 설정용 변수
    final int xOffset = 10;
    // The result is always a 120x120 bitmap. The image is drawn at (10,10) and the gradient
    // rectangle behind it starts at (14,14), so for a 100x100 image the shadow shows as a 4-pixel
    // strip along the right and bottom edges.
    final int yOffset = 10;
    final int shadowSize = 4;

    Bitmap shadowed = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);  
    Canvas canvas = new Canvas(shadowed);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setAlpha(80);

    // 그라디언트 쉐이더를 이용한 그림자 생성
    Shader gradient = new LinearGradient(0, 0, image.getWidth(), image.getHeight(), 0xA0333333, 0xA0888888,
        Shader.TileMode.MIRROR);
    paint.setShader(gradient);

    // 그림자 그리기
    canvas.drawRect(xOffset + shadowSize, yOffset + shadowSize, image.getWidth() + xOffset + shadowSize, image.getHeight()
        + yOffset + shadowSize, paint);

    // 이미지를 위로 그림
    // 원본 이미지는 NON-Recycle 형태로 넘겨주도록 한다.
    canvas.drawBitmap(image, xOffset, yOffset, null);
    return shadowed;
  }
  
  private Bitmap roundCorners(Bitmap image, final int pixels) {
    // Builds a copy of the image with its corners cut to the radius given in pixels.
    Bitmap output = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
    final int color = 0xff424242;
    final Paint paint = new Paint();
    final android.graphics.Rect rect = new android.graphics.Rect(0, 0, image.getWidth(), image.getHeight());
    final RectF rectF = new RectF(rect);
    final float roundPx = pixels;

    paint.setAntiAlias(true);
    android.graphics.Canvas canvas = new android.graphics.Canvas(output);

    // Clears the new bitmap to fully transparent, so the area outside the rounded rectangle stays
    // empty.
    canvas.drawARGB(0, 0, 0, 0);
    paint.setColor(color);
    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

    // SRC_IN keeps the image's pixels only where the opaque rounded rectangle was drawn, which
    // leaves the corners transparent.
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(image, 0, 0, paint);

    return output;
  }

  private Message copyMessage(final Message message) {
    // obj is set to the current parent, so pauseTimer can cancel this copy with
    // removeMessages(what, parent).
    final Message copy = Message.obtain(message);
    copy.setTarget(message.getTarget());
    copy.obj = getParent();
    return copy;
  }
  
  private void refreshOrientation() {
    updatePortrait(false, false);
  }
  
  /* 배경 색상 번호에 해당하는 배경 이미지를 반복 타일로 설정한다. */
  private void loadBackground(final int backgroundColor) throws IOException, InterruptedException {
    try {
      // The color number becomes a two-digit file suffix, so 3 loads
      // res/drawable/ret_ad_textbanner_bg_03.png and 12 loads the file ending in _12.png.
      final String fileName = String.format("res/drawable/ret_ad_textbanner_bg_%02d.png", backgroundColor);
      backgroundBitmap = BitmapLoader.getInstance().loadBitmap(fileName);
    } catch (IOException e) {
      // Each failure is logged, whatever backgroundBitmap holds is passed to recycleBitmap, and
      // the exception is rethrown to the caller of loadImages.
      TadLog.error("!E0032: background.bitmap", e);
      BitmapLoader.getInstance().recycleBitmap(backgroundBitmap);
      throw e;
    } catch (InterruptedException e) {
      TadLog.error("!E0125: background.bitmap.InterruptedException", e);
      BitmapLoader.getInstance().recycleBitmap(backgroundBitmap);
      throw e;
    }
    // A null result leaves the existing background in place; otherwise the bitmap repeats in both
    // directions to fill the banner.
    if (backgroundBitmap != null) {
      final BitmapDrawable drawable = new BitmapDrawable(backgroundBitmap);
      drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
      this.setBackgroundDrawable(drawable);
    }
  }

  // Bind ad data into views.
  private void bindAd(final TextBanner textBanner) throws IOException, InterruptedException {
    resourceType = textBanner.getSource();
    // The duration arrives in seconds and is stored as milliseconds, so 8 becomes 8000.
    setDurationOfExposure(textBanner.getDuration() * 1000);
    
    // Must run before any view is built, since the views read imageSize, the margins and the text
    // sizes it sets.
    computeSizes();
    
    loadBackground(textBanner.getBackgroundColor());
    addImage(textBanner);
    addTitleView(textBanner.getTitle(), titleColorFor(textBanner.getFontTitleColor()));
    addSubtitleView(textBanner.getBody(), subtitleColorFor(textBanner.getFontBodyColor()));
  }

  private void addTitleView(final String textTitle, final int fontColor) {
    final TextView titleView = new TextView(getContext());
    // Fixed id that the subtitle's BELOW rule points at; 29954 is the icon view's id.
    titleView.setId(29956);
    titleView.setSingleLine(true);
    titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    // A marquee scrolls only while its view is selected, and a repeat limit of -1 keeps it
    // scrolling without end.
    titleView.setSelected(true);
    titleView.setMarqueeRepeatLimit(-1);
    titleView.setText(textTitle);
    titleView.setTextSize(scaleFontSize(titleTextSize));
    titleView.setTextColor(fontColor);

    final RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    layout.topMargin = titleTopMargin;
    // The right margin of imageSize keeps the text away from the banner's right edge.
    layout.rightMargin = imageSize;
    layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    layout.addRule(RelativeLayout.RIGHT_OF, 29954);
    addView(titleView, layout);
  }
  
  private void updatePortrait(final boolean needAdjust, final boolean portrait) {
    final int orientation = screenOrientation();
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

  // 세로 화면이면 1, 가로 화면이면 0
  private final int screenOrientation() {
    return (getResources().getDisplayMetrics().widthPixels < getResources().getDisplayMetrics().heightPixels) ? 1 : 0;
  }

  private void addSubtitleView(final String subTitle, final int fontColor) {
    final TextView subtitleView = new TextView(getContext());
    subtitleView.setId(29957);
    subtitleView.setSingleLine(true);
    subtitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    subtitleView.setSelected(true);
    subtitleView.setMarqueeRepeatLimit(-1);
    subtitleView.setText(subTitle);
    subtitleView.setTextSize(scaleFontSize(subtitleTextSize));
    subtitleView.setTextColor(fontColor);

    final RelativeLayout.LayoutParams descrParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    descrParams.topMargin = subtitleTopMargin;
    descrParams.rightMargin = imageSize;
    descrParams.addRule(RelativeLayout.BELOW, 29956);
    descrParams.addRule(RelativeLayout.RIGHT_OF, 29954);
    addView(subtitleView, descrParams);
  }

  private int titleColorFor(final int fontTitleColor) {
    // Code 0 and any value outside 1 to 9 give black; for example, 4 gives red and 1 gives white.
    int color = Color.BLACK;
    switch (fontTitleColor) {
      case 0:
        break;
      case 1:
        color = Color.WHITE;
        break;
      case 2:
        color = Color.GRAY;
        break;
      case 3:
        color = Color.rgb(122, 40, 0);
        break;
      case 4:
        color = Color.RED;
        break;
      case 5:
        color = Color.rgb(255, 114, 0);
        break;
      case 6:
        color = Color.GREEN;
        break;
      case 7:
        color = Color.BLUE;
        break;
      case 8:
        color = Color.rgb(120, 32, 185);
        break;
      case 9:
        color = Color.MAGENTA;
        break;
      default:
        break;
    }
    return color;
  }

  // 이미지를 추가한다.
   private void addImage(final TextBanner textBanner) {
    prepareShadowBitmap(textBanner);
    // The image view is added only if the shadow bitmap was built; a failure in prepareShadowBitmap
    // leaves the banner text-only.
    if (shadowBitmap != null) {
      imageView = new ImageView(getContext());
      // Id 29954 is the anchor of the RIGHT_OF rules in both text views.
      imageView.setId(29954);
      imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
      imageView.setImageBitmap(shadowBitmap);
      // A square of imageSize with sideMargin on both sides, pinned to the left edge.
      final RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(imageSize, imageSize);
      imageParams.leftMargin = sideMargin;
      imageParams.rightMargin = sideMargin;
      imageParams.topMargin = 0;
      imageParams.bottomMargin = 0;
      imageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      addView(imageView, imageParams);
    }
  }
   
   private int subtitleColorFor(final int fontBodyColor) {
     // The body palette gives its own colors for the same codes, and 0 or any unknown code gives
     // black.
     int color = Color.BLACK;
     switch (fontBodyColor) {
       case 0:
         break;
       case 1:
         color = Color.rgb(204, 204, 204);
         break;
       case 2:
         color = Color.rgb(125, 125, 125);
         break;
       case 3:
         color = Color.rgb(155, 90, 32);
         break;
       case 4:
         color = Color.rgb(162, 55, 59);
         break;
       case 5:
         color = Color.rgb(211, 77, 0);
         break;
       case 6:
         color = Color.rgb(90, 96, 27);
         break;
       case 7:
         color = Color.rgb(35, 105, 155);
         break;
       case 8:
         color = Color.rgb(135, 72, 181);
         break;
       case 9:
         color = Color.rgb(192, 75, 136);
         break;
       default:
         break;
     }
     return color;
   }
   
   private void computeSizes() {
     // Uses the shorter screen side, so 720x1280 and 1280x720 both give 720.
     final int width = getResources().getDisplayMetrics().widthPixels < getResources().getDisplayMetrics().heightPixels ? getResources().getDisplayMetrics().widthPixels
         : getResources().getDisplayMetrics().heightPixels;
     
     imageSize = TadConfig.getIconSizeForWidth(width);
     
     /* 가로크기에 따른 세부 값들 처리 */
     if (width <= 240) {
       sideMargin = 2;
       titleTopMargin = 7;
       titleTextSize = 18f;
       subtitleTopMargin = 2;
       subtitleTextSize = 13f;
     } else if (width <= 320) {
       sideMargin = 3;
       titleTopMargin = 9;
       titleTextSize = 19f;
       subtitleTopMargin = 2;
       subtitleTextSize = 14f;
     } else if (width <= 480) {
       sideMargin = 4;
       titleTopMargin = 15;
       titleTextSize = 20f;
       subtitleTopMargin = 4;
       subtitleTextSize = 13f;
     } else if (width <= 600) {
       sideMargin = 5;
       titleTopMargin = 19;
       titleTextSize = 25f;
       subtitleTopMargin = 6;
       subtitleTextSize = 16f;
     } else if (width <= 640) {
       sideMargin = 5;
       titleTopMargin = 21;
       titleTextSize = 24f;
       subtitleTopMargin = 5;
       subtitleTextSize = 16f;
     } else if (width <= 768) {
       sideMargin = 7;
       titleTopMargin = 28;
       titleTextSize = 32f;
       subtitleTopMargin = 8;
       subtitleTextSize = 20f;
     } else {
       sideMargin = 5;
       titleTopMargin = 25;
       titleTextSize = 40f;
       subtitleTopMargin = 7;
       subtitleTextSize = 28f;
     }
     
   }

  private void prepareShadowBitmap(final TextBanner textBanner) {
    try {
      // Rounds the ad's image with a 10-pixel radius, recycles the original and clears it from the
      // banner, then builds the shadowed icon and recycles the rounded copy, so only shadowBitmap
      // is kept.
      final Bitmap image = textBanner.getImage();
      final Bitmap roundedImage = roundCorners(image, 10);
      BitmapLoader.getInstance().recycleBitmap(image);
      textBanner.setImage(null);
      shadowBitmap = makeShadowBitmap(roundedImage);
      BitmapLoader.getInstance().recycleBitmap(roundedImage);
    } catch (final Throwable e) {
      TadLog.error("!E0031: Textbanner.fetching failed", e);
    } finally {
      // Recycles whatever image the banner still holds, which covers a failure before
      // setImage(null) is reached.
      BitmapLoader.getInstance().recycleBitmap(textBanner.getImage());
    }
  }
  
  private void markStartTime() {
    // Milliseconds from the monotonic nanoTime clock, so wall-clock changes do not affect elapsed
    // time.
    startTime = System.nanoTime() / 1000000;
  }
  
  private void applyPadding() {
    final int paddingNone = 0;
    setPadding(paddingNone, paddingNone, paddingNone, paddingNone); /* border 없이 구현 */
  }
  
  /* 메시지 대상 Handler 에 Banner show 이벤트 전달 */
  private void sendShow() {
    if (message != null) {
      final Handler handler = message.getTarget();
      if (handler != null) {
        handler.sendEmptyMessage(BannerEvent.BannerShow.ordinal());
      }
    }
  }
  
  /* 메시지 대상 Handler 에 Banner Not show 이벤트 전달 */
  private void sendNotShow() {
    if (message != null) {
      final Handler handler = message.getTarget();
      if (handler != null) {
        handler.sendEmptyMessage(BannerEvent.BannerNotShow.ordinal());
      }
    }
  }
  
  private void updateVisibilityState() {
    // The timer runs only while both the view's own visibility and its window's are VISIBLE.
    if (visibility == View.VISIBLE && windowVisibility == View.VISIBLE) {
      startTimer();
    } else {
      pauseTimer();
    }
  }
  
  private void startTimer() {
    // In restricted mode, nothing starts unless the parent is the rolling view last reported.
    if (restrictToParent && rollingView != getParent()) return;
    if (message != null) {
      final Handler handler = message.getTarget();
      // Posts once per run, delayed by the remaining time: a duration of 8000 with 3000 elapsed
      // posts the copy 5000 ms ahead.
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
        // Adds the visible time of this run; refreshTimer is the only place that sets it back to
        // 0.
        elapsedTime += currentTime - startTime;
        // The pending copy is cancelled only while exposure is still short, matched by what and by
        // the parent stored in copyMessage.
        if (elapsedTime < durationOfExposure) {
          handler.removeMessages(message.what, getParent());
        }
      }
    }
  }
  
  @Override
  public LayoutParams getLayoutParams() {
    final LayoutParams layout = (LayoutParams) super.getLayoutParams();
    if (layout != null) {
      // The height is always pinned to imageSize, so the banner is as tall as its icon.
      layout.height = imageSize;
    }
    return layout;
  }

  /**
   * Fills the view after construction; I/O and interruption failures from loading the background
   * reach the caller.
   */
  public void loadImages(final TextBanner textBanner) throws IOException, InterruptedException {
    bindAd(textBanner);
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
    // The drawables are cleared before their bitmaps are recycled, so no view still refers to
    // them.
    if (imageView != null)
      imageView.setImageDrawable(null);
    BitmapLoader.getInstance().recycleBitmap(shadowBitmap);
    shadowBitmap = null;
    setBackgroundDrawable(null);
    BitmapLoader.getInstance().recycleBitmap(backgroundBitmap);
    backgroundBitmap = null;
    super.onDetachedFromWindow();
  }

  @Override
  public void onRollingViewVisibilityChanged(final View rollingView, final int childCount) {
    this.rollingView = rollingView;
    // A rolling-view report counts as becoming visible, and onVisibilityChanged then applies the
    // parent check when restricted.
    onVisibilityChanged(rollingView, View.VISIBLE);
    // Install is reported only for this view's own rolling parent, and only with more than one child.
    if (callback != null && rollingView == getParent() && childCount > 1) {
      callback.notifyInstall();
    }
  }

  @Override
  protected void onSizeChanged(final int width, final int height, final int oldWidth, final int oldHeight) {
    // Only the orientation flag is updated from the screen shape; with a single icon, no image is
    // swapped.
    refreshOrientation();
    super.onSizeChanged(width, height, oldWidth, oldHeight);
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
    if (!refreshable)
      return;
    // Resetting the run lets startTimer post a full-length copy, and startTimer still applies the
    // restrictToParent check.
    elapsedTime = 0;
    timerRunning = false;
    startTimer();
  }

  @Override
  public ResourceType resourceType() {
    return resourceType;
  }

  @Override
  public void setDurationOfExposure(final int durationOfExposure) {
    this.durationOfExposure = durationOfExposure;
  }

  @Override
  public void setVisibility(final int visibility) {
    super.setVisibility(visibility);
    // onVisibilityChanged is also called here with this view and the new value, which updates the
    // timer state.
    onVisibilityChanged(this, visibility);
  }

  @Override
  public AdType type() {
    return AdType.Text;
  }

}

/*
 * Runs banner events on the manager's handler thread: each message's what value selects a
 * BannerEvent. The handler either queues an AdAction for the manager's worker or drives
 * BannerRenderer and TLogoBanner against the manager's container view. It shares the manager's
 * bannerHidden and drawing flags and the SdkContext, whose current banner is removed after every
 * render attempt. Closing is checked before and after each event, so a message arriving after
 * close is dropped.
 */
package com.weldano.tad.sdk;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.model.AppIdStatus;
import com.weldano.tad.sdk.model.ProtocolMessage;
import com.weldano.tad.sdk.view.BannerRenderer;
import com.weldano.tad.sdk.view.RollingView;
import com.weldano.tad.sdk.view.TLogoBanner;

class BannerHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {

        // Messages built in this class carry BannerEvent ordinals as their what value.
        BannerEvent event = BannerEvent.fromValue(msg.what);
        ProtocolMessage info = manager.sdkContext.getCachedInfo();
        if (manager.isClosed()) {
            manager.close();
            return;
        }
        TadLog.info("$Handler:" + event);

        switch (event) {
        case BandBanner:
            if (AppIdStatus.checkStatus(info)) {

                manager.enqueue(AdAction.DownloadAd);
            }
            break;
        case HouseBanner:
            // A house banner already on screen only gets its timer restarted, and a new one is
            // drawn for one minute only when none is found. A missing container counts as found,
            // so then nothing is drawn.
            boolean exist = refreshHouseTimer();
            if (!exist) {
                drawBannerOnView(_DATA_EXPOSURE_TIME_1MIN);
            }
            break;
        case BannerNotShow:
            // Cancels any pending ad cycle and delayed draw so nothing is rendered while hidden.
            this.removeMessages(BannerEvent.BandBanner.ordinal());
            this.removeMessages(BannerEvent.Draw.ordinal());
            manager.bannerHidden = true;
            break;
        case BandBannerInit:
            if (info == null) {

                manager.enqueue(AdAction.DownloadInfo);
            } else if (AppIdStatus.checkStatus(info)) {

                manager.enqueue(AdAction.DownloadAd);
            }
            break;
        case HouaseBannerInit:
            checkAndHide();
            break;
        case BannerShow:

            manager.bannerHidden = false;
            // When drawing is set, any pending Draw is replaced by a single Draw sent 2000 ms from
            // now.
            if (manager.drawing) {

                this.removeMessages(BannerEvent.Draw.ordinal());

                this.sendMessageDelayed(this.obtainMessage(BannerEvent.Draw.ordinal()), 2000);
            }
            break;
        case InitializeProperties:

            manager.enqueue(AdAction.InitializeBannerContextProperties);
            break;
        case Draw:
            manager.drawing = false;
            drawBarBanner();
            break;
        case RefreshTimerOnView:
            refreshTimers();
            break;
        case HideBannerToCloseBanner:
            hideBanner();
            break;
        }
        if (manager.isClosed()) {
            manager.close();
            return;
        }
    }

    /**
     * Draws a house banner shown for duration ms, giving the renderer a BandBanner message on this
     * handler as its pending message; the current banner is removed whatever the result.
     */
    private boolean drawBannerOnView(int duration) {

        BannerRenderer renderer = BannerRenderer.getInstance();
        Message message = this.obtainMessage(BannerEvent.BandBanner.ordinal());

        renderer.setContainer(manager.bannerView);
        renderer.setPendingMessage(message);
        boolean bResult = renderer.drawHouseBannerAt(manager.context, manager.sdkContext, duration);

        manager.sdkContext.removeBanner();
        return bResult;
    }
    private void hideBanner() {
        if (manager.bannerView != null) {

            manager.bannerView.setVisibility(View.GONE);
            manager.enqueue(AdAction.CloseAdView);
        }
    }
    /**
     * The logo is placed first, and the house banner is drawn only if that succeeded. Either
     * failure hides the container and queues CloseAdView.
     */
    private void checkAndHide() {

        if (!placeBannerAtRight()) {
            hideBanner();
        } else if (!initBannerProperties()) {
            hideBanner();
        }
    }

    /**
     * Assumes every child of the container is a RollingView; each one gets a one-minute exposure
     * and a restarted timer.
     */
    private void refreshTimers() {
        if (manager.bannerView.getChildCount() > 0) {
            for (int i = 0; i < manager.bannerView.getChildCount(); i++) {

                RollingView rolling = (RollingView)manager.bannerView.getChildAt(i);
                rolling.setDurationOfExposure(_DATA_EXPOSURE_TIME_1MIN);
                rolling.refreshTimer();

            }
        }
    }

    /**
     * Returns true when a House child was found and refreshed, or when there is no container; only
     * the first House child is refreshed.
     */
    private boolean refreshHouseTimer() {
        boolean bResult = true;

        if (manager.bannerView != null) {
            boolean bRefreshed = false;
            for (int i = 0; i < manager.bannerView.getChildCount(); i++) {

                RollingView rolling = (RollingView)manager.bannerView.getChildAt(i);
                if (rolling.resourceType().equals(ResourceType.House)) {
                    rolling.refreshTimer();
                    TadLog.info("*refresh timer about housebanner");
                    bRefreshed = true;
                    break;
                }
            }
            bResult = bRefreshed;
        }
        return bResult;
    }

    /**
     * Renders the current banner. Success queues CheckLiveUpdate. A false result or any non-memory
     * error drops the banner and posts RefreshTimerOnView so the views already shown restart their
     * timers, while OutOfMemoryError hides the container and closes the ad view.
     */
    private void drawBarBanner() {
        BannerRenderer renderer = BannerRenderer.getInstance();
        Message message = this.obtainMessage(BannerEvent.BandBanner.ordinal());

        renderer.setContainer(manager.bannerView);

        renderer.setAdConfig(manager.sdkContext.getCurrentBanner());
        renderer.setPendingMessage(message);
        try {
            boolean bResult = renderer.render(manager.context, manager.sdkContext);

            manager.sdkContext.removeBanner();
            if (bResult) {
                manager.enqueue(AdAction.CheckLiveUpdate);
            } else {
                TadLog.info("!E0174: failed to draw banner");
                manager.sdkContext.removeBanner();

                manager.handler.obtainMessage(BannerEvent.RefreshTimerOnView.ordinal()).sendToTarget();
            }
        } catch (OutOfMemoryError e) {
            manager.handler.sendEmptyMessage(BannerEvent.HideBannerToCloseBanner.ordinal());
            TadLog.error("!E0049: OutOfMemoryError", e);
        } catch (Throwable t) {
            manager.sdkContext.removeBanner();

            manager.handler.obtainMessage(BannerEvent.RefreshTimerOnView.ordinal()).sendToTarget();
            TadLog.error("!E0122: Invalid operation to draw bar banner", t);
        }
    }

    /**
     * Draws the house banner with an InitializeProperties message pending, which, when handled
     * here, queues InitializeBannerContextProperties.
     */
    private boolean initBannerProperties() {
        BannerRenderer renderer = BannerRenderer.getInstance();
        Message message = this.obtainMessage(BannerEvent.InitializeProperties.ordinal());

        renderer.setContainer(manager.bannerView);
        renderer.setPendingMessage(message);
        boolean bResult = renderer.drawHouseBanner(manager.context, manager.sdkContext);
        manager.sdkContext.removeBanner();
        return bResult;
    }
    /**
     * Pins the logo to the container's top-right corner and, if it renders, registers its view
     * with the SdkContext.
     */
    private boolean placeBannerAtRight() {

        RelativeLayout.LayoutParams params;

        TLogoBanner logo = TLogoBanner.getInstance();
        logo.onInit(manager.context);
        params = logo.getParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        logo.setParent(manager.bannerView);

        boolean bResult = logo.render(manager.context, manager.sdkContext);

        if (bResult) {
            manager.sdkContext.setBannerView(logo.getView());
        }

        return bResult;
    }

    BannerHandler(BannerManager manager) {
        this.manager = manager;
    }

    final BannerManager manager;

    /**
     * Exposure time in milliseconds: 60000 ms is one minute.
     */
    private final static int _DATA_EXPOSURE_TIME_1MIN = 60000;

}

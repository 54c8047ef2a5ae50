/*
 * Runs queued work on the handler's looper thread, switching on msg.what. Message 1 reloads the
 * renderer and requests an ad, 2 loads the renderer into the given layout and shows a house
 * banner, 3 shows a dialog and 4 a full-page banner. Any other code is ignored.
 */
package com.weldano.tad;

import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.TadLog;

class PopupMessageHandler extends Handler {
	final DynamicAdView owner;

	PopupMessageHandler(final DynamicAdView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(final Message msg) {
		switch (msg.what) {
		case 1: {
			// 렌더러를 다시 로딩하고 광고를 요청
			owner.implLoaded = false;
			owner.closeAd();
			owner.enabled = true;
			owner.loadRenderer(owner.container);

			if (owner.container != null) {
				owner.requestAd();
			}
			break;
		}

		case 2: {
			// 전달된 레이아웃으로 렌더러를 로딩하고 하우스 배너 표시
			final RelativeLayout bannerContainer = (RelativeLayout)msg.obj;
			owner.loadRenderer(bannerContainer);
			owner.renderHouseBanner();
			break;
		}

		case 3: {
			final int dialogID = msg.arg1;
			owner.prepareContext(owner.context);
			// Cases 3 and 4 call prepareContext first, and popupReady must be true after that
			// call; if not, a RuntimeException escapes handleMessage on the handler's thread.
			if (!owner.popupReady) {
				throw new RuntimeException("!E0168: Not be initialized to show the dialog");
			}
			// Without a renderManager, the call goes through owner.invokeImpl by method name, with
			// int as the single parameter type and the id boxed as its value.
			if (owner.renderManager != null) {
				TadLog.info("%default.showDialog");
				owner.renderManager.showDialog(dialogID);
			} else {
				TadLog.info("%invoke.showDialog");
				owner.invokeImpl(
					"showDialog",
					new Class[] {
						int.class
					},
					new Object[] {
						Integer.valueOf(dialogID)
					});
			}
			break;
		}

		case 4: {
			final int bannerNo = msg.arg1;
			owner.prepareContext(owner.context);
			if (!owner.popupReady) {
				throw new RuntimeException("!E0011: Not be initialized to show the Full Page Banner");
			}
			if (owner.renderManager != null) {
				TadLog.info("%default.ishowFull");
				owner.renderManager.showFull(bannerNo);
			} else {
				TadLog.info("%invoke.ishowFull");
				owner.invokeImpl(
					"showFull",
					new Class[] {
						int.class
					},
					new Object[] {
						Integer.valueOf(bannerNo)
					});
			}
			break;
		}

		default:
			break;
		}
	}
}

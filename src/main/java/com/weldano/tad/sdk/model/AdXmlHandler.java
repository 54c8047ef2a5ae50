/*
 * Turns an ad-server XML response into settings on an AdConfig and a list of banners, as a SAX
 * content handler. startElement looks up each element's local name in startHandlers; most handlers
 * only set an integer state, and characters then applies the element's text to the config or the
 * current banner according to that state. endElement resets the state and the text, and runs the
 * Banner end handler when a Banner closes. beginBanner creates the banner and an item chosen by
 * AdType, which the CALL, WEB, MEDIA, IMAGE and APPDL handle methods fill from attributes. All
 * parsing state lives in the single shared instance, so parse calls must not run concurrently.
 */
package com.weldano.tad.sdk.model;

import android.text.TextUtils;

import com.weldano.tad.sdk.AdConfig;
import com.weldano.tad.sdk.AdType;
import com.weldano.tad.sdk.AppDownloadMessage;
import com.weldano.tad.sdk.Banner;
import com.weldano.tad.sdk.BannerItem;
import com.weldano.tad.sdk.CallBanner;
import com.weldano.tad.sdk.ImageBanner;
import com.weldano.tad.sdk.ImageItem;
import com.weldano.tad.sdk.MediaAdInfo;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.TextBanner;
import com.weldano.tad.sdk.WebBanner;
import com.weldano.tad.sdk.exception.SdkException;
import com.weldano.tad.sdk.view.AnimationType;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 광고 XML 파싱
 * SDK내부에서만 사용.
 */
public class AdXmlHandler extends DefaultHandler {

	/**
	 * Values for state: each is set by a begin method and read by characters, and 0 means the text
	 * is ignored.
	 */
	static final int STATE_COOKIE = 1;

	static final int STATE_ROLLING = 2;

	static final int STATE_PERIOD = 3;

	static final int STATE_DURTIME = 4;

	static final int STATE_ROLLCTRL = 5;

	static final int STATE_BNRURL = 6;

	static final int STATE_NOTIFYURL = 7;

	static final int STATE_SUBSETURL = 8;

	static final int STATE_NEWSDKVER = 12;

	static final int STATE_NEWSDKURL = 13;

	static final int STATE_RAWTEXT = 14;

	/**
	 * One shared instance; its state, config, banner and item fields carry over between elements
	 * and between parse calls.
	 */
	private final static AdXmlHandler instance = new AdXmlHandler();

	/**
	 * XML tag명과 핸들러 매핑
	 */
	private Map/* <String,TagHandler> */startHandlers = new HashMap();

	/**
	 * 종료태그 핸들러 매핑
	 */
	private Map/* <String,TagHandler> */endHandlers = new HashMap();

	/**
	 * Reset to 0 by every endElement, so text that follows a closed element is not applied to it.
	 */
	private int state = 0;

	/**
	 * Set on each call to parse; characters and endBanner write into it.
	 */
	private AdConfig config;

	/**
	 * Replaced on each beginBanner call, and keeps pointing at the last banner after it ends.
	 */
	private Banner adBanner;

	/**
	 * Chosen by the AdType attribute in beginBanner and set to null in endBanner; the handle
	 * methods require it to be of their matching type.
	 */
	private BannerItem bannerItem;

	/**
	 * Text of the open element so far; a parser may deliver it in several chunks.
	 */
	private StringBuffer elementText = new StringBuffer();

	public static AdXmlHandler getInstance() {
		return instance;
	}

	/**
	 * Keys are element local names, because parse turns on namespace awareness, and they are
	 * matched case-sensitively, so "CALL" matches but "Call" does not. Only Banner has an end
	 * handler.
	 */
	private AdXmlHandler() {
		super();
		startHandlers.put("Cookie", new CookieHandler(this));

		startHandlers.put("Rolling", new RollingHandler(this));
		startHandlers.put("Period", new PeriodHandler(this));
		startHandlers.put("RollCtrl", new RollCtrlHandler(this));

		startHandlers.put("DurTime", new DurTimeHandler(this));
		startHandlers.put("BnrUrl", new BnrUrlHandler(this));
		startHandlers.put("Subset", new SubsetHandler(this));
		startHandlers.put("NotifyUrl", new NotifyUrlHandler(this));

		startHandlers.put("NewSDKVer", new NewSdkVerHandler(this));
		startHandlers.put("NewSDKUrl", new NewSdkUrlHandler(this));

		startHandlers.put("TextInfo", new TextInfoHandler(this));

		/**
		 * create Banner Element
		 */
		startHandlers.put("Banner", new BannerStartHandler(this));

		startHandlers.put("LandingIconUrl", new RawTextStartHandler(this));

		/** call ad*/
		startHandlers.put("CALL", new CallHandler(this));

		/** web ad*/
		startHandlers.put("WEB", new WebHandler(this));

		/** media ad*/
		startHandlers.put("MEDIA", new MediaHandler(this));

		/** image ads*/
		startHandlers.put("IMAGE", new ImageHandler(this));

		/** app download ads*/
		startHandlers.put("APPDL", new AppDlHandler(this));

		// endElement Handler
		endHandlers.put("Banner", new BannerEndHandler(this));

	}

	/**
	 * Like most begin methods it ignores the attributes and only chooses how the following text is
	 * used.
	 */
	final void beginCookie(Attributes attributes) {
		state = STATE_COOKIE;
	}

	final void beginRawText(Attributes attributes) {
		state = STATE_RAWTEXT;
	}

	/**
	 * The config collects the parsed values and banners; any exception from the parser or a
	 * handler, including NumberFormatException, becomes SdkException.
	 */
	public void parse(String xmlString, AdConfig config)
			throws SdkException {
		this.config = config;

			/*
             * Get a SAXParser from the SAXPArserFactory.
             */
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// With namespace awareness, the name argument of startElement and endElement is the local
		// name, so a prefixed element still matches keys such as "Banner".
		spf.setNamespaceAware(true);
		SAXParser sp;
		Reader reader = null;
		try {
			sp = spf.newSAXParser();

			/*
			 * Get the XMLReader of the SAXParser we created.
			 */
			XMLReader xr = sp.getXMLReader();

			/*
			 * Apply this handler to the XML-Reader
			 */
			reader = new StringReader(xmlString);
			xr.setContentHandler(this);

			/*
			 * 외부 엔티티는 읽지 않고 빈 내용으로 대체
			 */
			xr.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});

			/*
			 * Parse the xml string.
			 */
			xr.parse(new InputSource(reader));
		}catch (Exception e) {
            // The cause is only logged; the thrown SdkException carries a fixed message without
            // it.
            TadLog.error("!E0070: wrong server data tracked ", e);
            throw new SdkException("!E0070: the wrong data.");
		} finally {
			if (null != reader) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}

	}

	protected void beginBanner(Attributes attributes) {

		// A missing or empty BannerType, or "Image", gives an ImageBanner and "Text" gives a
		// TextBanner. Any other value throws, and parse turns that into SdkException.
		final String bannerType = attributes.getValue("BannerType");
		if (TextUtils.isEmpty(bannerType) || bannerType.equals("Image")) {
			adBanner = new ImageBanner();

		} else if (bannerType.equals("Text")) {
			adBanner = new TextBanner();

		} else {
            throw new IllegalStateException("!E0189: wrong value for BannerType:" + bannerType);
        }

		final String adName = attributes.getValue("AdType");

		// An unknown AdType sets the item to null, while a missing AdType leaves the item
		// unchanged.
		if (!TextUtils.isEmpty(adName)) {
			if (adName.equals("WEB")) {
				bannerItem = new WebBanner();
			} else if (adName.equals("MEDIA")) {
				bannerItem = new MediaAdInfo();
			} else if (adName.equals("CALL")) {
				bannerItem = new CallBanner();
			} else if(adName.equals("IMAGE")) {
				bannerItem = new ImageItem();
			} else if(adName.equals("APPDL")) {
				bannerItem = new AppDownloadMessage();
			} else {
				bannerItem = null;
			}
		}

		// idx is required and must be decimal: a missing attribute makes Integer.parseInt(null)
		// throw a NumberFormatException, which ends the parse. For example, idx="3" gives index 3.
		final String index = attributes.getValue("idx");
		adBanner.setIndex(Integer.parseInt(index));

		final String adsId = attributes.getValue("AdsID");
		adBanner.setAdsId(adsId);

	}

	/**
	 * The item, possibly null, is attached and then the config's duration, animation type and
	 * cookie are copied in, so those elements only apply if they come before the closing Banner
	 * tag. adBanner is not cleared, so later text elements still reach the last banner.
	 */
	protected void endBanner() {
		if (adBanner!=null) {
			adBanner.addItem(bannerItem);
			bannerItem = null;
		}

		if (adBanner != null) {
			/**
			 * 공통 처리
			 */
			adBanner.setDuration(config.getDurationTime());
			adBanner.setInAnimation(config.getRollingAnimationType());
			adBanner.setExtra(config.getCookie());

			config.addBanner(adBanner);

			bannerItem = null;

		}

	}

	protected void handleTextInfo(Attributes attributes) {
		if (adBanner != null) {

			if(adBanner != null){
				// Only a TextBanner is filled; on an image banner the element is logged and
				// skipped.
				if(adBanner.getBannerType().equals(AdType.Image) ){
					TadLog.info("!E0071: invalid protocol: there is a TextInfo element in image banner");
					return;
				}else if(adBanner instanceof TextBanner){
					TextBanner banner = (TextBanner) adBanner;

					String title = attributes.getValue("Title");
					banner.setTitle(title);
					String adText = attributes.getValue("ADText");
					banner.setBody(adText);
					// The colours are parsed as decimal ints, so "16777215" gives 0xFFFFFF, while
					// "#FFFFFF" or a missing attribute throws NumberFormatException and ends the
					// parse.
					String bgColor = attributes.getValue("BgColor");
					banner.setBackgroundColor(Integer.parseInt(bgColor));
					String titleColor = attributes.getValue("TitleColor");
					banner.setFontTitleColor(Integer.parseInt(titleColor));
					String adtextColor = attributes.getValue("AdTextColor");
					banner.setFontBodyColor(Integer.parseInt(adtextColor));
					String linkUrl = attributes.getValue("ThumbnailImgUrl");
					banner.setLinkUrl(linkUrl);
				}
			}
		}
	}

	protected void handleCall(Attributes attributes) {
		// This and the other handle methods throw IllegalArgumentException when the current item
		// is not of their type, which parse reports as SdkException.
		if (bannerItem != null && (bannerItem instanceof CallBanner)) {
			((CallBanner) bannerItem).setPhoneNumber(attributes
					.getValue("CallNum"));
		} else {
			throw new IllegalArgumentException(
					"[invalid document]the adType is not call, but there exists call element");
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {

		// Each chunk is added to the text of the element that is currently open, and the text so
		// far is used according to the state of that element.
		final String text = elementText.append(ch, start, length).toString();

		// Because the text accumulates across chunks, numeric states are re-parsed on each chunk
		// and the last value wins. For example, "12" delivered as "1" and then "2" first sets 1
		// and then 12.
		switch (state) {
		case (STATE_COOKIE):
			config.setCookie(text);
			break;
		case (STATE_ROLLING):
			// Only the exact text "T" turns rolling on; "t" or "TRUE" turn it off.
			boolean isRolling = text.equals("T") ? true : false;
			config.setRollingBanner(isRolling);
			break;
		case (STATE_PERIOD):
			// Non-numeric text, including surrounding spaces, throws NumberFormatException and
			// ends the parse.
			int refreshInterval = Integer.parseInt(text);
			config.setRefreshInterval(refreshInterval);
			break;
		case (STATE_DURTIME):
			int durTime = Integer.parseInt(text);

			config.setDurationTime(durTime);
			break;
		case (STATE_ROLLCTRL):
			int axis = Integer.parseInt(text);
			/**
			 * 값 보정
			 */
			if(axis < 0 || axis > 9){
				TadLog.warn("!E0176: the value of the <RollCtrl/> is out of bound:"+axis);
				axis = 0;
			}
			AnimationType rollingAnimationType = AnimationType
					.fromIndex(axis);
			config.setRollingAnimationType(rollingAnimationType);
			break;
		case (STATE_BNRURL):



			// Text banners ignore BnrUrl text; beginBnrUrl has already logged the mismatch.
			if (adBanner != null && (adBanner instanceof ImageBanner)) {
				((ImageBanner) adBanner).setImageUrl(text);
			}
			break;
		case (STATE_NOTIFYURL):
			adBanner.setNotifiableUrlClick(text);
			break;
		case (STATE_SUBSETURL):
			if (adBanner != null && (adBanner instanceof ImageBanner)) {
				((ImageBanner) adBanner).setLandscapeImageUrl(text);
			}
			break;
		case (STATE_NEWSDKVER):
			config.setSdkVersion(text);
			break;
		case (STATE_NEWSDKURL):
			config.setSdkUrl(text);
			break;
		case (STATE_RAWTEXT):
            // RawText text becomes the current banner's landing icon URL.
            if (adBanner != null) {
                adBanner.setLandingIconUrl(text);

            }
			break;
		// Text with state 0, such as whitespace between tags or the text of an element that has no
		// handler, is dropped.
		default:
			break;

		}



	}

	protected void handleImage(Attributes attributes) {

		if (bannerItem != null && (bannerItem instanceof ImageItem)) {
			ImageItem item = (ImageItem) bannerItem;
			String src = attributes.getValue("Src");
			item.setImageUrl(src);
			String url = attributes.getValue("Url");
			item.setLinkUrl(url);
			String rowSpan = attributes.getValue("RowSpan");
			// RowSpan sets the width and ColSpan the height; a missing or empty attribute gives 0.
			item.setWidth(TextUtils.isEmpty(rowSpan) ? 0 : Integer.parseInt(rowSpan));
			String colSpan = attributes.getValue("ColSpan");
			item.setHeight(TextUtils.isEmpty(colSpan) ? 0 : Integer.parseInt(colSpan));


		} else {
			throw new IllegalArgumentException(
                    "[invalid document]the adType is not image, but there exists image element:"+bannerItem);
		}
	}

	protected void handleMedia(Attributes attributes) {
		if (bannerItem != null && (bannerItem instanceof MediaAdInfo)) {
			MediaAdInfo mediaInfo = (MediaAdInfo) bannerItem;
			mediaInfo.setMediaId(attributes.getValue("Url"));
		} else {
			throw new IllegalArgumentException(
					"[invalid document]the adType is not media, but there exists media element");
		}
	}

	@Override
	public void endElement(String uri, String name, String qName) {
		final TagHandler handler = (TagHandler) endHandlers.get(name);
		if (handler != null) {
			// End handlers receive null attributes.
			handler.onAttributes(null);
		}
		// Clearing here stops text after a child element closes from being appended to that child.
		state = 0;
		elementText.setLength(0);
	}

	protected void handleWeb(Attributes attributes) {
		if (bannerItem != null && (bannerItem instanceof WebBanner)) {
			WebBanner webBanner = (WebBanner) bannerItem;
			webBanner.setUrl(attributes.getValue("Url"));
			String popup = attributes.getValue("Popup");
			webBanner
					.setPopup(!TextUtils.isEmpty(popup) && !popup.equals("F"));

			String rowSpan = attributes.getValue("RowSpan");
			// For web items, RowSpan sets the landscape height and ColSpan sets the portrait
			// height.
			webBanner.setLandscapeHeight(TextUtils.isEmpty(rowSpan) ? 0
					: Integer.parseInt(rowSpan));

			String colSpan = attributes.getValue("ColSpan");
			webBanner.setPortraitHeight(TextUtils.isEmpty(colSpan) ? 0
					: Integer.parseInt(colSpan));
		} else {
			throw new IllegalArgumentException(
					"[invalid document]the adType is not media, but there exists media element");
		}
	}

	protected void handleAppDl(Attributes attributes) {
		if (bannerItem!=null&&(bannerItem instanceof AppDownloadMessage)) {
			AppDownloadMessage message = (AppDownloadMessage) bannerItem;
			message.setDownloadUrl(attributes.getValue("Url"));
		}
        else {
            throw new IllegalArgumentException("!E0175:[invalid document]the adType is not appDl, but there exist others");
        }
	}

	protected void beginBnrUrl(Attributes attributes) {
		/**
		 * 체크로직
		 */
		if(adBanner != null){
			if(adBanner.getBannerType().equals(AdType.Text) ){
				TadLog.info("!E0072: invalid protocol: there is a banner url element in text banner");
			}
		}
		// The state is set even for a text banner; characters then ignores the text because the
		// banner is not an ImageBanner.
		state = STATE_BNRURL;
	}

	protected void beginSubset(Attributes attributes) {
		/**
		 * 체크로직
		 */
		if(adBanner != null){
			if(adBanner.getBannerType().equals(AdType.Text) ){
				TadLog.info("!E0073: invalid protocol: there is a banner url element in text banner");
			}
		}
		state = STATE_SUBSETURL;
	}

	protected void beginNewSdkUrl(Attributes attributes) {
		state = STATE_NEWSDKURL;

	}

	protected void beginNewSdkVer(Attributes attributes) {

		state = STATE_NEWSDKVER;
	}

	protected void beginNotifyUrl(Attributes attributes) {
		state = STATE_NOTIFYURL;
	}

	protected void beginRollCtrl(Attributes attributes) {
		state = STATE_ROLLCTRL;

	}

	protected void beginDurTime(Attributes attributes) {

		state = STATE_DURTIME;

	}

	protected void beginRolling(Attributes attributes) {

		state = STATE_ROLLING;

	}

	protected void beginPeriod(Attributes attributes) {

		state = STATE_PERIOD;
	}

	@Override
	public void startElement(String uri, String name, String qName,
							 Attributes attributes) {

		// An element with no handler leaves the state as it was, so its text is applied under the
		// enclosing element's state.
		TagHandler handler = (TagHandler) startHandlers.get(name);
		if (handler != null) {
			handler.onAttributes(attributes);
		}
		// Clearing on start drops any parent text that came before this child, so the child's text
		// starts empty.
		elementText.setLength(0);

	}
}

/*
 * Lists banner event types and turns an integer code into one of them. The codes 0 to 14 follow
 * the declaration order, so each constant's code equals its ordinal; 0 gives NULL, and any other
 * code throws.
 */
package com.weldano.tad.sdk;

/**
 * 배너 이벤트 타입
 */
public enum BannerEvent {

  NULL,

  BandBanner,

  BannerShow,

  BannerNotShow,

  Draw,

  HouaseBannerInit,

  HouseBanner,

  BannerDownloadCompleted,

  BandBannerInit,

  FullBanner,

  InitializeProperties,

  RefreshTimerOnView,

  AggreementUi,

  Close, HideBannerToCloseBanner;


  /**
   * int 값으로부터 BannerEvent 객체를 반환
   *
   * @param n 이벤트 int값
   * @return BannerEvent 객체
   */
  public static BannerEvent fromValue(final int n) {
    // Code 0 keeps this default and returns NULL; for example fromValue(13) returns Close and
    // fromValue(14) returns HideBannerToCloseBanner.
    BannerEvent retVal = NULL;

    switch (n) {
      case 0:
        break;
      case 1:
        retVal = BandBanner;
        break;
      case 2:
        retVal = BannerShow;
        break;
      case 3:
        retVal = BannerNotShow;
        break;
      case 4:
        retVal = Draw;
        break;
      case 5:
        retVal = HouaseBannerInit;
        break;
      case 6:
        retVal = HouseBanner;
        break;
      case 7:
        retVal = BannerDownloadCompleted;
        break;
      case 8:
        retVal = BandBannerInit;
        break;
      case 9:
        retVal = FullBanner;
        break;
      case 10:
        retVal = InitializeProperties;
        break;
      case 11:
        retVal = RefreshTimerOnView;
        break;
      case 12:
        retVal = AggreementUi;
        break;
      case 13:
        retVal = Close;
        break;
      case 14:
        retVal = HideBannerToCloseBanner;
        break;
      // Negative codes and codes above 14 have no constant here; a newly added constant needs its
      // own case to be reachable.
      default:
        throw new RuntimeException("unknown value");
    }

    return retVal;
  }
}

/*
 * Mutable per-ad record kept in public fields. It carries the request settings, the display
 * options, and lifecycle timestamps with flags and counters. Each duration getter derives an
 * interval from two of those timestamps and returns -1 when either one is still 0, meaning unset.
 * toString prints only the request-side fields.
 */
package org.lorvaria.mediation.core.base;

import android.view.View;
import android.view.ViewGroup;

import unnamed.AdMediaType;
import unnamed.AdSizeType;
import unnamed.AdFormat;

public class BaseAdParameter {
    public String unitId;
    public String className;
    public String classData;
    public String sessionId;
    public int requestType;
    public long bestWaitingTime;
    /**
     * 10 * 1000 = 10,000 ms, a 10-second default.
     */
    public long timeout = 10 * 1000;  //load timeout
    /**
     * 45 * 60 * 1000 = 2,700,000 ms, a 45-minute default.
     */
    public long expireTime = 45 * 60 * 1000;  //cache expired

    public int adCount = 1;
    public int retryCount = 1;
    public AdFormat hulkAdType = AdFormat.TYPE_UNKNOW;
    public AdMediaType adType = AdMediaType.AD_TYPE_IMAGE; //Image or Video

    public String sampleClassName;
    public String sourceTag;
    public long timestamp;
    public String realPlacementId;
    public String realClassName;
    public String sourceKey;
    public String extraData;

    //   ad customized
    public boolean isCustomized; //custom AD
    public boolean isHeadless; //headless AD
    public AdSizeType adSpec;  //AdSpec selection
    public int layoutIndex;   //layout selection: index

    public ViewGroup adContainer;
    public View adView;
    public boolean isExposed;
    public boolean isShown;
    public boolean isClicked;
    public boolean isClosed;
    public int clickCount;
    public int closeCount;
    public int refreshCount;
    public long startTime;
    public long loadedTime;
    public long requestTime;
    public long renderTime;
    public long impressionTime;
    public long clickTime;
    public long closeTime;
    public long prepareStartTime;    //prepare startTime
    public long prepareEndTime;      //prepare endTime
    public long finishTime;

    public long getLoadedDuration() {
        // With startTime 1000 and loadedTime 1500 this returns 500. If either value is 0 it
        // returns -1, so a real timestamp of 0 cannot be told apart from an unset one.
        return (this.startTime == 0 || this.loadedTime == 0) ? -1 : (this.loadedTime - this.startTime);
    }

    public long getRenderDelay() {
        // Measured from loadedTime to requestTime, so the result is negative when requestTime was
        // recorded before loadedTime.
        return (this.loadedTime == 0 || this.requestTime == 0) ? -1 : (this.requestTime - this.loadedTime);
    }

    public long getRenderDuration() {
        return (this.requestTime == 0 || this.renderTime == 0) ? -1 : (this.renderTime - this.requestTime);
    }

    /**
     * The impression, click and close delays all count from requestTime, not from startTime.
     */
    public long getImpressionDelay() {
        return (this.requestTime == 0 || this.impressionTime == 0) ? -1 : (this.impressionTime - this.requestTime);
    }

    public long getClickDelay() {
        return (this.requestTime == 0 || this.clickTime == 0) ? -1 : (this.clickTime - this.requestTime);
    }

    public long getCloseDelay() {
        return (this.requestTime == 0 || this.closeTime == 0) ? -1 : (this.closeTime - this.requestTime);
    }

    public long getPrepareDuration() {
        return (this.prepareEndTime == 0 || this.prepareStartTime == 0) ? -1 : (this.prepareEndTime - this.prepareStartTime);
    }

    /**
     * The finish interval starts at prepareEndTime, so it stays -1 until prepare has ended.
     */
    public long getFinishDuration() {
        return (this.finishTime == 0 || this.prepareEndTime == 0) ? -1 : (this.finishTime - this.prepareEndTime);
    }

    private String adPlacementId;

    @Override
    public String toString() {
        // Flags, counters, layout options and all timestamps except timestamp are left out of this
        // dump.
        StringBuilder stringBuilder = new StringBuilder()
                .append("BaseAdParameter: ")
                .append("\n UnitId =").append(unitId)
                .append("\n ClassName =").append(className)
                .append("\n ClassData =").append(classData)
                .append("\n SessionId =").append(sessionId)
                .append("\n requestType =").append(requestType)
                .append("\n mBestWaitingTime =").append(bestWaitingTime)
                .append("\n Timeout =").append(timeout)
                .append("\n EexpireTime =").append(expireTime)
                .append("\n sampleClassName =").append(sampleClassName)
                .append("\n sourceTag =").append(sourceTag)
                .append("\n mTimestamp =").append(timestamp)
                .append("\n realPlacementId =").append(realPlacementId)
                .append("\n realClassName =").append(realClassName)
                .append("\n mAd_PlacementId =").append(adPlacementId)
                .append("\n mAdCount =").append(adCount)
                .append("\n mHulkAdType =").append(hulkAdType);
        return stringBuilder.toString();
    }
}

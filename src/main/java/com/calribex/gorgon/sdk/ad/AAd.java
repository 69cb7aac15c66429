/*
 * Base type for a parsed ad. The constructor keeps the activity, ad type and raw server response,
 * then parses that response into transaction, click, impression, resource and timing fields.
 * Subclasses add their own render checks on top of canRender and supply buildRenderRunnable, which
 * returns the work that shows the ad's bitmap. Getters expose the parsed fields, toString gives a
 * short summary for logs, and toFullString adds the raw response and URLs.
 */
package com.calribex.gorgon.sdk.ad;

import android.app.Activity;
import android.graphics.Bitmap;

import com.calribex.gorgon.sdk.base.enm.AdTypeEnum;
import com.calribex.gorgon.sdk.util.LogUtils;
import com.calribex.gorgon.sdk.util.StringUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AAd {

    /**
     * JSON keys that setUp reads from the raw response.
     */
    protected static final String TRANSACTION_ID_KEY = "s_transaction_id";
    protected static final String CLICK_URL_KEY = "s_click_url";
    protected static final String IMPRESSION_URLS_KEY = "a_impression_urls";
    protected static final String RESOURCE_URL_KEY = "s_resource_url";
    protected static final String RESOURCE_WIDTH_KEY = "s_resource_width";
    protected static final String RESOURCE_HEIGHT_KEY = "s_resource_height";
    protected static final String AD_ID_KEY = "s_ad_id";
    protected static final String VISUALIZATION_TIME_S_KEY = "i_visualization_time_s";

    protected AdTypeEnum adType;
    protected String rawResponse;
    protected String adId;
    protected String transactionId;
    protected String clickUrl;
    protected List<String> listImpressionUrls;
    protected String resourceUrl;
    protected Integer resourceWidth;
    protected Integer resourceHeight;
    /**
     * Time in seconds that the ad stays shown; AdProcessor converts it to milliseconds for the
     * hide callback.
     */
    protected Integer visualizationTimeS;

    protected Activity activity;

    /**
     * setUp runs inside this constructor, so it sees only the fields set above. Fields that a
     * subclass sets in its own constructor, such as the banner's widget view, are still null
     * during parsing.
     */
    public AAd(Activity activity, AdTypeEnum adType, String rawResponse) {
        this.adType = adType;
        this.rawResponse = rawResponse;
        this.activity = activity;
        // Created before setUp so the list exists even if parsing throws before the impression
        // URLs are read.
        this.listImpressionUrls = new LinkedList<>();
        setUp();
    }

    /**
     * Reads each key in a fixed order with getString or getJSONArray, which throw JSONException
     * when a key is absent. That skips every later field, leaving it null, and the error is only
     * logged. A field is set only when its value is non-empty; width, height and visualization
     * time are then read with getInt.
     */
    protected void setUp() {
        try {
            // A response that is not a JSON object throws here and leaves every parsed field null.
            JSONObject rawResponseJsonObject = new JSONObject(this.rawResponse);

            if (!StringUtils.isNullOrEmpty(rawResponseJsonObject.getString(TRANSACTION_ID_KEY))) {
                this.transactionId = rawResponseJsonObject.getString(TRANSACTION_ID_KEY);
            }

            if (!StringUtils.isNullOrEmpty(rawResponseJsonObject.getString(CLICK_URL_KEY))) {
                this.clickUrl = rawResponseJsonObject.getString(CLICK_URL_KEY);
            }

            if (rawResponseJsonObject.getJSONArray(IMPRESSION_URLS_KEY) != null) {
                // Appends to the existing list, so the URLs keep their array order.
                for (int i = 0; i < rawResponseJsonObject.getJSONArray(IMPRESSION_URLS_KEY).length(); i++) {
                    this.listImpressionUrls.add(rawResponseJsonObject.getJSONArray(IMPRESSION_URLS_KEY).getString(i));
                }
            }

            if (!StringUtils.isNullOrEmpty(rawResponseJsonObject.getString(RESOURCE_URL_KEY))) {
                this.resourceUrl = rawResponseJsonObject.getString(RESOURCE_URL_KEY);
            }

            if (!StringUtils.isNullOrEmpty(rawResponseJsonObject.getString(RESOURCE_WIDTH_KEY))) {
                // getInt also accepts a numeric string such as "300"; a value that is not a number
                // throws and stops the remaining parsing.
                this.resourceWidth = rawResponseJsonObject.getInt(RESOURCE_WIDTH_KEY);
            }

            if (!StringUtils.isNullOrEmpty(rawResponseJsonObject.getString(RESOURCE_HEIGHT_KEY))) {
                this.resourceHeight = rawResponseJsonObject.getInt(RESOURCE_HEIGHT_KEY);
            }

            if (!StringUtils.isNullOrEmpty(rawResponseJsonObject.getString(AD_ID_KEY))) {
                this.adId = rawResponseJsonObject.getString(AD_ID_KEY);
            }

            if (!StringUtils.isNullOrEmpty(rawResponseJsonObject.getString(VISUALIZATION_TIME_S_KEY))) {
                this.visualizationTimeS = rawResponseJsonObject.getInt(VISUALIZATION_TIME_S_KEY);
            }

        } catch (JSONException ex) {
            LogUtils.log(getClass(), "Unable to parse raw response {ex=" + ex + "}");
        }
    }

    /**
     * Common preconditions for rendering: a non-null activity, a positive resource width and
     * height, and a non-null bitmap. The first check that fails is logged and returns false.
     * Subclasses call this first and then add their own checks.
     */
    public boolean canRender(Bitmap bitmap) {
        if (this.activity == null) {
            LogUtils.log(getClass(), "Null activity");
            return false;
        }
        if (this.resourceWidth == null || this.resourceWidth <= 0) {
            LogUtils.log(getClass(), "Null/Empty resource width");
            return false;
        }
        if (this.resourceHeight == null || this.resourceHeight <= 0) {
            LogUtils.log(getClass(), "Null/Empty resource height");
            return false;
        }
        if (bitmap == null) {
            LogUtils.log(getClass(), "Null bitmap");
            return false;
        }
        return true;
    }

    public Activity getActivity() {
        return this.activity;
    }

    public AdTypeEnum getAdType() {
        return this.adType;
    }

    public String getRawResponse() {
        return this.rawResponse;
    }

    public String getAdId() {
        return this.adId;
    }

    public String getTransactionId() {
        return this.transactionId;
    }

    public String getClickUrl() {
        return this.clickUrl;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getListImpressionUrls() {
        return this.listImpressionUrls;
    }

    public String getResourceUrl() {
        return this.resourceUrl;
    }

    public Integer getResourceWidth() {
        return this.resourceWidth;
    }

    public Integer getResourceHeight() {
        return this.resourceHeight;
    }

    public Integer getVisualizationTimeS() {
        return this.visualizationTimeS;
    }

    /**
     * Short form used in log lines; it leaves out the raw response and URLs.
     */
    @Override
    public String toString() {
        return "AAd{" +
                "adType=" + this.adType +
                ", adId='" + this.adId + '\'' +
                ", resourceWidth='" + this.resourceWidth + '\'' +
                ", resourceHeight='" + this.resourceHeight + '\'' +
                ", visualizationTimeS='" + this.visualizationTimeS + '\'' +
                '}';
    }

    public String toFullString() {
        return "AAd{" +
                "adType=" + this.adType +
                ", rawResponse='" + this.rawResponse + '\'' +
                ", adId='" + this.adId + '\'' +
                ", transactionId='" + this.transactionId + '\'' +
                ", clickUrl='" + this.clickUrl + '\'' +
                ", listImpressionUrls=" + this.listImpressionUrls +
                ", resourceUrl='" + this.resourceUrl + '\'' +
                ", resourceWidth='" + this.resourceWidth + '\'' +
                ", resourceHeight='" + this.resourceHeight + '\'' +
                ", visualizationTimeS='" + this.visualizationTimeS + '\'' +
                '}';
    }

    /**
     * Returns the work that displays the bitmap; AdProcessor runs it on a new thread after
     * canRender has passed.
     */
    public abstract Runnable buildRenderRunnable(final Bitmap bitmap);

}

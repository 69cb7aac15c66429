/*
 * Reports error and action events to the event server through RequestExecutor, running each send
 * on its own new thread so the caller does not wait on the network. Error events are sent once.
 * Action events are sent as a chain of delayed attempts taken from the action bean, and the chain
 * stops at the first successful reply.
 */
package com.calribex.gorgon.sdk.action.util;

import com.calribex.gorgon.sdk.action.bean.ActionBean;
import com.calribex.gorgon.sdk.base.enm.EventTypeEnum;
import com.calribex.gorgon.sdk.http.MyHttpResponse;
import com.calribex.gorgon.sdk.http.RequestExecutor;
import com.calribex.gorgon.sdk.http.request.EventServerRequest;
import com.calribex.gorgon.sdk.util.LogUtils;
import com.calribex.gorgon.sdk.util.NumberUtils;
import com.calribex.gorgon.sdk.util.StringUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ActionUtils {

    public static final String EXTERNAL_APP_ID_KEY = "EXTERNAL_APP_ID";
    public static final String EXTERNAL_ACTION_KEY = "EXTERNAL_ACTION_TYPE";

    /**
     * Sends an error event with no extra info, so the payload map is empty.
     */
    public static void sendErrorEvent(final String eventCode) {
        sendErrorEvent(eventCode, null);
    }

    public static void sendErrorEvent(final String eventCode,
                                      final String errorInfo) {
        // The map gets the ee entry only when errorInfo is non-null and non-empty; otherwise an
        // empty map is sent.
        final Map<String, String> mapInfo = new HashMap<>();
        if (!StringUtils.isNullOrEmpty(errorInfo)) {
            mapInfo.put("ee", errorInfo);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestExecutor.execute(new EventServerRequest(EventTypeEnum.ERROR, eventCode, mapInfo));
            }
        }).start();
    }

    /**
     * Makes one attempt for each entry in the action's delay list, in order, and sleeps that delay
     * before sending. For example, delays [0, 30, 60] send ei=0 at once, then ei=1 about 30 s
     * later with ead near 30, then ei=2 with ead near 90, unless an earlier attempt succeeded. An
     * empty delay list sends nothing.
     */
    public static void sendActionEvent(final ActionBean action, final String externalAppId) {
        final String eventCode = action.getActionType().toString();
        final Map<String, String> baseMapInfo = new LinkedHashMap<>();
        baseMapInfo.put("eai", externalAppId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                long startTimeMs = System.currentTimeMillis();
                int eventIndex = 0;
                for (Integer delayS : action.getListDelaysS()) {
                    // Each attempt copies the base map so per-attempt keys do not carry over into
                    // later attempts.
                    Map<String, String> mapInfo = new LinkedHashMap<>(baseMapInfo);
                    mapInfo.put("ei", String.valueOf(eventIndex));
                    long delayMs = delayS * 1000;
                    // The delay is dispersed by the action's dispersion, but a negative result is
                    // ignored and the plain delay in milliseconds is kept.
                    long randomDispersedDelayMs = NumberUtils.randomLongInInterval(delayMs, action.getDelayDispersion());
                    if (randomDispersedDelayMs >= 0) {
                        delayMs = randomDispersedDelayMs;
                    }
                    try {
                        Thread.sleep(delayMs);
                    } catch (InterruptedException ex) {
                        // An interruption only cuts the wait short; the attempt is still sent.
                        LogUtils.log(getClass(), "Exception caught while sleeping {delayMs=" + delayMs + ", ex=" + ex + "}");
                    }
                    // ead is measured from the thread's start, not from this delay, so it includes
                    // all earlier sleeps plus the time spent in earlier requests.
                    int accDelayS = (int) ((System.currentTimeMillis() - startTimeMs) / 1000);
                    mapInfo.put("ead", String.valueOf(accDelayS));
                    final MyHttpResponse httpResponse = RequestExecutor.execute(new EventServerRequest(EventTypeEnum.ACTION, eventCode, mapInfo));
                    // Success needs both a successful response and a JSON body; otherwise the
                    // index advances and the next delay is tried.
                    if (httpResponse.isSuccessful() && StringUtils.isValidJson(httpResponse.getBody())) {
                        LogUtils.log(getClass(), "Event response successful {eventIndex=" + eventIndex + ", accDelayS=" + accDelayS + "}, skipping retries");
                        break;
                    }
                    eventIndex++;
                }
            }
        }).start();
    }

}

package com.calribex.gorgon.sdk.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.calribex.gorgon.sdk.ad.AdBanner;
import com.calribex.gorgon.sdk.util.LogUtils;

import java.lang.ref.WeakReference;

/**
 * Banner view wrapping a single image button. It is hidden and shown through alpha, and it reports
 * clicks through a weakly held onClickEvent listener.
 */
public class GorgonWidgetView extends FrameLayout {

    /**
     * {@link Context} of the application passed to the constructor.
     */
    protected Context appContext;

    /**
     * Internal representation of the banner object.
     */
    protected AdBanner ad;

    /**
     * Internal representation of the ImageButton which will be used to place an image onto.
     */
    protected ImageView imageView;

    /******************************************************************************************
     *                                                                                        *
     *                                     ENCOMPASSES                                        *
     *                                                                                        *
     ******************************************************************************************/

    // *** CONSTRUCTORS *************************************************************************

    public GorgonWidgetView(@NonNull Context appContext) {
        super(appContext);
        setUp(appContext);
    }

    public GorgonWidgetView(@NonNull Context appContext, @Nullable AttributeSet attrs) {
        super(appContext, attrs);
        setUp(appContext);
    }

    public GorgonWidgetView(@NonNull Context appContext, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(appContext, attrs, defStyleAttr);
        setUp(appContext);
    }

    /**
     * This method will be invoked by all of the constructors in order to add an
     * ImageButton onto the view.
     *
     * @param appContext
     *      The app context passed through the `Activity`
     */
    protected void setUp(Context appContext) {
        // Each view keeps its own context, so none outlives the Activity that holds its view.
        this.appContext = appContext;

        // Removing previously added views
        if (getChildCount() != 0) {
            // Lets setUp run again without stacking a second image button.
            removeAllViews();
        }

        // An ImageButton is kept in an ImageView field. Only ImageView methods are used on it.
        this.imageView = new ImageButton(appContext);
        this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.imageView.setBackgroundColor(Color.TRANSPARENT);
        addView(this.imageView);

        this.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ad == null) {
                    LogUtils.log(getClass(), "Unable to process BANNER click due to null ad}");
                } else {
                    // The click URL is opened in a new task, which a context that is not an Activity
                    // requires.
                    appContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getClickUrl()))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                    /* --------------------------------------------------------
                     * CALLBACK
                     * --------------------------------------------------------
                     * The callback stored as a weak reference on this class is
                     * run on the UI thread as soon as a click on the widget has
                     * been triggered.
                     */
                    if (onClickEventRef != null && onClickEventRef.get() != null &&
                        appContext != null) {

                        // Posted through this view, so any context the view was built with works.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                onClickEventRef.get().onClickEvent();
                            }
                        });
                    }
                }
            }
        });
        // Starts hidden. Alpha 0 only hides the button and does not stop it receiving clicks,
        // which the null-ad check covers whenever no ad is shown.
        setAlpha(0.0f);
    }

    /******************************************************************************************
     *                                                                                        *
     *                                    DISPLAY LOGIC                                       *
     *                                                                                        *
     ******************************************************************************************/

    public void showOrUpdate(AdBanner ad, Bitmap bitmap) {

        // No ad, doing nothing
        if (ad == null) {
            LogUtils.log(getClass(), "Unable to update BANNER due to null ad}");

        // No bitmap, doing nothing
        } else if (bitmap == null) {
            LogUtils.log(getClass(), "Unable to update BANNER due to null bitmap}");

        // Updating banner
        } else {

            // Bitmap
            this.ad = ad;
            imageView.setImageBitmap(bitmap);

            // Width / height
            FrameLayout.LayoutParams imageLayoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            // A non-positive ad size gives -1, which equals LayoutParams.MATCH_PARENT. For
            // example, 50 dp at 320 dpi is 100 px.
            imageLayoutParams.width = (int) convertDpToPixels(
                this.ad.getResourceWidth(), appContext.getResources().getDisplayMetrics());
            imageLayoutParams.height = (int) convertDpToPixels(
                this.ad.getResourceHeight(), appContext.getResources().getDisplayMetrics());
            imageView.setLayoutParams(imageLayoutParams);
            setAlpha(1.0f);
        }
    }

    public boolean isShowing(){
        // Visibility is tracked only through alpha, so anything else changing alpha changes this
        // result.
        return (getAlpha() > 0 ? true : false);
    }

    public void dismiss() {
        setAlpha(0.0f);
        this.ad = null;
    }

    /******************************************************************************************
     *                                                                                        *
     *                                        HELPERS                                         *
     *                                                                                        *
     ******************************************************************************************/

    protected float convertDpToPixels(int sizeDp, DisplayMetrics displayMetrics) {
        if (sizeDp > 0) {
            // 160 dpi is the baseline density. At 480 dpi the factor is 3.0.
            return sizeDp * (displayMetrics.densityDpi / 160f);
        } else {
            return -1;
        }
    }

    protected float convertPixelsToDp(int sizePx, DisplayMetrics displayMetrics) {
        if (sizePx > 0) {
            // This is the inverse of convertDpToPixels. For example, 300 px at 480 dpi is 100 dp,
            // and non-positive input gives -1.
            return sizePx / (displayMetrics.densityDpi / 160f);
        } else {
            return -1;
        }
    }

    /******************************************************************************************
     *                                                                                        *
     *                                     ON CLICK EVENT                                     *
     *                                                                                        *
     ******************************************************************************************/

    /**
     * This interface is made for the sake of handling the callbacks on clicks.
     * Any {@link Object} wishing to get a callback on click will have to implement this
     * interface and register itself through `setOnClickEventListener`.
     */
    public interface onClickEvent { public void onClickEvent(); }

    /**
     * Object representing the callback. Here, a reference to the object on which the 'onClickEvent'
     * interface was implemented will be stored as weak reference, and will be called as soon as
     * a click has been detected on the widget.
     */
    protected WeakReference<onClickEvent> onClickEventRef;

    /**
     * Assigning the reference to the callback (i.e. the calling class)
     *
     * @param Listener
     *      Reference to the object which will have implemented the `OnClickEvent`
     */
    public void setOnClickEventListener(onClickEvent Listener) {
        // Only a weak reference is kept. The caller must hold the listener itself, or it can be
        // collected and clicks will run no callback.
        this.onClickEventRef = new WeakReference<onClickEvent>(Listener);
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        // Plain click listeners on this view are dropped with only a log entry. The internal
        // button's listener, set in setUp, is unaffected.
        LogUtils.log(getClass(), "Please Implement 'setOnClickEventListener' for click callbacks");
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // Touch listeners are dropped the same way, so the widget's own click handling cannot be
        // replaced from outside.
        LogUtils.log(getClass(), "Please Implement 'setOnClickEventListener' for click callbacks");
    }
}

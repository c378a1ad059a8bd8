/*
 * Loads and shows splash and banner ads through the ad SDK held by AdSdkManager, with every caller
 * sharing one instance from getInstance. start resets the splash state, stores the callback,
 * container and context, then requests a splash only when the stored "tou_channel" preference is
 * non-empty; otherwise it reports "noAd". Splash outcomes reach the callback tagged "touSplash"
 * with code -1024, and state records the latest one. initBanner hides the given layout, stores its
 * context and requests express banners; the first banner returned is rendered and shown in that
 * layout.
 */
package com.lantetia.wheelsurf.adcommon;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.MainThread;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.lantetia.wheelsurf.tt.MyApplication;
import com.lantetia.wheelsurf.util.PrefsUtil;

import java.util.List;

public class AdHelper {
    /**
     * Created on the first getInstance call and then reused, so the fields below carry over
     * between start and banner calls.
     */
    private static AdHelper instance;
    private AdEventCallback callback;
    /**
     * Set by start or initBanner and used by both loaders to create the ad native, so a later call
     * replaces the context an earlier one stored.
     */
    private Context context;
    private ViewGroup container;
    /**
     * These ids are assigned from outside; an empty splash or banner id makes the matching load
     * return without requesting anything.
     */
    public static String splashCodeId;
    public static String bannerCodeId;
    public static String nativeCodeId;
    /**
     * Latest banner from onNativeExpressAdLoad; the render listener attaches the dislike dialog to
     * this field.
     */
    private TTNativeExpressAd bannerAd;

    public enum CallbackEnum {
        TIMEOUT,
        SHOW,
        CLICK,
        ERROR,
        CLOSE,
        NONE,
    }

    /**
     * Reset to NONE by start; callbacks below fire only while this is not TIMEOUT.
     */
    private CallbackEnum state = CallbackEnum.NONE;

    public interface AdEventCallback {
        void onAdEvent(String type, Object msg, int code);
    }

    /**
     * Only onRenderSuccess acts: it replaces whatever the layout holds with the rendered view and
     * makes it visible.
     */
    private void bindExpressListener(final TTNativeExpressAd expressAd, final RelativeLayout relativeLayout) {
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                relativeLayout.removeAllViews();
                relativeLayout.setVisibility(View.VISIBLE);
                relativeLayout.addView(view);
                DislikeDialogs.DislikeDialog dislikeDialog = new DislikeDialogs.DislikeDialog(relativeLayout.getContext());
                bannerAd.setDislikeDialog(dislikeDialog);
                // Showing the dislike dialog closes the banner right away
                dislikeDialog.setOnShowListener((dialogInterface)->{
                    dialogInterface.dismiss();
                    relativeLayout.removeAllViews();
                    relativeLayout.setVisibility(View.GONE);
                });
            }
        });
    }

    public static AdHelper getInstance() {
        if (instance == null) {
            instance = new AdHelper();
        }
        return instance;
    }

    /**
     * Without a splash id or an initialized SDK, the error is reported at once and no request is
     * made; otherwise the request allows 2000 ms before onTimeout.
     */
    private void loadSplashAd2(final int i2) {
        if (TextUtils.isEmpty(splashCodeId) || !AdSdkManager.isInitialized()) {
            if (callback != null) {
                callback.onAdEvent("touSplash", "no spalsh id", -1024);
            }
            return;
        }
        TTAdNative adNative = AdSdkManager.getAdManager().createAdNative(context);
        adNative.loadSplashAd(new AdSlot.Builder().setCodeId(splashCodeId).setSupportDeepLink(true).setImageAcceptedSize(1080, 1536).build(),
                new TTAdNative.SplashAdListener() {
                    @Override
                    @MainThread
                    public void onError(int code, String message) {
                        // Load failures report the SDK code inside the message text, for example
                        // "onNoAD code = 40001", while the numeric argument stays -1024.
                        if (state != CallbackEnum.TIMEOUT && callback != null) {
                            state = CallbackEnum.ERROR;
                            callback.onAdEvent("touSplash", "onNoAD code = " + code, -1024);
                        }

                    }

                    @Override
                    @MainThread
                    public void onSplashAdLoad(TTSplashAd splashAd) {
                        // A null ad ends here without any callback.
                        if (splashAd == null) {
                            return;
                        }
                        View splashView = splashAd.getSplashView();
                        // Clearing first keeps the splash view as the container's only child.
                        container.removeAllViews();
                        container.addView(splashView);
                        splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {
                                if (state != CallbackEnum.TIMEOUT && callback != null) {
                                    state = CallbackEnum.CLICK;
                                    callback.onAdEvent("touSplash", "click", -1024);
                                }

                            }

                            @Override
                            public void onAdShow(View view, int type) {
                                // Records the show time as milliseconds since the epoch, stored as
                                // a decimal string.
                                PrefsUtil.putString(MyApplication.getAppContext(), "last_ad_time", System.currentTimeMillis() + "");
                                // Showing only updates state; no callback is sent.
                                state = CallbackEnum.SHOW;
                            }

                            @Override
                            public void onAdSkip() {
                                if (state != CallbackEnum.TIMEOUT && callback != null) {
                                    state = CallbackEnum.CLOSE;
                                    callback.onAdEvent("touSplash", "closed", -1024);
                                }
                            }

                            @Override
                            public void onAdTimeOver() {
                                // The countdown ending is handled exactly like a skip, so the
                                // caller receives "closed" in both cases.
                                onAdSkip();
                            }
                        });
                    }

                    @Override
                    @MainThread
                    public void onTimeout() {
                        if (state != CallbackEnum.TIMEOUT && callback != null) {
                            // A timeout is recorded as ERROR and reported as "onNoAD", without a
                            // code.
                            state = CallbackEnum.ERROR;
                            callback.onAdEvent("touSplash", "onNoAD", -1024);
                        }

                    }
                }, 2000);
    }

    public void initBanner(RelativeLayout bannerContainer, int position) {
        // Kept hidden until a banner renders; the context is stored before loading because
        // loadBannerAd creates the ad native from it.
        bannerContainer.setVisibility(View.GONE);
        this.context = bannerContainer.getContext();
        loadBannerAd(bannerContainer, position);
    }

    public void start(ViewGroup viewGroup, AdEventCallback adEventCallback) {
        state = CallbackEnum.NONE;
        callback = adEventCallback;
        container = viewGroup;
        context = viewGroup.getContext();
        // A missing or empty channel preference skips the splash entirely.
        if (!TextUtils.isEmpty(PrefsUtil.getString(MyApplication.getAppContext(), "tou_channel")))
            loadSplashAd2(0);
        else {
            if(callback != null)
            callback.onAdEvent("noAd", "noAd", -1024);
        }
    }

    public void loadBannerAd(final RelativeLayout bannerContainer, int position) {
        if (bannerContainer == null || !AdSdkManager.isInitialized()) {
            return;
        }
        TTAdNative adNative = AdSdkManager.getAdManager().createAdNative(context);
        if (TextUtils.isEmpty(bannerCodeId)) {
            return;
        }
        // The container's context must be an Activity for this cast to succeed.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) bannerContainer.getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Width in dp is pixels divided by density, for example 1080 / 3.0 = 360 dp.
        float screenWidthInDp = displayMetrics.widthPixels / displayMetrics.density;
        // If the reported width is zero, 500 dp is used instead.
        if (screenWidthInDp == 0) {
            screenWidthInDp = 500.0f;
        }
        // Up to three ads are requested, but only the first one returned is shown.
        adNative.loadBannerExpressAd(new AdSlot.Builder()
                .setCodeId(bannerCodeId) //你的广告位id
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(screenWidthInDp, 50)
                .setImageAcceptedSize(640, 320)
                .build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // On failure the container is emptied; when reached through initBanner it also
                // stays hidden.
                bannerContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.size() == 0) {
                    return;
                }
                bannerAd = list.get(0);
                bindExpressListener(bannerAd, bannerContainer);
                bannerAd.render();
            }
        });
    }
}

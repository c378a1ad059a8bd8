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

/**
 * Holds one shared instance, created on the first getInstance call. start replaces its callback,
 * container and context, and resets its state.
 */
public class AdHelper {
    private static AdHelper instance;
    private AdEventCallback callback;
    private Context context;
    private ViewGroup container;
    public static String splashCodeId;
    public static String bannerCodeId;
    public static String nativeCodeId;
    private TTNativeExpressAd bannerAd;

    public static TTNativeExpressAd getBannerAd(AdHelper adHelper) {
        return adHelper.bannerAd;
    }

    public static TTNativeExpressAd setBannerAd(AdHelper adHelper, TTNativeExpressAd tTNativeExpressAd) {
        adHelper.bannerAd = tTNativeExpressAd;
        return tTNativeExpressAd;
    }

    public static void bindBannerAd(AdHelper adHelper, TTNativeExpressAd tTNativeExpressAd, RelativeLayout relativeLayout) {
        adHelper.bindExpressListener(tTNativeExpressAd, relativeLayout);
    }

    /**
     * Splash progress. Once state is TIMEOUT, the error, click, skip and timeout handlers send
     * nothing more.
     */
    public enum CallbackEnum {
        TIMEOUT,
        SHOW,
        CLICK,
        ERROR,
        CLOSE,
        NONE,
    }

    private CallbackEnum state = CallbackEnum.NONE;

    public static CallbackEnum getState(AdHelper adHelper) {
        return adHelper.state;
    }

    public static CallbackEnum setState(AdHelper adHelper, CallbackEnum callbackEnum) {
        adHelper.state = callbackEnum;
        return callbackEnum;
    }

    public static AdEventCallback getCallback(AdHelper adHelper) {
        return adHelper.callback;
    }

    public static ViewGroup getContainer(AdHelper adHelper) {
        return adHelper.container;
    }

    public interface AdEventCallback {
        void onAdEvent(String str, Object obj, int i);
    }

    /**
     * The container is made visible only here, after rendering succeeds. Any earlier content is
     * removed first so re-rendering does not stack views.
     */
    private void bindExpressListener(final TTNativeExpressAd tTNativeExpressAd, final RelativeLayout relativeLayout) {
        tTNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
            }

            @Override
            public void onAdShow(View view, int i) {
            }

            @Override
            public void onRenderFail(View view, String str, int i) {
            }

            @Override
            public void onRenderSuccess(View view, float f2, float f3) {
                relativeLayout.removeAllViews();
                relativeLayout.setVisibility(View.VISIBLE);
                relativeLayout.addView(view);
                DislikeDialogs.DislikeDialog dislikeDialog = new DislikeDialogs.DislikeDialog(relativeLayout.getContext());
                AdHelper.getBannerAd(AdHelper.this).setDislikeDialog(dislikeDialog);
                // Showing the dislike dialog closes the banner right away
                dislikeDialog.setOnShowListener((dialogInterface)->{
                    dialogInterface.dismiss();
                    relativeLayout.removeAllViews();
                    relativeLayout.setVisibility(View.GONE);
                });
            }
        });
        tTNativeExpressAd.getInteractionType();
    }

    /**
     * Lazy creation without synchronization, so it relies on being called from one thread.
     */
    public static AdHelper getInstance() {
        if (instance == null) {
            instance = new AdHelper();
        }
        return instance;
    }

    /**
     * Every event reports code -1024; only the message string tells the outcomes apart.
     */
    private void loadSplashAd2(final int i2) {
        // With no splash code id or an uninitialized SDK, this fails at once through the callback
        // and loads nothing.
        if (TextUtils.isEmpty(splashCodeId) || !AdSdkManager.isInitialized()) {
            if (callback != null) {
                callback.onAdEvent("touSplash", "no spalsh id", -1024);
            }
            return;
        }
        TTAdNative tTAdNative = AdSdkManager.getAdManager().createAdNative(AdHelper.this.context);
        tTAdNative.loadSplashAd(new AdSlot.Builder().setCodeId(AdHelper.splashCodeId).setSupportDeepLink(true).setImageAcceptedSize(1080, 1536).build(),
                new TTAdNative.SplashAdListener() {
                    @Override
                    @MainThread
                    public void onError(int i2, String str) {
                        if (AdHelper.this.getState(AdHelper.this) != CallbackEnum.TIMEOUT
                                && AdHelper.this.getCallback(AdHelper.this) != null) {
                            AdHelper.setState(AdHelper.this, CallbackEnum.ERROR);
                            AdHelper.this.getCallback(AdHelper.this).onAdEvent("touSplash", "onNoAD code = " + i2, -1024);
                        }

                    }

                    @Override
                    @MainThread
                    public void onSplashAdLoad(TTSplashAd tTSplashAd) {
                        // A null ad returns without any callback, so the caller hears nothing for
                        // this load.
                        if (tTSplashAd == null) {
                            return;
                        }
                        View splashView = tTSplashAd.getSplashView();
                        AdHelper.this.getContainer(AdHelper.this).removeAllViews();
                        AdHelper.this.getContainer(AdHelper.this).addView(splashView);
                        tTSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int i) {
                                if (AdHelper.this.getState(AdHelper.this) != CallbackEnum.TIMEOUT
                                        && AdHelper.this.getCallback(AdHelper.this) != null) {
                                    AdHelper.setState(AdHelper.this, CallbackEnum.CLICK);
                                    AdHelper.this.getCallback(AdHelper.this).onAdEvent("touSplash", "click", -1024);
                                }

                            }

                            @Override
                            public void onAdShow(View view, int i) {
                                // Stores the show time in epoch milliseconds as a string. The
                                // state is set to SHOW even when it was TIMEOUT.
                                PrefsUtil.putString(MyApplication.getAppContext(), "last_ad_time", System.currentTimeMillis() + "");
                                AdHelper.setState(AdHelper.this, CallbackEnum.SHOW);
                            }

                            @Override
                            public void onAdSkip() {
                                if (AdHelper.this.getState(AdHelper.this) != CallbackEnum.TIMEOUT
                                        && AdHelper.this.getCallback(AdHelper.this) != null) {
                                    AdHelper.setState(AdHelper.this, CallbackEnum.CLOSE);
                                    AdHelper.this.getCallback(AdHelper.this).onAdEvent("touSplash", "closed", -1024);
                                }
                            }

                            @Override
                            public void onAdTimeOver() {
                                // The countdown ending is reported the same way as a skip, as
                                // "closed".
                                onAdSkip();
                            }
                        });
                    }

                    @Override
                    @MainThread
                    public void onTimeout() {
                        // An SDK timeout is recorded as ERROR, not TIMEOUT.
                        if (AdHelper.this.getState(AdHelper.this) != CallbackEnum.TIMEOUT
                                && AdHelper.this.getCallback(AdHelper.this) != null) {
                            AdHelper.setState(AdHelper.this, CallbackEnum.ERROR);
                            AdHelper.this.getCallback(AdHelper.this).onAdEvent("touSplash", "onNoAD", -1024);
                        }

                    }
                }, 2000);
    }

    /**
     * Hidden first; the container appears only once a banner renders. This also sets the context
     * that loadBannerAd uses.
     */
    public void initBanner(RelativeLayout bannerContainer, int position) {
        bannerContainer.setVisibility(View.GONE);
        this.context = bannerContainer.getContext();
        loadBannerAd(bannerContainer, position);
    }

    /**
     * A non-empty "tou_channel" preference is what enables the splash. Without it the caller gets
     * "noAd" straight away.
     */
    public void start(ViewGroup viewGroup, AdEventCallback adEventCallback) {
        state = CallbackEnum.NONE;
        callback = adEventCallback;
        container = viewGroup;
        context = viewGroup.getContext();
        if (!TextUtils.isEmpty(PrefsUtil.getString(MyApplication.getAppContext(), "tou_channel")))
            loadSplashAd2(0);
        else {
            if(callback != null)
            callback.onAdEvent("noAd", "noAd", -1024);
        }
    }

    /**
     * Uses the stored context, so initBanner or start must have run first. The container's context
     * must be an Activity because of the cast below.
     */
    public void loadBannerAd(final RelativeLayout bannerContainer, int position) {
        if (bannerContainer == null || !AdSdkManager.isInitialized()) {
            return;
        }
        TTAdNative tTAdNative = AdSdkManager.getAdManager().createAdNative(context);
        if (TextUtils.isEmpty(bannerCodeId)) {
            return;
        }
        DisplayMetrics tTDisplayMetric = new DisplayMetrics();
        ((Activity) bannerContainer.getContext()).getWindowManager().getDefaultDisplay().getMetrics(tTDisplayMetric);
        float tTScreenWidthInDp = tTDisplayMetric.widthPixels / tTDisplayMetric.density;
        // A zero reading falls back to 500 so the requested width is never zero.
        if (tTScreenWidthInDp == 0) {
            tTScreenWidthInDp = 500.0f;
        }
        // Up to three ads are requested, but only the first one is kept and rendered.
        tTAdNative.loadBannerExpressAd(new AdSlot.Builder()
                .setCodeId(bannerCodeId) //你的广告位id
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(tTScreenWidthInDp, 50)
                .setImageAcceptedSize(640, 320)
                .build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i2, String str) {
                // Clears the container but leaves its visibility unchanged.
                bannerContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // A null or empty list is ignored, and the previous banner ad stays in place.
                if (list == null || list.size() == 0) {
                    return;
                }
                AdHelper.setBannerAd(AdHelper.this, list.get(0));
                AdHelper.bindBannerAd(AdHelper.this, AdHelper.this.getBannerAd(AdHelper.this), bannerContainer);
                AdHelper.getBannerAd(AdHelper.this).render();
            }
        });
    }
}

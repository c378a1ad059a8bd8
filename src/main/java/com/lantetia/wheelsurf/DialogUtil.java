/*
 * Shows the pay dialog and, once its confirm button is pressed, runs a WeChat login through
 * LoginUtil and then an order prepayment through PayUtil. Both successful paths end by setting
 * MyApplication.good and storing the same flag under the MMKV key "good", so the unlock is kept
 * across restarts. The login callback decides whether to restore the flag directly or to start
 * payment. Login failure only shows a toast.
 */
package com.lantetia.wheelsurf;

import android.app.Activity;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.lantetia.wheelsurf.tt.MyApplication;
import com.lantetia.wheelsurf.util.ToastUtils;
import com.tencent.mmkv.MMKV;
import com.umeng.socialize.bean.SHARE_MEDIA;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class DialogUtil {
    public static void show(Activity activity){
        new PayDialog(activity,new PayDialog.Confrim() {
            @Override
            public void confrim() {
                LoginUtil.INSTANCE.login(activity, SHARE_MEDIA.WEIXIN, new Function1<Integer, Unit>() {
                    @Override
                    public Unit invoke(Integer integer) {
                        // A login result of 1 restores the privileged flag without paying; any
                        // other value falls through to building an order.
                        if (integer==1){
                            MyApplication.good =true;
                            MMKV.defaultMMKV().encode("good",true);
                            ToastUtils.show("欢迎回来，尊敬的特权用户");
                            return null;
                        }
                        ToastUtils.show("登录成功,正在启用微信支付...");
                        // The amount comes from MyApplication.price with dots and then zeros
                        // deleted, so the default "4.98" becomes "498".
                        OrderBean order = new OrderBean("解锁吸烟报告",
                                MyApplication.price.replace(".","").replace("0",""));
                        PayUtil.INSTANCE.prePay(activity,order, new Function1<Long, Unit>() {
                            @Override
                            public Unit invoke(Long aLong) {
                                // A callback value of 0 ends here and leaves the flag untouched;
                                // any other value continues to the unlock.
                                if (aLong==0) return null;
                                BmobUser bmobUser=BmobUser.getCurrentUser(BmobUser.class);
                                // Before the update, the current user gets an email built from the
                                // current millisecond time, so each call writes a different value.
                                bmobUser.setEmail("abc"+System.currentTimeMillis()+"@126.com");
                                bmobUser.update(new UpdateListener() {
                                    @Override
                                    public void done(BmobException e) {
                                        MyApplication.good =true;
                                        MMKV.defaultMMKV().encode("good",true);
                                    }
                                });
                                return null;
                            }
                        }, new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                ToastUtils.show("正在查询支付结果...");
                                return null;
                            }
                        });
                        return null;
                    }
                }, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        ToastUtils.show("登录失败");
                        return null;
                    }
                });
            }
        }).show();
    }
}

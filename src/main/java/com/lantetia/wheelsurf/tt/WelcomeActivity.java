/*
 * Start screen that chooses between the privacy-policy dialog and going straight to MainActivity.
 * When the stored isPrivate flag is empty the dialog is shown. Accepting stores a timestamp and
 * the flag, calls MyApplication.init and opens MainActivity, while declining only closes the
 * screen. Otherwise MainActivity opens after a one-second delay. Each path that closes the screen
 * goes through finishSelf, which finishes it 200 ms later.
 */
package com.lantetia.wheelsurf.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.lantetia.wheelsurf.util.PreferencesUtils;
import com.lantetia.wheelsurf.view.PrivatePolicyDialog;
import com.qiyinruanjian.jieyan.R;

public class WelcomeActivity extends AppCompatActivity {


    private Context context;
    private PrivatePolicyDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).init();
        setContentView(R.layout.activity_welcome);
        context = this;
        initView();

    }

    protected void initView() {

        // When an existing task is brought to the front, this screen finishes at once so the
        // task's current screen shows again instead of the welcome flow.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        String flag = PreferencesUtils.getString(context, PreferencesUtils.isPrivate, "");
        // Any non-empty value counts as accepted; ok() writes "1".
        if (flag.isEmpty()) {
            showPrivate();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                    finishSelf();
                }
            }, 1000);


        }
    }

    private void showPrivate() {
        dialog = new PrivatePolicyDialog(context);
        dialog.setClick(new PrivatePolicyDialog.Click() {
            @Override
            public void ok() {
                // The acceptance time is stored under Smokeless before the policy is marked
                // accepted, and MyApplication.init runs here only after the user accepts.
                PreferencesUtils.putLong(context, PreferencesUtils.Smokeless, System.currentTimeMillis());
                PreferencesUtils.putString(context, PreferencesUtils.isPrivate, "1");
                dialog.dismiss();
                MyApplication.init(WelcomeActivity.this);
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                finishSelf();

            }

            @Override
            public void cancel() {
                dialog.dismiss();
                finishSelf();
            }
        });
        dialog.show();

    }

    public void finishSelf() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 200);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}

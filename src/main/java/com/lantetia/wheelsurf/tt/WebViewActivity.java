/*
 * Shows the page passed in the "url" intent extra inside a WebView, keeping link navigation in
 * this screen and putting page titles into the header. The first back button and the hardware back
 * key step back through the page history before leaving; the second back button always closes.
 * onDestroy takes the WebView apart before the activity is destroyed.
 */
package com.lantetia.wheelsurf.tt;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.qiyinruanjian.jieyan.R;

public class WebViewActivity extends AppCompatActivity {


    private WebView webView;
    private TextView titleView;
    private String url;

    public void initViews() {
        ImmersionBar.with(this).statusBarDarkFont(false).init();
        // Goes back one page while history exists, and finishes only from the first page.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else
                    finish();
            }
        });

        // Closes the screen directly, whatever the page history.
        findViewById(R.id.iv_back2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The url comes only from the intent; no other source is checked.
        url = getIntent().getStringExtra("url");
        webView = findViewById(R.id.wv_webview);
        // If activity_webview has no view with this id, titleView is null and onReceivedTitle fails.
        titleView = findViewById(R.id.title);

        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleView.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initViews();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Blanks the content and clears history, then detaches the view from its parent before
            // destroy, and nulls the field so onDestroy's null check skips this teardown on any
            // repeat call.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按下的如果是BACK，且网页可以后退，则在网页内后退
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}

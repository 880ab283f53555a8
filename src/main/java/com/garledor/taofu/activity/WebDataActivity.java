/*
 * Shows the user agreement or the privacy policy in a WebView under a title bar whose left button
 * closes the screen. The "type" extra picks the page: 1 chooses the user agreement, and any other
 * value chooses the privacy policy. initWebView applies the WebView settings and then loads the
 * chosen address.
 */
package com.garledor.taofu.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garledor.taofu.BaseActivity;
import com.garledor.taofu.R;
import com.garledor.taofu.bean.param.ParamType;

public class WebDataActivity extends BaseActivity {

    WebView richPreView;
    TextView title_center;
    View title_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_diarys);
        richPreView = findViewById(R.id.showdiarys);
        title_center = findViewById(R.id.title_center);
        title_left = findViewById(R.id.title_left);
        title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ParamType paramType = new ParamType();
        // A missing extra falls back to 1, so this screen shows the user agreement unless the
        // caller passes another value.
        paramType.Type = getIntent().getIntExtra("type", 1);
        if (paramType.Type == 1) {
            title_center.setText("用户协议");
            initWebView(richPreView, "https://app.example/userservice.html");
        } else {
            title_center.setText("隐私政策");
            initWebView(richPreView, "https://app.example/privacy.html");
        }

    }

    /**
     * A null url applies the settings but loads nothing.
     */
    private void initWebView(WebView webView, String url) {
        WebSettings webSettings = webView.getSettings();
        // Overview mode together with the single-column layout fits page content to the screen
        // width instead of the page's own width.
        webSettings.setLoadWithOverviewMode(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);
        // A plain WebViewClient makes links load inside this WebView rather than being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //排版适应屏幕

        if (url == null){
            return;
        }
        webView.loadUrl(url);
    }
}

/*
 * Loads the page named by the key_url extra into a WebView after resolving it through
 * URLConstant.resolve, with JavaScript on and text zoomed to 80 percent. The title bar reads
 * 加载中... until a page finishes loading, then shows that page's own title.
 */
package com.norbenor.carrental.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.network.URLConstant;
import com.norbenor.carrental.ui.BaseActivity;

public class Act_WebView extends BaseActivity {
    private ImageView returnbtn;
    private TextView titlebar;
    private WebView webView;

    private void initViews(){
        returnbtn = (ImageView) findViewById(R.id.top_title_back);
        titlebar = (TextView) findViewById(R.id.top_title_title);
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings=webView.getSettings();

        webSettings.setTextZoom(80);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        titlebar.setText("加载中...");
        // Setting a WebViewClient keeps followed links inside this WebView, and onPageFinished
        // fires for each load, so the title follows the current page.
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                titlebar.setText(view.getTitle());
            }
        });
        String urladdress = getIntent().getStringExtra("key_url");
        // When the extra is missing or empty, nothing loads and the title keeps its loading text.
        if(!TextUtils.isEmpty(urladdress)){
            webView.loadUrl(URLConstant.resolve(urladdress));
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);
        initViews();
    }

    public void onTitleViewClick(View v){
        finish();
    }
}

/*
 * Shows the store's chat page in a WebView built in code and added to fl_crisp_container, where it
 * fills the container. The address is CHAT_PAGE followed by the CrispChatID from the stored
 * settings, which is empty on a fresh install. The activity registers with App so that CloseAll
 * can finish it.
 */
package com.zallenix.eshopapp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The store's Crisp chat, for the saved CrispChatID, in a web view inside fl_crisp_container.
 */
public class CrispChatActivity extends AppCompatActivity {
    public static final String CHAT_PAGE = "https://go.crisp.chat/chat/embed/?website_id=";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crisp_chat);
        Tools.ForceRTLIfSupported(this);
        App.AddForm(this);

        WebView webView = new WebView(this);
        // Scripting and DOM storage are turned on for the page. The plain WebViewClient keeps page
        // navigation inside this view rather than passing it to a browser.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        ((FrameLayout) findViewById(R.id.fl_crisp_container)).addView(webView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webView.loadUrl(CHAT_PAGE + Tools.GetConfigSetting(this).CrispChatID);
    }
}

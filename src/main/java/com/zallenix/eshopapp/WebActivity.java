/*
 * Opens content passed in the intent. If "isurl" is true or absent, the "url" extra goes to an
 * external ACTION_VIEW viewer and this activity finishes; otherwise the extra is loaded into an
 * AdvancedWebView as HTML. Lifecycle and activity-result events are forwarded to the web view,
 * leaving takes two back presses close together, and the activity closes itself when a page with
 * one fixed address starts loading.
 */
package com.zallenix.eshopapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Toast;

import im.delight.android.webview.AdvancedWebView;

public class WebActivity extends Activity implements AdvancedWebView.Listener {
    /**
     * These defaults apply when the intent has no "url" or "isurl" extra.
     */
    private String URL = "";
    private Boolean IsURL = true;
    /**
     * Milliseconds within which a second back press must follow the first.
     */
    private int waitingTime=1000;
    /**
     * Counts back presses in the current waiting window; the timer resets it to 0.
     */
    private int ExitForm=0;
    private CountDownTimer cntr;
    private AdvancedWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        try{
            Bundle extras =getIntent().getExtras();
            if (extras!=null && extras.size()>0){
                if (extras.containsKey("url"))
                    this.URL = extras.getString("url");
                if (extras.containsKey("isurl"))
                    this.IsURL=extras.getBoolean("isurl",true);
            }

            mWebView = findViewById(R.id.webview);
            mWebView.setListener(this, this);
            // A URL is handed to an external viewer; otherwise the extra holds HTML to show here
            if (IsURL){
                this.finish();
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.URL ));
                startActivity(webIntent);
            }else{
                mWebView.loadHtml(this.URL);
            }
        }catch(Exception ex){
            Toast.makeText(this,ex.getMessage(),Toast.LENGTH_LONG).show();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded so the web view resumes, pauses and is destroyed along with the activity. On
        // pause and destroy the view is told before super runs.
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        mWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mWebView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Passed on so the web view receives results for requests it started.
        mWebView.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // A false result from the web view's own back handling returns here without counting, so a
        // press counts only when that call returns true.
        if (!mWebView.onBackPressed()) { return; }
        // A second back press within waitingTime closes the activity
        this.ExitForm++;
        // Example: the first press sets ExitForm to 1 and starts a 1000 ms timer. A second press
        // 400 ms later makes it 2 and calls super.onBackPressed(). Waiting past 1000 ms instead
        // lets onFinish reset it to 0.
        if (this.ExitForm>1)
            super.onBackPressed();

        // The running timer is cancelled, so each press restarts the full window.
        if (cntr!=null)
            cntr.cancel();
        // Ticks every 100 ms, but only onFinish does anything.
        cntr = new CountDownTimer(waitingTime, 100) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                ExitForm=0;
            }
        };
        cntr.start();
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        // The address is lowercased, so the match ignores case. Once it matches, the activity
        // closes as that page starts loading.
        if (url.toLowerCase().contains("http://myserver/app/order/payed"))
            finish();
    }

    /**
     * Finished pages, page errors, download requests and external page requests get no handling
     * here.
     */
    @Override
    public void onPageFinished(String url) {

    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
    }

    @Override
    public void onExternalPageRequest(String url) {
    }
}

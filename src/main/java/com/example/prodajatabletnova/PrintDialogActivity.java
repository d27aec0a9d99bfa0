/*
 * Opens a fixed print dialog page in a WebView with JavaScript enabled and a
 * PrintDialogJavaScriptInterface exposed to it as AndroidPrintDialog. A scan result returned with
 * request code 65743 and RESULT_OK replaces the page only when it passes isPrintDialogHost.
 */
package com.example.prodajatabletnova;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import app.dialog.BaseActivity;

import bridge.PrintDialogJavaScriptInterface;

import handlers.PrintDialogWebViewClient;

public class PrintDialogActivity extends BaseActivity {
    private static final String PRINT_DIALOG_URL = "https://www.google.com/cloudprint/dialog.html";

    public WebView webView;

    /**
     * Accepts only https URLs whose host equals the fixed page's host, ignoring case and
     * surrounding spaces. Path and query are not checked, and null gives false.
     */
    private static boolean isPrintDialogHost(String url) {
        if (url == null) return false;
        Uri target = Uri.parse(url.trim());
        String host = Uri.parse(PRINT_DIALOG_URL).getHost();
        return "https".equalsIgnoreCase(target.getScheme())
                && target.getHost() != null
                && target.getHost().equalsIgnoreCase(host);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 65743) {
            if (resultCode == RESULT_OK) {
                String contents = intent.getStringExtra("SCAN_RESULT");
                if (isPrintDialogHost(contents)) {
                    // Loads the trimmed string, the same form that was checked.
                    webView.loadUrl(contents.trim());
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_dialog);
        
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new PrintDialogWebViewClient(this));
        webView.addJavascriptInterface(
            new PrintDialogJavaScriptInterface(), "AndroidPrintDialog");
        webView.loadUrl(PRINT_DIALOG_URL);
    }
    
    

}

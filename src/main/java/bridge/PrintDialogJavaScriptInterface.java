package bridge;

import android.util.Log;
import android.webkit.JavascriptInterface;

/**
 * Most AndroidPrintDialog: stranica dijaloga za ispis njime javlja svoje poruke
 * (PrintDialogWebViewClient ih na nj prosljeđuje).
 */
public final class PrintDialogJavaScriptInterface {

    @JavascriptInterface
    public void onPostMessage(String message) {
        Log.i("PrintDialog", message);
    }
}

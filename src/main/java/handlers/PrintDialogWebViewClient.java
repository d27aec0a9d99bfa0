/*
 * Feeds a document into a web print-dialog page. Once that exact page finishes loading, it reads
 * the intent's data URI through the content resolver and encodes the bytes as base64. It hands
 * them, with the intent type and the "title" extra, to the page's script, then forwards the page's
 * message events to the AndroidPrintDialog bridge.
 */
package handlers;

import android.content.Intent;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import com.example.prodajatabletnova.PrintDialogActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Kad se stranica dijaloga za ispis učita, predaje joj dokument iz namjere zaslona
 * (podaci = datoteka, tip, extra "title") kao base64 i prosljeđuje poruke stranice
 * mostu AndroidPrintDialog.
 */
public final class PrintDialogWebViewClient extends WebViewClient {
    private static final String PRINT_DIALOG_PAGE = "https://www.google.com/cloudprint/dialog.html";

    public final PrintDialogActivity activity;

    public PrintDialogWebViewClient(PrintDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Only the exact dialog URL gets the script; any other page that finishes loading is
        // ignored.
        if (!PRINT_DIALOG_PAGE.equals(url)) {
            return;
        }
        Intent intent = activity.getIntent();
        String content = "";
        try {
            InputStream in = activity.getContentResolver().openInputStream(intent.getData());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The file is read in 16 KB chunks until the stream ends, so the whole file is
            // encoded.
            byte[] buffer = new byte[16384];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            content = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            // On a read error, content stays empty and the page still receives a document, just
            // with no data.
            Log.e("Class ", "My Exe ", e);
        }
        // JSONObject.quote escapes and quotes each value, so the type, title and data become valid
        // JavaScript string literals.
        view.loadUrl("javascript:printDialog.setPrintDocument(printDialog.createPrintDocument("
                + JSONObject.quote(intent.getType()) + "," + JSONObject.quote(intent.getStringExtra("title"))
                + "," + JSONObject.quote(content) + ",\"base64\"))");
        view.loadUrl("javascript:window.addEventListener('message',"
                + "function(evt){window.AndroidPrintDialog.onPostMessage(evt.data)}, false)");
    }
}

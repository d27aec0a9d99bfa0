package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;

import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Enumeration;

import app.handlers.FiscalUtils;
import kotlin.Result;

/**
 * Message dialog, PDF file, certificate signature and shop server request helpers.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    /** Rethrows the exception that a failed coroutine step passed on as its result. */
    public static void throwOnFailure(Object result) throws Throwable {
        if (result instanceof Result.Failure) {
            throw ((Result.Failure) result).exception;
        }
    }

    /** Shows a message dialog with an OK button. */
    public static void showMessage(Context context, String title, String text) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Writes the text (lines separated by '\n', laid out for a fixed-width font) as an A4 PDF
     * named fileName in the ProdajaNP folder of external storage; true when the file was written.
     */
    public static boolean savePdf(Context context, String content, String fileName) {
        File folder = new File(Environment.getExternalStorageDirectory(), "ProdajaNP");
        if (!folder.exists()) folder.mkdirs();
        Document document = new Document(PageSize.A4, 36, 36, 36, 36);
        try (FileOutputStream out = new FileOutputStream(new File(folder, fileName))) {
            PdfWriter.getInstance(document, out);
            document.open();
            Font font = new Font(BaseFont.createFont(BaseFont.COURIER, BaseFont.CP1250, BaseFont.NOT_EMBEDDED), 9);
            for (String line : content.split("\n", -1)) {
                Paragraph paragraph = new Paragraph(11, line.isEmpty() ? " " : line.replace('\u2212', '-'), font);
                document.add(paragraph);
            }
            document.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (document.isOpen()) document.close();
            return false;
        }
    }

    /**
     * Signs the payload (SHA1withRSA) with the private key of the PKCS#12 certificate and returns
     * the MD5 of the signature as 32 lower-case hex digits: the ZKI of a receipt, and the check of
     * a certificate and its password. Returns "" when the certificate can't be opened with the
     * password or has no private key.
     */
    public static String computeSignature(String payload, String password, byte[] p12Bytes) {
        try {
            char[] pass = password.toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(new ByteArrayInputStream(p12Bytes), pass);
            PrivateKey key = null;
            for (Enumeration<String> aliases = keyStore.aliases(); key == null && aliases.hasMoreElements(); ) {
                String alias = aliases.nextElement();
                if (keyStore.isKeyEntry(alias)) key = (PrivateKey) keyStore.getKey(alias, pass);
            }
            if (key == null) return "";
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(key);
            signature.update(payload.getBytes(StandardCharsets.UTF_8));
            byte[] digest = MessageDigest.getInstance("MD5").digest(signature.sign());
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Sends the message to the shop's server at the address typed on PrijenosCServer
     * (FiscalUtils.serverAddress, e.g. "192.168.1.10:8080", or a full http:// address) as an HTTP
     * POST (UTF-8 text) and returns the reply body, trimmed; "#" when there is no connection or
     * reply.
     */
    public static String postToShopServer(String message) {
        String address = FiscalUtils.serverAddress.trim();
        HttpURLConnection connection = null;
        try {
            URL url = new URL(address.startsWith("http") ? address : "http://" + address);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
            byte[] body = message.getBytes(StandardCharsets.UTF_8);
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) reply.write(buffer, 0, n);
                return new String(reply.toByteArray(), StandardCharsets.UTF_8).trim();
            }
        } catch (IOException | IllegalArgumentException e) {
            return "#";
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}

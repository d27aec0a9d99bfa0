/*
 * Background task that posts a SOAP request string over HTTP to a fixed HTTPS address and
 * interprets the reply. postSoapRequest sends the body as UTF-8, joins the response lines,
 * Base64-decodes them with the static table, turns the bytes into a String through
 * FiscalUtils.windows1250Text and passes it through FiscalUtils.rc4Decrypt. doInBackground splits
 * that text on '|' and records either a numeric status or a message in the public fields.
 * onPostExecute does nothing, so callers learn the outcome only from those fields and the returned
 * Boolean.
 */
package app.handlers;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class FiskalTask extends AsyncTask<String, String, Boolean> {
    public String message;
    public int status;

    /* Base64 decoding tables */
    public static final char[] BASE64_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /**
     * Indexed by character code; characters outside the alphabet, including '=', keep the default
     * 0.
     */
    public static final int[] BASE64_DECODE_TABLE = new int[128];

    static {
        // Example: 'A' maps to 0, 'a' to 26 and '/' to 63.
        for (int i = 0; i < BASE64_ALPHABET.length; i++) {
            BASE64_DECODE_TABLE[BASE64_ALPHABET[i]] = i;
        }
    }

    public static String postSoapRequest(String request) throws UnsupportedEncodingException {

        String str = null;

        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://fiscal.example/fiskfull.aspx");

        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(request, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        httpPost.setHeader("Content-Type", "application/soap+xml;charset=UTF-8");
        httpPost.setEntity(stringEntity);

        HttpEntity httpEntity = null;
        try {
            // When the request throws, the entity stays null and the method ends up returning an
            // empty string.
            httpEntity = httpClient.execute(httpPost).getEntity();

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        DataInputStream in = null;
        int i;
        // No decoding happens when there is no entity or it is not streaming; str stays null.
        if ((httpEntity != null)
                && (httpEntity.isStreaming())) {

            try {

                in = new DataInputStream(httpEntity.getContent());

            } catch (IllegalStateException e) {
                e.printStackTrace();
                return "";
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }

            try {
                StringBuilder os = new StringBuilder();

                InputStreamReader is = new InputStreamReader(in);
                BufferedReader reader = new BufferedReader(is);

                String text;
                // Lines are joined without their line breaks, so Base64 text wrapped over several
                // lines decodes as one block.
                while ((text = reader.readLine()) != null) {
                    os.append(text);
                }

                str = os.toString();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Stays "" when no reply text was read.
        String temp = "";
        if (str != null) {

            byte[] decoded;
            byte[] input;
            int padding;
            int oeffset = 0;

            boolean doublePadding = str.endsWith("==");
            if (doublePadding) {
                padding = 2;
            } else {
                padding = str.endsWith("=") ? 1 : 0;
            }
            // Example: 8 characters ending in one '=' give 8 * 3 / 4 - 1 = 5 output bytes.
            int osize = ((str.length() * 3) / 4) - padding;
            decoded = new byte[osize];

            // Each group of four characters yields up to three bytes; the osize checks stop the
            // loop early inside a final padded group.
            for (i = 0; i < str.length(); i += 4) {

                int sb0 = BASE64_DECODE_TABLE[str.charAt(i)];
                int sb1 = BASE64_DECODE_TABLE[str.charAt(i + 1)];
                int neo0, neo1, neo2;
                // The first byte takes all 6 bits of the first character and the top 2 bits of the
                // second.
                neo0 = ((sb0 << 2) | (sb1 >> 4)) & 0xFF;
                decoded[oeffset++] = (byte) neo0;
                if (oeffset >= osize) {
                    break;
                }

                int sb2 = BASE64_DECODE_TABLE[str.charAt(i + 2)];
                // The second byte takes the low 4 bits of the second character and the top 4 of
                // the third.
                neo1 = ((sb1 << 4) | (sb2 >> 2)) & 0xFF;
                decoded[oeffset++] = (byte) neo1;
                if (oeffset >= osize) {
                    break;
                }

                int sb3 = BASE64_DECODE_TABLE[str.charAt(i + 3)];
                // The third byte takes the low 2 bits of the third character and all 6 of the
                // fourth.
                neo2 = ((sb2 << 6) | sb3) & 0xFF;
                decoded[oeffset++] = (byte) neo2;
            }
            input = decoded;
            // The decoded bytes become a String through FiscalUtils.windows1250Text before the
            // rc4Decrypt step.
            temp = FiscalUtils.windows1250Text(input);

            temp = FiscalUtils.rc4Decrypt(temp);
        }

        return temp;
    }

    @Override
    public Boolean doInBackground(String... params) {
        boolean res = false;
        String str = null;
        try {
            str = postSoapRequest(params[0]);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // A null or empty reply leaves status and message untouched and returns false.
        if (str != null && !str.isEmpty()) {

            String[] parts = str.split("\\|");
            // A first field of "4" means the second field is an integer status; for example "4|1"
            // sets status to 1.
            if (parts[0].compareTo("4") == 0) {
                status = Integer.parseInt(parts[1]);
            } else {
                // Any other first field makes the third field the message, or the last field when
                // there are fewer than three; for "2|x", min(2, 1) selects "x".
                message = parts[Math.min(2, parts.length - 1)];
            }
            // true only means a reply was parsed, not which of the two kinds it was.
            res = true;
        }
        return res;
    }

    @Override
    public void onPostExecute(Boolean result) { }
}

/*
 * Runs one fiscal round trip. handleFiscalReply decrypts its argument with FiscalUtils.rc4Decrypt,
 * passes the windows-1250 bytes through ByteCipher.transform and hands the text to
 * postFiscalRequest. That method posts it as SOAP XML over HTTPS, joins the reply body into one
 * string and turns it back into text with decodeBase64, FiscalUtils.windows1250Text and
 * FiscalUtils.rc4Decrypt. The pipe-separated result fills the instance fields according to its
 * first field, while the static members keep no state between calls.
 */
package app.handlers;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;

import app.codec.ByteCipher;

/**
 * Sends fiscal requests to the server and keeps the values of the last reply.
 */
public final class FiscalService
{

    /**
     * Standard Base64 alphabet; each character's index is the 6-bit value it encodes.
     */
    public static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
                    .toCharArray();
    /**
     * Characters outside the alphabet, '=' included, keep the default 0; a char of 128 or more
     * overflows the array.
     */
    public static final int[] DECODE_TABLE = new int[128];
    static {
        for (int i = 0; i < ALPHABET.length; i++) {
            DECODE_TABLE[ALPHABET[i]] = i;
        }
    }

    /**
     * Set from field 2 of a type 1 reply; empty until such a reply arrives.
     */
    public String jir = "";
    /**
     * Set from field 1 of a type 1 reply.
     */
    public String zki = "";
    /**
     * Set from field 1 of a type 3 reply.
     */
    public String thirdValue = "";
    /**
     * Set from field 1 of a type 5 reply.
     */
    public String fourthValue = "";

    /**
     * Decodes a Base64 string.
     */
    public static byte[] decodeBase64(final String cipher)
    {
        int padding = cipher.endsWith("==") ? 2 : cipher.endsWith("=") ? 1 : 0;
        // Every 4 characters carry 3 bytes, minus one per '='; a 24-character input ending in '='
        // gives 24 * 3 / 4 - 1 = 17 bytes.
        int length = (cipher.length() * 3) / 4 - padding;
        byte[] decoded = new byte[length];
        int p = 0;
        // The loop reads four characters per step and skips no whitespace, so the input must be
        // unbroken and a multiple of 4 long.
        for (int pos = 0; pos < cipher.length(); pos += 4)
        {
            int sum1 = DECODE_TABLE[cipher.charAt(pos)];
            int sum2 = DECODE_TABLE[cipher.charAt(pos + 1)];
            // Byte 1 joins all six bits of the first character with the top two of the second.
            decoded[p++] = (byte)((sum1 << 2 | sum2 >> 4) & 0xff);
            if (p >= length)
                break;
            int sum3 = DECODE_TABLE[cipher.charAt(pos + 2)];
            // Byte 2 joins the low four bits of the second character with the top four of the
            // third; stopping at length keeps padding out of the output.
            decoded[p++] = (byte)((sum2 << 4 | sum3 >> 2) & 0xff);
            if (p >= length)
                break;
            int sum4 = DECODE_TABLE[cipher.charAt(pos + 3)];
            // Byte 3 joins the third character's low two bits, kept by the mask, with all six of
            // the fourth.
            decoded[p++] = (byte)((sum3 << 6 | sum4) & 0xff);
        }

        return decoded;
    }

    /**
     * Posts the request to the fiscal server and returns the decoded reply,
     * or an empty string if there is none.
     */
    public static String postFiscalRequest(String request)
    {
        // Timeouts are in milliseconds: up to 5 s to connect and up to 10 s of silence while
        // reading.
        final int connectionTimeout = 5000;
        final int socketTimeout = 10000;
        BasicHttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, connectionTimeout);
        HttpConnectionParams.setSoTimeout(httpParameters, socketTimeout);
        HttpClient client = new DefaultHttpClient(httpParameters);
        HttpPost post = new HttpPost("https://fiscal.example/fiskfull.aspx");
        StringEntity entity = null;
        try
        {
            // A failure here is only logged; entity stays null and the post is still sent.
            entity = new StringEntity(request, HTTP.UTF_8);
        }
        catch(Exception x)
        {
            x.printStackTrace();
        }

        post.setHeader(HTTP.CONTENT_TYPE, "application/soap+xml;charset=UTF-8");
        post.setEntity(entity);
        HttpEntity httpEntity;
        try
        {
            httpEntity = client.execute(post).getEntity();
        }
        catch(ClientProtocolException e)
        {
            // Caught before IOException because it is a subclass; the null entity then leads to an
            // empty return below.
            e.printStackTrace();
            httpEntity = null;
        }
        catch(IOException e)
        {
            e.printStackTrace();
            // Connection and read timeouts arrive as IOException and end here with an empty reply.
            return "";
        }

        DataInputStream dStream;
        if (httpEntity != null && httpEntity.isStreaming())
        {
            try
            {
                InputStream iStream = httpEntity.getContent();
                dStream = new DataInputStream(iStream);
            }
            catch(IllegalStateException e)
            {
                e.printStackTrace();
                return "";
            }
            catch(IOException e)
            {
                e.printStackTrace();
                return "";
            }
        }
        else
            return "";

        String result = null;
        try
        {
            StringBuilder builder = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(dStream));
            String line = null;
            // readLine strips line breaks, so a reply spread over several lines becomes one
            // unbroken Base64 string for decodeBase64.
            while((line = reader.readLine()) != null)
                builder.append(line);
            result = builder.toString();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }

        String decoded = "";
        if (result != null)
        {
            try
            {
                decoded = FiscalUtils.rc4Decrypt(
                        FiscalUtils.windows1250Text(decodeBase64(result)));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return decoded;
    }

    public final void handleFiscalReply(final String request)
    {
        String decrypted = null;
        String response = "";
        try
        {
            decrypted = FiscalUtils.rc4Decrypt(request);
        }
        catch (UnsupportedEncodingException e) { e.printStackTrace(); }

        byte[] cipher = null;
        try
        {
            cipher = ByteCipher.transform(decrypted.getBytes("windows-1250"));
        }
        catch(UnsupportedEncodingException e) { e.printStackTrace(); }
        String result = null;
        try
        {
            result = new String(cipher, "windows-1250");
        }
        catch (UnsupportedEncodingException e) { e.printStackTrace(); }

        response = postFiscalRequest(result);

        // Reply fields are separated by '|', the first one is the reply type
        if (response != "")
        {
            // The pipe is escaped because split takes a regular expression.
            String[] data = response.split("\\|");

            // For example the reply 1|x|y|z sets zki to x and jir to y.
            boolean verificationCheckOk = data[0].compareTo("1") == 0;
            if (verificationCheckOk)
            {
                this.zki = data[1];
                this.jir = data[2];
                String ds = data[3];
            }
            else if (data[0].compareTo("3") == 0)
            {
                this.thirdValue = data[1];
                String ds = data[2];
            }
            else if (data[0].compareTo("5") == 0)
            {
                // Type 5 stores only field 1; type 55 and any other type change none of the four
                // fields.
                this.fourthValue = data[1];
            }
            else if (data[0].compareTo("55") == 0)
            {
                byte[] bytes = decodeBase64(data[1]);
            }
            else
            {
                String text = data[0];
            }
        }
    }
}

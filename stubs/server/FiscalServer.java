// Stand-in for the fiscal server (and licence server) at https://fiscal.example/fiskfull.aspx that
// FiscalService.postFiscalRequest and FiskalTask.postSoapRequest post to. It reads the protocol's
// transport encoding (RC4 of FiscalUtils.rc4Decrypt over windows-1250, then Base64) and answers
// in the reply formats that FiscalService.handleFiscalReply and FiskalTask.doInBackground parse.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

final class FiscalServer {
    static final Charset CP1250 = Charset.forName("windows-1250");
    /** The RC4 key of FiscalUtils.rc4Decrypt, the protocol's transport key. */
    static final byte[] KEY = "PLACEHOLDER".getBytes(StandardCharsets.US_ASCII);

    /** Certificates uploaded with Z6zip, by OIB; receipts of that OIB are signed with them. */
    final Map<String, byte[]> certificates = new ConcurrentHashMap<>();

    void handle(HttpExchange ex) throws IOException {
        String reply;
        try {
            reply = answer(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim());
        } catch (RuntimeException e) {
            reply = error("3", "Neispravan zahtjev");
        }
        byte[] out = Base64.getEncoder().encode(rc4(reply.getBytes(CP1250)));
        ex.getResponseHeaders().set("Content-Type", "text/plain");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    String answer(String body) {
        String[] raw = body.split("\\|", -1);
        if (raw.length == 3 && raw[2].equals("Z6zip")) { // FiskalTask posts "b64(rc4(oib))|b64(cert)|Z6zip" as is
            byte[] c = Base64.getMimeDecoder().decode(raw[0]);
            List<List<Character>> cand = candidates(c);
            String oib = search(new char[c.length], cand, 0, c.length, s -> s.matches("\\d{11}"));
            byte[] cert = Base64.getMimeDecoder().decode(raw[1]);
            if (oib == null) return error("0|0", "Nedostaje OIB");
            if (cert.length == 0 || cert[0] != 0x30) return error("0|0", "Nedostaje certifikat");
            certificates.put(oib, cert);
            return "4|1";
        }
        byte[] cipher = Base64.getMimeDecoder().decode(body);
        List<List<Character>> cand = candidates(cipher);
        char[] t = new char[cipher.length];
        for (String[] kind : KINDS) {
            Predicate<String> suffix = s -> s.endsWith("|" + kind[0]);
            String text = search(t, cand, 0, t.length, s -> problem(s, kind) == null);
            if (text == null) text = search(t, cand, 0, t.length, suffix.and(s -> s.split("\\|", -1).length == Integer.parseInt(kind[1])));
            if (text == null) text = search(t, cand, 0, t.length, suffix);
            if (text == null) continue;
            String problem = problem(text, kind);
            if (problem != null) return error("3", problem);
            String[] f = text.split("\\|", -1);
            switch (kind[0]) {
                case "X6zip": { // signed with the OIB's certificate when the password (4th field from the end) opens it
                    byte[] p12 = certificates.get(f[0]);
                    PrivateKey[] key = new PrivateKey[1];
                    if (p12 != null) {
                        int to = text.length() - "|0,00|0,00|X6zip".length(), from = text.lastIndexOf('|', to - 1) + 1;
                        String opened = search(t, cand, from, to, s -> (key[0] = key(p12, s.substring(from, to))) != null);
                        if (opened != null) f = opened.split("\\|", -1);
                    }
                    return receipt(f, key[0]);
                }
                case "Y6zip": return "5|5";
                default: return "5|" + (f[0].contains("@") ? "N3" : "N1"); // licence: always refused
            }
        }
        return error("3", "Nepoznat zahtjev");
    }

    /** code|text|time */
    static String error(String code, String text) {
        return code + "|" + text + "|" + now();
    }

    /** Suffix, field count, then (field, pattern, reason) triples that a good request meets. */
    static final String[][] KINDS = {
        {"X6zip", "20", "0", "\\d{11}", "Neispravan OIB", "1", "\\d+", "Neispravan broj računa",
            "2", ".+", "Nedostaje poslovni prostor", "3", ".+", "Nedostaje naplatni uređaj",
            "4", "-?\\d+,\\d\\d", "Neispravan iznos", "8", "(0[1-9]|[12]\\d|3[01])\\.(0[1-9]|1[0-2])\\.\\d{4} ([01]\\d|2[0-3]):[0-5]\\d:[0-5]\\d", "Neispravan datum"},
        {"Y6zip", "16", "0", "\\d{11}", "Neispravan OIB", "1", ".+", "Nedostaje oznaka prostora",
            "6", ".+", "Nedostaje mjesto", "9", ".+", "Nedostaje radno vrijeme", "10", "[01]", "Neispravna oznaka zatvaranja",
            "13", "\\d{1,2}\\.\\d{1,2}\\.\\d{4}", "Neispravan datum primjene"},
        {"M1zip", "3"}};

    static String problem(String text, String[] kind) {
        String[] f = text.split("\\|", -1);
        if (!text.endsWith("|" + kind[0]) || f.length != Integer.parseInt(kind[1])) return "Neispravan zahtjev";
        for (int i = 2; i < kind.length; i += 3)
            if (!f[Integer.parseInt(kind[i])].matches(kind[i + 1])) return kind[i + 2];
        return null;
    }

    /** "1|ZKI|JIR|time"; the ZKI of the payload that FiscalUtils.fiscalizeReceipt signs when it has no reply. */
    private static String receipt(String[] f, PrivateKey key) {
        String hex = zki(f[0] + f[8] + f[1] + f[2] + f[3] + f[4].replace(",", "."), key);
        return "1|" + hex + "|" + UUID.randomUUID() + "|" + now();
    }

    /** The private key of a PKCS#12 file, null when the password does not open it. */
    static PrivateKey key(byte[] p12, String password) {
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(new ByteArrayInputStream(p12), password.toCharArray());
            for (String alias : Collections.list(ks.aliases()))
                if (ks.isKeyEntry(alias)) return (PrivateKey) ks.getKey(alias, password.toCharArray());
        } catch (Exception wrongPasswordOrFile) {
            // no key
        }
        return null;
    }

    /** MD5 hex of the SHA1withRSA signature of the payload, or of the payload itself without a key. */
    static String zki(String payload, PrivateKey key) {
        try {
            byte[] data = payload.getBytes(StandardCharsets.UTF_8);
            if (key != null) {
                Signature sig = Signature.getInstance("SHA1withRSA");
                sig.initSign(key);
                sig.update(data);
                data = sig.sign();
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String now() {
        return new SimpleDateFormat("dd.MM.yyyy'T'HH:mm:ss").format(new Date());
    }

    /* ---- transport: RC4 as FiscalUtils.rc4Decrypt does it, over windows-1250 bytes ---- */

    static int[] keystream(int n) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) s[i] = i;
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + KEY[i % KEY.length]) & 255;
            int t = s[i]; s[i] = s[j]; s[j] = t;
        }
        int[] k = new int[n];
        for (int p = 0, i = 0, j = 0; p < n; p++) {
            i = (i + 1) & 255;
            j = (j + s[i]) & 255;
            int t = s[i]; s[i] = s[j]; s[j] = t;
            k[p] = s[(s[i] + s[j]) & 255];
        }
        return k;
    }

    static byte[] rc4(byte[] in) {
        int[] k = keystream(in.length);
        byte[] out = new byte[in.length];
        for (int i = 0; i < in.length; i++) out[i] = (byte) (in[i] ^ k[i]);
        return out;
    }

    /** The five windows-1250 bytes that the JDK decodes to U+FFFD (and the app's requests encode as '?'). */
    static final int[] LOST = {0x81, 0x83, 0x88, 0x90, 0x98};

    static char ch(int b) {
        return new String(new byte[] {(byte) b}, CP1250).charAt(0);
    }

    /** How likely c is in a request: ASCII letters, digits and separators, Croatian letters, other text. */
    static int rank(char c) {
        if (c < 128 && (Character.isLetterOrDigit(c) || " |,.:;-/@_".indexOf(c) >= 0)) return 0;
        if ("čćžšđČĆŽŠĐ".indexOf(c) >= 0) return 1;
        return c >= ' ' && c != '\uFFFD' && !Character.isISOControl(c) ? 2 : 3;
    }

    /**
     * The likely characters of each position of the app's text. A cipher byte that the app's
     * windows-1250 String could not hold arrives as '?', so there the plain characters of those
     * bytes are kept too, the most likely first.
     */
    static List<List<Character>> candidates(byte[] c) {
        int[] k = keystream(c.length);
        List<List<Character>> cand = new ArrayList<>();
        for (int i = 0; i < c.length; i++) {
            List<Character> l = new ArrayList<>(List.of(ch((c[i] & 255) ^ k[i])));
            if (c[i] == '?') for (int b : LOST) l.add(ch(b ^ k[i]));
            int best = l.stream().mapToInt(FiscalServer::rank).min().getAsInt();
            l.removeIf(x -> rank(x) > best);
            cand.add(l);
        }
        return cand;
    }

    /** Tries the candidates of positions from..to-1 in t; the first text that valid accepts, or null. */
    static String search(char[] t, List<List<Character>> cand, int from, int to, Predicate<String> valid) {
        List<Integer> open = new ArrayList<>();
        for (int i = from; i < to; i++) {
            t[i] = cand.get(i).get(0);
            if (cand.get(i).size() > 1) open.add(i);
        }
        int[] pick = new int[open.size()];
        for (int tries = 0; tries < 4096; tries++) {
            if (valid.test(new String(t))) return new String(t);
            int a = 0;
            while (a < open.size() && ++pick[a] == cand.get(open.get(a)).size()) {
                pick[a] = 0;
                t[open.get(a)] = cand.get(open.get(a)).get(0);
                a++;
            }
            if (a == open.size()) return null;
            t[open.get(a)] = cand.get(open.get(a)).get(pick[a]);
        }
        return null;
    }
}

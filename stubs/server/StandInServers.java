// Starts the stand-ins for the two servers the app talks to (see FiscalServer and ShopServer):
// the fiscal/licence server over HTTPS on 127.0.0.1:443 (run the app's JVM with -Djdk.net.hosts.file=stubs/hosts
// so that fiscal.example is this machine, and with -Djavax.net.ssl.trustStore naming the file where the
// stand-in writes its certificate) and the shop's server on 127.0.0.1:8765 by default.
package server;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServers {
    public static final int FISCAL_PORT = 443;
    public static final int SHOP_PORT = 8765;
    /** Where the shop server keeps its articles, groups and partners, and where it stores uploaded receipts. */
    public static final Path SHOP_DATA = Path.of(System.getProperty("shop.data", "stubs/server/shop-data.txt"));
    public static final Path SHOP_RECEIPTS = Path.of(System.getProperty("shop.receipts", "target/shop-receipts.txt"));

    private static HttpServer fiscal;
    private static HttpServer shop;
    private static int[] ports;

    private StandInServers() {
    }

    /** Starts both (once) on the default ports; returns {fiscal port, shop port}. */
    public static int[] start() {
        return start(FISCAL_PORT, SHOP_PORT);
    }

    /** Port 0 picks a free port; the fiscal URL of the app needs port 443. */
    public static synchronized int[] start(int fiscalPort, int shopPort) {
        if (ports != null) return ports;
        try {
            fiscal = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), fiscalPort), 0);
            ((HttpsServer) fiscal).setHttpsConfigurator(new HttpsConfigurator(tls()));
            fiscal.createContext("/fiskfull.aspx", new FiscalServer()::handle);
            fiscal.start();
            shop = serve(shopPort, "/", new ShopServer(SHOP_DATA, SHOP_RECEIPTS)::handle);
            ports = new int[] {fiscal.getAddress().getPort(), shop.getAddress().getPort()};
            return ports;
        } catch (IOException e) {
            stop();
            throw new UncheckedIOException(e);
        }
    }

    /**
     * A new self-signed certificate for fiscal.example (made by the JDK's keytool) that the fiscal
     * stand-in presents; its certificate is written to the trust store that javax.net.ssl.trustStore names.
     */
    private static SSLContext tls() throws IOException {
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "standin").toCharArray();
        Path trust = Path.of(System.getProperty("javax.net.ssl.trustStore", "target/fiscal-trust.p12"));
        Path keys = Files.createTempFile("fiscal-tls", ".p12");
        Files.delete(keys);
        try {
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "fiscal", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=fiscal.example",
                    "-ext", "SAN=dns:fiscal.example", "-storetype", "PKCS12", "-keystore", keys.toString(),
                    "-storepass", new String(pass)).inheritIO().start();
            if (keytool.waitFor() != 0) throw new IOException("keytool failed");
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(keys)) {
                ks.load(in, pass);
            }
            KeyStore ts = KeyStore.getInstance("PKCS12");
            ts.load(null, null);
            ts.setCertificateEntry("fiscal", ks.getCertificate("fiscal"));
            Files.createDirectories(trust.toAbsolutePath().getParent());
            try (OutputStream out = Files.newOutputStream(trust)) {
                ts.store(out, pass);
            }
            // the JDK's own TLS, whatever provider the app's host puts first
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, pass);
            SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        } finally {
            Files.deleteIfExists(keys);
        }
    }

    /** An HTTP server on the loopback address answering at path. */
    private static HttpServer serve(int port, String path, HttpHandler handler) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext(path, handler);
        http.start();
        return http;
    }

    public static synchronized void stop() {
        if (fiscal != null) fiscal.stop(0);
        if (shop != null) shop.stop(0);
        fiscal = null;
        shop = null;
        ports = null;
    }

    /** Standalone: java -cp <classes> server.StandInServers [fiscalPort shopPort] */
    public static void main(String[] args) throws InterruptedException {
        int[] p = args.length == 2 ? start(Integer.parseInt(args[0]), Integer.parseInt(args[1])) : start();
        System.out.println("Fiscal server https://127.0.0.1:" + p[0] + "/fiskfull.aspx, shop server 127.0.0.1:" + p[1]);
        Thread.currentThread().join();
    }
}

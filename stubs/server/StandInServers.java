// Starts the stand-ins for the two servers the app talks to (see FiscalServer and ShopServer):
// the fiscal/licence server on 127.0.0.1:80 (run the app's JVM with -Djdk.net.hosts.file=stubs/hosts
// so that fiscal.example is this machine) and the shop's server on 127.0.0.1:8765 by default.
package server;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;

public final class StandInServers {
    public static final int FISCAL_PORT = 80;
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

    /** Port 0 picks a free port; the fiscal URL of the app needs port 80. */
    public static synchronized int[] start(int fiscalPort, int shopPort) {
        if (ports != null) return ports;
        try {
            fiscal = serve(fiscalPort, "/fiskfull.aspx", new FiscalServer()::handle);
            shop = serve(shopPort, "/", new ShopServer(SHOP_DATA, SHOP_RECEIPTS)::handle);
            ports = new int[] {fiscal.getAddress().getPort(), shop.getAddress().getPort()};
            return ports;
        } catch (IOException e) {
            stop();
            throw new UncheckedIOException(e);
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
        System.out.println("Fiscal server http://127.0.0.1:" + p[0] + "/fiskfull.aspx, shop server 127.0.0.1:" + p[1]);
        Thread.currentThread().join();
    }
}

// Stand-in for the shop's own server that PrijenosCServer reaches through DialogUtils.encodeRequest
// at the address typed on that screen (host:port). It takes an HTTP POST whose body is the request
// (or one plain TCP line), serves articles, groups and partners from its data file and stores the
// receipts uploaded with "#*".
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

final class ShopServer {
    private final Path data;
    private final Path receipts;
    private ServerSocket socket;

    ShopServer(Path data, Path receipts) {
        this.data = data;
        this.receipts = receipts;
    }

    int start(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "shop-server");
        t.setDaemon(true);
        t.start();
        return socket.getLocalPort();
    }

    void stop() throws IOException {
        if (socket != null) socket.close();
        socket = null;
    }

    private void acceptLoop() {
        ServerSocket server = socket;
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                s.setSoTimeout(10000);
                serve(s.getInputStream(), s.getOutputStream());
            } catch (IOException e) {
                // closed, or one client gone
            }
        }
    }

    private void serve(InputStream in, OutputStream out) throws IOException {
        String first = readLine(in);
        if (!first.matches("POST \\S+ HTTP/1\\.[01]")) { // plain line: the request itself
            out.write((answer(first.trim()) + "\n").getBytes(StandardCharsets.UTF_8));
            return;
        }
        int length = 0;
        for (String h = readLine(in); !h.isEmpty(); h = readLine(in))
            if (h.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(h.substring(15).trim());
        byte[] body = answer(new String(in.readNBytes(length), StandardCharsets.UTF_8).trim()).getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/plain; charset=UTF-8\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(body);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) if (b != '\r') line.write(b);
        return line.toString(StandardCharsets.UTF_8);
    }

    String answer(String request) {
        try {
            return reply(request);
        } catch (IOException e) {
            return "Greška poslužitelja: " + e;
        }
    }

    private String reply(String request) throws IOException {
        if (request.equals("#01test")) return "#OK";
        if (request.startsWith("#$")) return "#A#" + records("A");
        if (request.startsWith("#GR")) return "#G#" + records("G");
        if (request.startsWith("#PA")) return "#P#" + records("P");
        if (request.startsWith("#*")) return store(request.substring(2));
        return "Nepoznat zahtjev: " + request;
    }

    /** Data file lines "A;artikl;naziv;grupa;cijena;stopa;potrosnja;ambalaza", "G;grupa_id;naziv",
     *  "P;partner_id;naziv;adresa;mjesto;oib;drzava;kontakt;telefon"; '#' starts a comment line. */
    private String records(String kind) throws IOException {
        return Files.readAllLines(data, StandardCharsets.UTF_8).stream()
                .filter(l -> l.startsWith(kind + ";"))
                .map(l -> l.substring(kind.length() + 1))
                .collect(Collectors.joining("|"));
    }

    /** "oib;uredjaj" then each receipt (header "godina;racun;dd.MM.yyyy HH:mm:ss;..." and its items) after a space. */
    private String store(String text) throws IOException {
        String[] parts = text.split(" (?=\\d+;\\d+;\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d:\\d\\d;)");
        if (parts.length < 2) return "#err nema računa u zahtjevu";
        List<String> lines = new ArrayList<>();
        for (int i = 1; i < parts.length; i++) lines.add(parts[0] + " " + parts[i]);
        if (receipts.getParent() != null) Files.createDirectories(receipts.getParent());
        Files.write(receipts, lines, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return "#Z1#" + lines.size();
    }
}

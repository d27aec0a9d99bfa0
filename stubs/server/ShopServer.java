// Stand-in for the shop's own server that PrijenosCServer reaches through DialogUtils.encodeRequest
// at the address typed on that screen (host:port). It takes an HTTP POST whose body is the request,
// serves articles, groups and partners from its data file and stores the receipts uploaded with "#*".
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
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

    ShopServer(Path data, Path receipts) {
        this.data = data;
        this.receipts = receipts;
    }

    void handle(HttpExchange ex) throws IOException {
        byte[] body = answer(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim())
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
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

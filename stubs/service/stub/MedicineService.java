// Stand-in for the medicine SOAP web service that e/MedicineSoapClient calls, which can't be had
// here. It listens on loopback and is reached through the JVM's proxy settings
// (http.proxyHost, http.proxyPort); its medicines come from the data file named at start.
//
// Start: java stubs/service/stub/MedicineService.java PORT DATAFILE
//
// Data file: records separated by blank lines, one "Key: value" line each; "Id" and "Naam" are
// required, every other key is a detail element (Intro, Markt, Gebruik, ...). Lines starting with
// # are comments.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class MedicineService {

    private static final String ENVELOPE_START = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" "
            + "xmlns:tns=\"http://www.infosupport.com/Modules/Geneesmiddelen\" "
            + "xmlns:types=\"http://www.infosupport.com/Modules/Geneesmiddelen/encodedTypes\">"
            + "<soap:Body>";
    private static final String ENVELOPE_END = "</soap:Body></soap:Envelope>";

    private final List<Map<String, String>> medicines;
    private final HttpServer server;

    private MedicineService(int port, List<Map<String, String>> medicines) throws IOException {
        this.medicines = medicines;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the service on the port (0 picks a free one) with the medicines of the file. */
    public static MedicineService start(int port, Path dataFile) throws IOException {
        return new MedicineService(port, read(dataFile));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        MedicineService service = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Medicine service on port " + service.port() + " with "
                + service.medicines.size() + " medicines from " + args[1]);
    }

    static List<Map<String, String>> read(Path dataFile) throws IOException {
        List<Map<String, String>> records = new ArrayList<>();
        Map<String, String> record = new LinkedHashMap<>();
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            if (line.isBlank()) {
                if (!record.isEmpty()) {
                    records.add(record);
                }
                record = new LinkedHashMap<>();
            } else if (!line.startsWith("#")) {
                int colon = line.indexOf(':');
                record.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        if (!record.isEmpty()) {
            records.add(record);
        }
        return records;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] request = exchange.getRequestBody().readAllBytes();
        String action = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction"))
                .replace("\"", "");
        Map<String, String> medicine = action.endsWith("/GetMedicineDetailsById")
                ? find(requestedId(request)) : null;
        StringBuilder body = new StringBuilder(ENVELOPE_START);
        int status = 200;
        if (action.endsWith("/GetMedicines")) {
            body.append("<tns:GetMedicinesResponse><GetMedicinesResult>");
            for (Map<String, String> slim : medicines) {
                body.append("<types:GeneesmiddelSlimItem>")
                        .append(element("Id", slim.get("Id")))
                        .append(element("Naam", slim.get("Naam")))
                        .append("</types:GeneesmiddelSlimItem>");
            }
            body.append("</GetMedicinesResult></tns:GetMedicinesResponse>");
        } else if (medicine != null) {
            body.append("<tns:GetMedicineDetailsByIdResponse><GetMedicineDetailsByIdResult>")
                    .append("<types:GeneesmiddelDetailItem>")
                    .append(element("GeneesmiddelId", medicine.get("Naam")));
            for (Map.Entry<String, String> field : medicine.entrySet()) {
                if (!field.getKey().equals("Id") && !field.getKey().equals("Naam")) {
                    body.append(element(field.getKey(), field.getValue()));
                }
            }
            body.append("</types:GeneesmiddelDetailItem>")
                    .append("</GetMedicineDetailsByIdResult></tns:GetMedicineDetailsByIdResponse>");
        } else {
            status = 500;
            body.append("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>")
                    .append(escape("No answer for " + action)).append("</faultstring></soap:Fault>");
        }
        byte[] answer = body.append(ENVELOPE_END).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static String requestedId(byte[] request) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(request))
                    .getElementsByTagName("id").item(0).getTextContent().trim();
        } catch (Exception e) {
            return null;
        }
    }

    private Map<String, String> find(String id) {
        for (Map<String, String> medicine : medicines) {
            if (medicine.get("Id").equals(id)) {
                return medicine;
            }
        }
        return null;
    }

    private static String element(String name, String text) {
        return "<" + name + ">" + escape(text) + "</" + name + ">";
    }

    /** XML-escapes the text, with every non-ASCII character as a character reference. */
    private static String escape(String text) {
        StringBuilder escaped = new StringBuilder();
        text.codePoints().forEach(c -> {
            if (c == '&') {
                escaped.append("&amp;");
            } else if (c == '<') {
                escaped.append("&lt;");
            } else if (c == '>') {
                escaped.append("&gt;");
            } else if (c > 126) {
                escaped.append("&#").append(c).append(';');
            } else {
                escaped.appendCodePoint(c);
            }
        });
        return escaped.toString();
    }
}

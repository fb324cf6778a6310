// A stand-in for the signing service, not the real one: a small JDK-only HTTP server that serves
// agreement/data pairs by transaction code and validates the XML signatures sent back.
// Usage: java stubs/SigningServiceStub.java PORT AGREEMENT DATA [AGREEMENT DATA ...]  (PORT 0: any)
// GET  /sozlesme?kod=CODE  -> code=0, sozlesme, mimeType, fileInput, islemTip (or code!=0, errorExplanation)
// POST /imza?kod=CODE      -> code=0, oturumKodu (or code!=0, errorExplanation); body: the signed XML
// Answers are java.util.Properties text in UTF-8.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SigningServiceStub {

    static final SecureRandom RANDOM = new SecureRandom();
    /** Transaction code -> {agreement text, data file extension, base64 data}. */
    static final Map<String, String[]> TRANSACTIONS = new ConcurrentHashMap<>();
    /** Gives the public key of the certificate in KeyInfo/X509Data. */
    static final KeySelector CERT_KEY = new KeySelector() {
        public KeySelectorResult select(KeyInfo keyInfo, Purpose purpose, AlgorithmMethod method,
                XMLCryptoContext context) throws KeySelectorException {
            for (Object o : keyInfo == null ? Arrays.asList() : keyInfo.getContent()) {
                for (Object c : o instanceof X509Data ? ((X509Data) o).getContent() : Arrays.asList()) {
                    if (c instanceof X509Certificate) {
                        return () -> ((X509Certificate) c).getPublicKey();
                    }
                }
            }
            throw new KeySelectorException("no certificate in KeyInfo/X509Data");
        }
    };

    public static void main(String[] args) throws Exception {
        if (args.length < 3 || args.length % 2 == 0) {
            System.err.println("usage: java stubs/SigningServiceStub.java PORT AGREEMENT DATA [AGREEMENT DATA ...]");
            System.exit(2);
        }
        for (int i = 1; i < args.length; i += 2) {
            Path data = Paths.get(args[i + 1]);
            String name = data.getFileName().toString();
            String code = random(8);
            TRANSACTIONS.put(code, new String[] {
                    new String(Files.readAllBytes(Paths.get(args[i])), StandardCharsets.UTF_8),
                    name.substring(name.lastIndexOf('.') + 1),
                    Base64.getEncoder().encodeToString(Files.readAllBytes(data)) });
            System.out.println("kod=" + code + " " + args[i] + " " + args[i + 1]);
        }
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/sozlesme", ex -> answer(ex, agreement(code(ex))));
        server.createContext("/imza", ex -> answer(ex, signature(code(ex), ex.getRequestBody().readAllBytes())));
        server.start();
        System.out.println("ready http://localhost:" + server.getAddress().getPort() + "/");
        System.out.flush();
    }

    static Properties agreement(String code) {
        String[] t = TRANSACTIONS.get(code);
        if (t == null) {
            return error(1, "unknown transaction code: " + code);
        }
        Properties p = new Properties();
        p.setProperty("code", "0");
        p.setProperty("sozlesme", t[0].replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;"));
        p.setProperty("mimeType", t[1]);
        p.setProperty("fileInput", t[2]);
        p.setProperty("islemTip", "imza");
        return p;
    }

    /** Validates the signed XML against the transaction's data; records and answers a session code. */
    static Properties signature(String code, byte[] body) {
        String[] t = TRANSACTIONS.get(code);
        if (t == null) {
            return error(1, "unknown transaction code: " + code);
        }
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(body));
            NodeList all = doc.getElementsByTagName("*");
            for (int i = 0; i < all.getLength(); i++) {
                Element e = (Element) all.item(i);
                if (e.hasAttribute("Id")) {
                    e.setIdAttribute("Id", true);
                }
            }
            NodeList sigs = doc.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
            if (sigs.getLength() == 0) {
                return error(2, "no ds:Signature in the signed file");
            }
            DOMValidateContext ctx = new DOMValidateContext(CERT_KEY, sigs.item(0));
            XMLSignature sig = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(ctx);
            if (!sig.validate(ctx)) {
                if (!sig.getSignatureValue().validate(ctx)) {
                    return error(2, "signature value does not verify");
                }
                for (Object r : sig.getSignedInfo().getReferences()) {
                    if (!((Reference) r).validate(ctx)) {
                        return error(2, "digest of reference " + ((Reference) r).getURI() + " does not match");
                    }
                }
                return error(2, "signature does not validate");
            }
            Element content = null;
            for (Object r : sig.getSignedInfo().getReferences()) {
                String uri = ((Reference) r).getURI();
                if (uri != null && uri.startsWith("#") && uri.endsWith("-object1")) {
                    content = doc.getElementById(uri.substring(1));
                }
            }
            if (content == null) {
                return error(3, "the signed content object is missing");
            }
            if (!Arrays.equals(Base64.getMimeDecoder().decode(content.getTextContent()),
                    Base64.getDecoder().decode(t[2]))) {
                return error(3, "the signed content is not the data of transaction " + code);
            }
        } catch (Exception e) {
            return error(2, "invalid signature: " + e);
        }
        String session = random(16);
        System.out.println("imza kod=" + code + " oturum=" + session + " bytes=" + body.length);
        System.out.flush();
        Properties p = new Properties();
        p.setProperty("code", "0");
        p.setProperty("oturumKodu", session);
        return p;
    }

    static Properties error(int code, String explanation) {
        Properties p = new Properties();
        p.setProperty("code", String.valueOf(code));
        p.setProperty("errorExplanation", explanation);
        return p;
    }

    static String code(HttpExchange ex) throws UnsupportedEncodingException {
        String q = ex.getRequestURI().getRawQuery();
        for (String kv : q == null ? new String[0] : q.split("&")) {
            if (kv.startsWith("kod=")) {
                return URLDecoder.decode(kv.substring(4), "UTF-8");
            }
        }
        return "";
    }

    static void answer(HttpExchange ex, Properties p) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(200, 0);
        try (Writer w = new OutputStreamWriter(ex.getResponseBody(), StandardCharsets.UTF_8)) {
            p.store(w, null);
        }
    }

    static String random(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append("ABCDEFGHIJKLMNPQRSTUVWXYZ123456789".charAt(RANDOM.nextInt(34)));
        }
        return s.toString();
    }
}

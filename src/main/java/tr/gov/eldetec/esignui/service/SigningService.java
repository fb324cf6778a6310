package tr.gov.eldetec.esignui.service;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import tr.gov.eldetec.esignui.data.ImzaSonuc;
import tr.gov.eldetec.esignui.data.SozlesmeSonuc;
import tr.gov.eldetec.esignui.props.ErrorMessages;

/**
 * Client of the signing service: fetches the agreement and the data to be signed by transaction
 * code and submits the signed file. The base address is the system property esign.service.url.
 * Requests are GET/POST base + "sozlesme" / "imza" + "?kod=code"; answers are Properties text in
 * UTF-8 with "code" 0 on success, else "errorExplanation".
 */
public class SigningService {

    /**
     * A server error answer throws IOException with the server's explanation as message.
     */
    public SozlesmeSonuc get(String transId) throws IOException {
        Properties p = call("sozlesme", transId, null);
        if (!"0".equals(p.getProperty("code"))) {
            throw new IOException(p.getProperty("errorExplanation"));
        }
        SozlesmeSonuc sonuc = new SozlesmeSonuc();
        sonuc.setSozlesme(p.getProperty("sozlesme"));
        sonuc.setMimeType(p.getProperty("mimeType"));
        sonuc.setFileInput(p.getProperty("fileInput"));
        sonuc.setIslemTip(p.getProperty("islemTip"));
        return sonuc;
    }

    /**
     * A refused signature comes back in the result (non-zero code and errorExplanation).
     */
    public ImzaSonuc submit(String transId, byte[] signedFile) throws IOException {
        Properties p = call("imza", transId, signedFile);
        ImzaSonuc sonuc = new ImzaSonuc();
        sonuc.setCode(Integer.parseInt(p.getProperty("code")));
        sonuc.setErrorExplanation(p.getProperty("errorExplanation"));
        sonuc.setOturumKodu(p.getProperty("oturumKodu"));
        return sonuc;
    }

    /**
     * GETs path, or POSTs body when it is not null, and reads the answer. Any transport failure
     * becomes an IOException with the service_unreachable message and the failure as cause.
     */
    private Properties call(String path, String transId, byte[] body) throws IOException {
        String base = System.getProperty("esign.service.url", "http://localhost:8080/");
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(base + path + "?kod="
                    + URLEncoder.encode(transId, "UTF-8")).openConnection();
            con.setConnectTimeout(10000);
            con.setReadTimeout(30000);
            if (body != null) {
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/xml");
                try (OutputStream out = con.getOutputStream()) {
                    out.write(body);
                }
            }
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + con.getResponseCode());
            }
            Properties p = new Properties();
            try (Reader in = new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8)) {
                p.load(in);
            }
            return p;
        } catch (IOException e) {
            throw new IOException(ErrorMessages.getValue("service_unreachable"), e);
        }
    }
}

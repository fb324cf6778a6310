/*
 * Checks the SigningService client against the StubService process. get must return each
 * transaction's agreement, type and data, and must pass on the server's explanation for an unknown
 * code. An unreachable address must give the service_unreachable message. submit must accept a
 * signature only when it covers that transaction's data unaltered.
 */
package tr.gov.eldetec.esignui.service;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import tr.gov.eldetec.esignui.data.ImzaSonuc;
import tr.gov.eldetec.esignui.data.SozlesmeSonuc;
import tr.gov.eldetec.esignui.props.ErrorMessages;
import tr.gov.eldetec.esignui.support.StringUtils;
import tr.gov.eldetec.xml.sign.XMLSignature;
import tr.gov.eldetec.xml.sign.XMLSignatureTest;

class SigningServiceTest {

    static StubService stub;
    /**
     * One client serves every test; the unreachable-server test relies on it reading
     * esign.service.url at each call, because that test changes the property after this instance
     * exists.
     */
    static final SigningService service = new SigningService();

    @BeforeAll
    static void startStub() throws Exception {
        stub = StubService.start("pdf", "xml");
    }

    @AfterAll
    static void stopStub() {
        stub.stop();
    }

    @Test
    void getReturnsEachPairAndUnknownCodeGivesServerExplanation() throws Exception {
        for (int i = 0; i < 2; i++) {
            SozlesmeSonuc s = service.get(stub.codes.get(i));
            // The agreement contains <b> tags, yet it comes back with no '<' and unescapes to the
            // text as written.
            assertFalse(s.getSozlesme().contains("<"));
            assertEquals(stub.agreements.get(i), StringUtils.unescapeHtml3(s.getSozlesme()));
            assertEquals(i == 0 ? "pdf" : "xml", s.getMimeType());
            // The data includes the bytes 0x00 and 0xFF, so any text conversion along the way
            // would show up here.
            assertArrayEquals(stub.data.get(i), Base64.getDecoder().decode(s.getFileInput()));
        }
        IOException e = assertThrows(IOException.class, () -> service.get("YOK12345"));
        assertTrue(e.getMessage().contains("YOK12345"), e.getMessage());
    }

    @Test
    void unreachableServerGivesServiceUnreachable() throws Exception {
        int port;
        // A free port is found and closed again, so nothing is listening there during the call.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String url = System.getProperty("esign.service.url");
        System.setProperty("esign.service.url", "http://localhost:" + port + "/");
        try {
            IOException e = assertThrows(IOException.class, () -> service.get(stub.codes.get(0)));
            assertEquals(ErrorMessages.getValue("service_unreachable"), e.getMessage());
            assertNotNull(e.getCause());
        } finally {
            // Restored so that the other tests still reach the stub.
            System.setProperty("esign.service.url", url);
        }
    }

    @Test
    void submitAcceptsOnlyAnUntamperedSignatureOfTheTransactionsData() throws Exception {
        ImzaSonuc ok = service.submit(stub.codes.get(0), sign(stub.data.get(0)));
        assertEquals(0, ok.getCode(), ok.getErrorExplanation());
        assertFalse(ok.getOturumKodu().isEmpty());

        // A valid signature over the other transaction's data is refused for this code.
        ImzaSonuc other = service.submit(stub.codes.get(0), sign(stub.data.get(1)));
        assertNotEquals(0, other.getCode());
        assertNotNull(other.getErrorExplanation());

        String xml = new String(sign(stub.data.get(0)), StandardCharsets.UTF_8);
        int v = xml.indexOf('>', xml.indexOf("<ds:SignatureValue")) + 1;
        // v is the first character of the SignatureValue text. It is swapped between A and B, so
        // it always changes while staying a base64 character, and the refusal comes from
        // verification rather than from decoding.
        xml = xml.substring(0, v) + (xml.charAt(v) == 'A' ? 'B' : 'A') + xml.substring(v + 1);
        ImzaSonuc tampered = service.submit(stub.codes.get(0), xml.getBytes(StandardCharsets.UTF_8));
        assertNotEquals(0, tampered.getCode());
        assertNotNull(tampered.getErrorExplanation());
    }

    /** Signs data as the flow does, with the card stand-in's RSA key and certificate. */
    static byte[] sign(byte[] data) throws Exception {
        XMLSignature xml = new XMLSignature(Base64.getEncoder().encodeToString(data), "pdf", XMLSignatureTest.cert("rsa"));
        XMLSignatureTest.sign(xml, XMLSignatureTest.key("rsa"));
        return xml.getXMLString().getBytes(StandardCharsets.UTF_8);
    }
}

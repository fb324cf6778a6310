/*
 * Each test builds an XMLSignature from a certificate or from given digest, serial and issuer
 * values, signs its octet data with a key file from target/card, and checks the XML it prints with
 * the JDK validator. The sequence is always construct, then sign, which fills the signature value,
 * then getXMLString, then verify, and then field checks such as assertCertInfo. The main method is
 * the child program of the charset test, which runs it in a second JVM and reads its standard
 * output.
 */
package tr.gov.eldetec.xml.sign;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;
import java.security.*;
import java.security.cert.*;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.xml.crypto.KeySelector;
import javax.xml.crypto.dsig.*;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.w3c.dom.*;

/** Signs with the card stand-in's openssl keys and verifies with the JDK's XML signature API. */
public class XMLSignatureTest {
    /**
     * "belge" is plain ASCII, so its bytes are the same under any ASCII-compatible default
     * charset.
     */
    static final String DATA = Base64.getEncoder().encodeToString("belge".getBytes());

    public static X509Certificate cert(String name) throws Exception {
        // Uses the default providers; the overload below lets a test pass a Bouncy Castle factory
        // instead.
        return cert(name, CertificateFactory.getInstance("X.509"));
    }

    static X509Certificate cert(String name, CertificateFactory factory) throws Exception {
        // The path is relative to the working directory, and the stream is closed once the
        // certificate is parsed.
        try (InputStream in = Files.newInputStream(Paths.get("target/card", name + ".crt"))) {
            return (X509Certificate) factory.generateCertificate(in);
        }
    }

    public static PrivateKey key(String name) throws Exception {
        // The regex strips the armor lines and all whitespace, leaving only the base64 body, so
        // the file must hold a PKCS#8 "PRIVATE KEY" block or PKCS8EncodedKeySpec rejects it.
        String pem = new String(Files.readAllBytes(Paths.get("target/card", name + ".key")))
                .replaceAll("-----[^-]+-----|\\s", "");
        // The algorithm follows the file name alone: "ec" gives EC and any other name gives RSA.
        return KeyFactory.getInstance(name.equals("ec") ? "EC" : "RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
    }

    /** Signs as the card does: raw RSA over the DigestInfo, or ECDSA over the digest given as r||s. */
    public static void sign(XMLSignature sig, PrivateKey key) throws Exception {
        // NONE means Signature hashes nothing, so the octets must already be hashed or wrapped;
        // P1363 gives fixed-length r||s rather than DER.
        Signature s = Signature.getInstance(key.getAlgorithm().equals("EC") ? "NONEwithECDSAinP1363Format" : "NONEwithRSA");
        s.initSign(key);
        s.update(sig.getOctetDataToBeSigned());
        // XMLSignature receives the raw signature bytes as base64 text.
        sig.setSignatureValue(Base64.getEncoder().encodeToString(s.sign()));
    }

    /** Verifies signature value and both references; returns the parsed document. */
    static Document verify(String xml, PublicKey key) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        // Decoding explicitly as UTF-8 keeps non-ASCII issuer names independent of the default
        // charset.
        Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        Node keyInfo = doc.getElementsByTagName("ds:KeyInfo").item(0);
        // The JDK unmarshaller rejects a KeyInfo with no children, so an empty one is removed
        // before parsing.
        if (!keyInfo.hasChildNodes()) keyInfo.getParentNode().removeChild(keyInfo);
        // The singleton selector ignores KeyInfo, so checks use the given key; the root element
        // must be the ds:Signature.
        DOMValidateContext ctx = new DOMValidateContext(KeySelector.singletonKeySelector(key), doc.getDocumentElement());
        NodeList all = doc.getElementsByTagName("*");
        // A parser without a schema does not treat Id as an ID type, so each Id is registered or
        // the "#..." reference URIs would not resolve.
        for (int i = 0; i < all.getLength(); i++)
            if (((Element) all.item(i)).hasAttribute("Id")) ctx.setIdAttributeNS((Element) all.item(i), null, "Id");
        javax.xml.crypto.dsig.XMLSignature s = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(ctx);
        // Only the SignatureValue is checked here; the references are checked one by one below.
        assertTrue(s.getSignatureValue().validate(ctx));
        assertEquals(2, s.getSignedInfo().getReferences().size());
        for (Object r : s.getSignedInfo().getReferences()) assertTrue(((Reference) r).validate(ctx));
        return doc;
    }

    static String text(Document doc, String tag) {
        // Returns the first element with this qualified name in document order.
        return doc.getElementsByTagName(tag).item(0).getTextContent();
    }

    static void assertCertInfo(Document doc, String digest, String method, String serial, String issuer) {
        // Only the first xades:Cert is read; digest fields are looked up inside it, while serial
        // and issuer come from the first matches in the whole document.
        Element c = (Element) doc.getElementsByTagName("xades:Cert").item(0);
        assertEquals(method, ((Element) c.getElementsByTagName("ds:DigestMethod").item(0)).getAttribute("Algorithm"));
        assertEquals(digest, c.getElementsByTagName("ds:DigestValue").item(0).getTextContent());
        assertEquals(serial, text(doc, "ds:X509SerialNumber"));
        assertEquals(issuer, text(doc, "ds:X509IssuerName"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"rsa", "ec"})
    void signatureFromCertificateVerifies(String name) throws Exception {
        X509Certificate cert = cert(name);
        XMLSignature sig = new XMLSignature(DATA, "pdf", cert);
        sign(sig, key(name));
        Document doc = verify(sig.getXMLString(), cert.getPublicKey());
        // The data is expected as the text of the second ds:Object in document order.
        assertEquals(DATA, doc.getElementsByTagName("ds:Object").item(1).getTextContent());
        // The expected digest is SHA-256 over the DER certificate as base64, and the issuer is in
        // RFC 2253 form.
        assertCertInfo(doc, Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(cert.getEncoded())),
                XMLSignConstants.DIGEST_SHA256, cert.getSerialNumber().toString(), cert.getIssuerX500Principal().getName());
        assertEquals(cert, sig.getCertificate());
    }

    @Test
    void ecKeyOfAnotherProviderSignsAsEC() throws Exception {
        // Only the certificate object comes from Bouncy Castle; the signing and verifying keys are
        // the JDK ones, so only the construction path differs.
        XMLSignature sig = new XMLSignature(DATA, "pdf", cert("ec", CertificateFactory.getInstance("X.509", new BouncyCastleProvider())));
        sign(sig, key("ec"));
        verify(sig.getXMLString(), cert("ec").getPublicKey());
    }

    /**
     * Ş has no ISO-8859-1 code, so an encoder using that charset cannot keep this name.
     */
    static final String ISSUER = "CN=Türkiye Şirketi";

    /** Prints a signature with a non-ASCII issuer as UTF-8; run by the test below. */
    public static void main(String[] args) throws Exception {
        XMLSignature sig = new XMLSignature(DATA, "xml", "ZGlnZXN0", XMLSignConstants.DIGEST_SHA1, "42", ISSUER);
        sign(sig, key("rsa"));
        // Writing bytes directly skips System.out's encoder, which would follow the child's
        // default charset.
        System.out.write(sig.getXMLString().getBytes("UTF-8"));
        System.out.flush();
    }

    @Test
    void nonAsciiTextKeptUnderAnotherDefaultCharset() throws Exception {
        // The child runs this class's main with the same java binary and classpath; its stderr is
        // inherited so that failures show in the test output.
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dfile.encoding=ISO-8859-1", "-cp", System.getProperty("java.class.path"), XMLSignatureTest.class.getName())
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // All output is read before waitFor, so the child cannot block on a full pipe.
        String xml = new String(p.getInputStream().readAllBytes(), "UTF-8");
        assertEquals(0, p.waitFor());
        assertCertInfo(verify(xml, cert("rsa").getPublicKey()), "ZGlnZXN0", XMLSignConstants.DIGEST_SHA1, "42", ISSUER);
    }

    @ParameterizedTest
    @ValueSource(strings = {"ec", "none"})
    void givenIdAndCertificateValuesVerify(String name) throws Exception {
        // The "none" case has no certificate and signs with the RSA key.
        String keyName = name.equals("none") ? "rsa" : name;
        XMLSignature sig = name.equals("none")
                ? new XMLSignature(DATA, "xml", "ZGlnZXN0", XMLSignConstants.DIGEST_SHA1, "42", "CN=Issuer")
                : new XMLSignature(DATA, "xml", cert(name), "ZGlnZXN0", XMLSignConstants.DIGEST_SHA1, "42", "CN=Issuer", "id-1");
        sign(sig, key(keyName));
        Document doc = verify(sig.getXMLString(), cert(keyName).getPublicKey());
        // The given values are expected in xades:Cert even when a certificate is also passed.
        assertCertInfo(doc, "ZGlnZXN0", XMLSignConstants.DIGEST_SHA1, "42", "CN=Issuer");
        if (!name.equals("none")) {
            assertEquals("id-1", sig.getSignatureId());
            // The root Id is "Signature-Id-" followed by the given id.
            assertEquals("Signature-Id-id-1", doc.getDocumentElement().getAttribute("Id"));
            assertEquals(cert(name), sig.getCertificate());
        }
    }

    @Test
    void serializationsAgree() throws Exception {
        XMLSignature sig = new XMLSignature(DATA, "pdf", cert("rsa"), "id-2");
        sign(sig, key("rsa"));
        String canonical = sig.getXMLString();
        verify(canonical, cert("rsa").getPublicKey());
        // System.out is swapped to capture printXML and restored in finally, so later output is
        // unaffected if it throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            sig.printXML();
        } finally {
            System.setOut(out);
        }
        // printXML also writes out.xml to the working directory; the file is deleted once read.
        File file = new File("out.xml");
        String written = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        file.delete();
        // Trim drops surrounding newlines, so only the XML text is compared.
        assertEquals(canonical, printed.toString("UTF-8").trim());
        assertEquals(sig.getXMLAsString(), written.trim());
        verify(written, cert("rsa").getPublicKey());
    }
}

/*
 * Appends one xades:Cert element to the given parent when it is constructed, then fills it with a
 * certificate's digest and its issuer and serial pair. The certificate overload works out the
 * three values and hands them to the string overload. The string overload writes CertDigest before
 * IssuerSerial, and DigestMethod before DigestValue, because the XAdES schema defines these as
 * ordered sequences.
 */
package tr.gov.eldetec.xml.sign;

import java.security.cert.X509Certificate;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import tr.gov.eldetec.xml.util.Base64;
import tr.gov.eldetec.xml.util.Util;

/**
 * Builds xades:Cert: CertDigest (ds:DigestMethod, ds:DigestValue) and IssuerSerial
 * (ds:X509IssuerName, ds:X509SerialNumber).
 */
public class Cert extends XMLStructure{
    Element certElement;

    public Cert(Document rootDoc, Element rootElement){
        super(rootDoc, rootElement);
        certElement = rootDoc.createElement("xades:Cert");
        rootElement.appendChild(certElement);
    }

    /** Fills the values from the certificate: SHA-256 of its DER, RFC 2253 issuer, decimal serial. */
    public void addCertInfo(X509Certificate certificate) throws Exception{
        // SHA-256 gives 32 bytes, so the digest text is 44 base64 characters, and the method URI
        // passed alongside must stay the SHA-256 one to match.
        addCertInfo(Base64.encode(Util.digestSHA256(certificate.getEncoded())), XMLSignConstants.DIGEST_SHA256,
                certificate.getSerialNumber().toString(), certificate.getIssuerX500Principal().getName());
    }

    public void addCertInfo(String certDigest, String digestMethod, String certSerialNumber, String issuer){
        Element certDigestElement = addChild(certElement, "xades:CertDigest", null);
        addChild(certDigestElement, "ds:DigestMethod", null).setAttribute("Algorithm", digestMethod);
        addChild(certDigestElement, "ds:DigestValue", certDigest);
        Element issuerSerial = addChild(certElement, "xades:IssuerSerial", null);
        addChild(issuerSerial, "ds:X509IssuerName", issuer);
        addChild(issuerSerial, "ds:X509SerialNumber", certSerialNumber);
    }
}

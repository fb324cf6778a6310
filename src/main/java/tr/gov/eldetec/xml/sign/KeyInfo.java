/*
 * Appends a ds:KeyInfo element to the parent when it is constructed, writes the signer's
 * certificate into it as base64 DER, and can read that certificate back by decoding the element's
 * text.
 */
package tr.gov.eldetec.xml.sign;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import tr.gov.eldetec.xml.util.Base64;

/**
 * Builds ds:KeyInfo, which holds the signer's certificate in ds:X509Data.
 */
public class KeyInfo extends XMLStructure{
    Element keyInfoElement;

    public KeyInfo(Document rootDoc, Element rootElement){
        super(rootDoc, rootElement);
        keyInfoElement = rootDoc.createElement("ds:KeyInfo");
        rootElement.appendChild(keyInfoElement);
    }

    public void addCertificate(Document rootDoc, X509Certificate cert) throws CertificateEncodingException{
        Element x509Data = addChild(keyInfoElement, "ds:X509Data", null);
        addChild(x509Data, "ds:X509Certificate", Base64.encode(cert.getEncoded()));
    }

    /** Decodes the certificate held; with none held the parse fails with CertificateException. */
    public X509Certificate getCertificate() throws CertificateException{
        // getTextContent joins all descendant text, which here is only the ds:X509Certificate
        // value, so the whole KeyInfo text decodes as the certificate's DER.
        byte[] der = java.util.Base64.getDecoder().decode(keyInfoElement.getTextContent());
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }
}

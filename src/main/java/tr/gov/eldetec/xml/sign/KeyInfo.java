package tr.gov.eldetec.xml.sign;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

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
        Element x509Data = rootDoc.createElement("ds:X509Data");
        keyInfoElement.appendChild(x509Data);
        Element x509Certificate = rootDoc.createElement("ds:X509Certificate");
        x509Certificate.appendChild(rootDoc.createTextNode(Base64.getEncoder().encodeToString(cert.getEncoded())));
        x509Data.appendChild(x509Certificate);
    }

    /** Decodes the certificate held; with none held the parse fails with CertificateException. */
    public X509Certificate getCertificate() throws CertificateException{
        byte[] der = Base64.getDecoder().decode(keyInfoElement.getTextContent());
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }
}

/*
 * Creates the xades:SignedSignatureProperties element under the given parent and nests a
 * SigningCertificate inside it at once. Both addCertInfo overloads only delegate to that
 * SigningCertificate, so the certificate details land in its subtree and not on this element.
 */
package tr.gov.eldetec.xml.sign;

import java.security.cert.X509Certificate;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SignedSignatureProperties extends XMLStructure{
    /**
     * Serves as the parent passed to SigningCertificate; the shown code adds no other content to
     * it.
     */
    Element signedSignaturePropertiesElement;
    SigningCertificate signingCertificate;

    public SignedSignatureProperties(Document rootDoc, Element rootElement){
        super(rootDoc, rootElement);
        signedSignaturePropertiesElement = rootDoc.createElement("xades:SignedSignatureProperties");
        rootElement.appendChild(signedSignaturePropertiesElement);
        // -- > SigningCertificate
        signingCertificate = new SigningCertificate(rootDoc, signedSignaturePropertiesElement);
    }

    /** SigningCertificate Degerlerini set eder.
     * 
     * @param cert
     * @throws Exception 
     */
    public void addCertInfo(X509Certificate cert) throws Exception{
        signingCertificate.addCertInfo(cert);
    }
    
    /** SigningCertificate Degerlerini set eder.
     * 
     * @param certDigest
     * @param digestMethod
     * @param certSerialNumber
     * @param issuer 
     */
    public void addCertInfo(String certDigest, String digestMethod, String certSerialNumber, String issuer){
        signingCertificate.addCertInfo(certDigest, digestMethod, certSerialNumber, issuer);
    }
}

/*
 * Creates the xades:SigningCertificate element under the given parent and puts one Cert structure
 * inside it during construction. Both addCertInfo overloads pass straight to that Cert: one takes
 * an X509Certificate, and the other takes ready-made digest, digest method, serial number and
 * issuer strings.
 */
package tr.gov.eldetec.xml.sign;

import java.security.cert.X509Certificate;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SigningCertificate extends XMLStructure{
    Element signingCertificateElement;
    Cert cert;
    
    public SigningCertificate(Document rootDoc, Element rootElement){
        super(rootDoc, rootElement);
        signingCertificateElement = rootDoc.createElement("xades:SigningCertificate");
        rootElement.appendChild(signingCertificateElement);
        // -- > cert
        cert = new Cert(rootDoc, signingCertificateElement);
    }

    /** 
     * SigningCertificate Degerlerini set eder.
     * @param certificate
     * @throws Exception 
     */
    public void addCertInfo(X509Certificate certificate) throws Exception{
        cert.addCertInfo(certificate);
    }
    
    /** SigningCertificate Degerlerini set eder.
     * 
     * @param certDigest
     * @param digestMethod
     * @param certSerialNumber
     * @param issuer 
     */
    public void addCertInfo(String certDigest, String digestMethod, String certSerialNumber, String issuer){
        cert.addCertInfo(certDigest, digestMethod, certSerialNumber, issuer);
    }
}

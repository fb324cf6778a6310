/*
 * Builds the xades:SignedProperties element under a given parent and creates its two child
 * structures, SignedSignatureProperties and then SignedDataObjectProperties, so the signature
 * properties come first in the output. Certificate data is passed down through
 * SignedSignatureProperties, and MIME type and object reference go to SignedDataObjectProperties.
 * This class only forwards calls and holds the element that XMLSignature later serializes and
 * digests.
 */
package tr.gov.eldetec.xml.sign;

import java.security.cert.X509Certificate;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SignedProperties extends XMLStructure{
    /**
     * Read directly by XMLSignature through package access, which serializes this subtree alone to
     * digest it.
     */
    Element signedPropertiesElement;
    String signedPropertiesId;
    SignedSignatureProperties signedSignatureProperties;
    SignedDataObjectProperties signedDataObjectProperties;

    public SignedProperties(Document rootDoc, Element rootElement, String signatureId){
        super(rootDoc, rootElement);
        signedPropertiesElement = rootDoc.createElement("xades:SignedProperties");
        // The Id must match the reference URI that XMLSignature.calculateDigestValues builds from
        // the same signature id; for example, id abc gives Id Signed-Properties-Id-abc and URI
        // #Signed-Properties-Id-abc.
        signedPropertiesElement.setAttribute("Id","Signed-Properties-Id-"+signatureId);
        rootElement.appendChild(signedPropertiesElement);
        // -- > signedSignatureProperties
        signedSignatureProperties = new SignedSignatureProperties(rootDoc, signedPropertiesElement);
        // -- > signedDataObjectProperties
        signedDataObjectProperties = new SignedDataObjectProperties(rootDoc, signedPropertiesElement);
    }

    /** SigningCertificate Degerlerini set eder.
     * 
     * @param cert
     * @throws Exception 
     */
    public void addCertInfo(X509Certificate cert) throws Exception{
        signedSignatureProperties.addCertInfo(cert);
    }
    
    /** SigningCertificate Degerlerini set eder.
     * 
     * @param certDigest
     * @param digestMethod
     * @param certSerialNumber
     * @param issuer 
     */
    public void addCertInfo(String certDigest, String digestMethod, String certSerialNumber, String issuer){
        signedSignatureProperties.addCertInfo(certDigest, digestMethod, certSerialNumber, issuer);
    }
    
    public void setMimeType(String mimeType){
        signedDataObjectProperties.setMimeType(mimeType);
    }
    
    public void setObjectReference(String refId){
        signedDataObjectProperties.setObjectReference(refId);
    }
}

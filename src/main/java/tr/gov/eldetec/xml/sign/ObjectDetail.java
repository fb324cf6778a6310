package tr.gov.eldetec.xml.sign;

import java.security.cert.X509Certificate;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the ds:Object that holds xades:QualifyingProperties, which holds SignedProperties. The
 * xades prefix is declared on QualifyingProperties, not on ds:Signature, so SignedInfo's canonical
 * form stays the same inside the final document.
 */
public class ObjectDetail extends XMLStructure{
    Element objectElement;
    Element qualifyingPropertiesElement;
    SignedProperties signedProperties;

    public ObjectDetail(Document rootDoc, Element rootElement, String signatureId){
        super(rootDoc, rootElement);
        objectElement = rootDoc.createElement("ds:Object");
        rootElement.appendChild(objectElement);
        qualifyingPropertiesElement = rootDoc.createElement("xades:QualifyingProperties");
        qualifyingPropertiesElement.setAttribute("xmlns:xades", XMLSignConstants.XMLNS_XADES);
        objectElement.appendChild(qualifyingPropertiesElement);
        // -- > SignedProperties
        signedProperties = new SignedProperties(rootDoc, qualifyingPropertiesElement, signatureId);
    }

    /** Points QualifyingProperties at the ds:Signature with the given signature id. */
    public void setTargetForQualifyingProperties(String signatureId){
        qualifyingPropertiesElement.setAttribute("Target", "#Signature-Id-"+signatureId);
    }

    public void setMimeType(String mimeType){
        signedProperties.setMimeType(mimeType);
    }

    public void setObjectReference(String refId){
        signedProperties.setObjectReference(refId);
    }

    public SignedProperties getSignedProperties(){
        return signedProperties;
    }

    public void addCertInfo(X509Certificate cert) throws Exception{
        signedProperties.addCertInfo(cert);
    }

    public void addCertInfo(String certDigest, String digestMethod, String certSerialNumber, String issuer){
        signedProperties.addCertInfo(certDigest, digestMethod, certSerialNumber, issuer);
    }
}

package tr.gov.eldetec.xml.sign;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import tr.gov.eldetec.xml.model.HashAlgo;

/**
 * Builds ds:SignedInfo: the canonicalization method, the signature method and two references, one
 * to the content object and one to SignedProperties. The setters fill each reference's URI and digest.
 */
public class SignedInfo extends XMLStructure{
    Element signInfoElement;
    Element objectReferenceElement;
    Element signedPropertiesReferenceElement;

    /**
     * RSA keys always get rsa-sha256, since XMLSignature digests SignedInfo with SHA-256 for them;
     * EC keys get the ECDSA method of hashAlgo.
     */
    public SignedInfo(Document rootDoc, Element rootElement, String signatureId, HashAlgo hashAlgo, boolean isECSign){
        super(rootDoc, rootElement);
        signInfoElement = rootDoc.createElement("ds:SignedInfo");
        rootElement.appendChild(signInfoElement);

        addChild(signInfoElement, "ds:CanonicalizationMethod", null)
                .setAttribute("Algorithm", XMLSignConstants.CANONICALIZATION_INCLUSIVE);

        String signatureMethodUri = XMLSignConstants.SIGNATURE_RSA_SHA256;
        if(isECSign && hashAlgo == HashAlgo.SHA384)
            signatureMethodUri = XMLSignConstants.SIGNATURE_ECDSA_SHA384;
        else if(isECSign && hashAlgo == HashAlgo.SHA512)
            signatureMethodUri = XMLSignConstants.SIGNATURE_ECDSA_SHA512;
        else if(isECSign)
            signatureMethodUri = XMLSignConstants.SIGNATURE_ECDSA_SHA256;
        addChild(signInfoElement, "ds:SignatureMethod", null).setAttribute("Algorithm", signatureMethodUri);

        // -- > Reference(content object), its Id is what DataObjectFormat points at
        objectReferenceElement = addReference();
        objectReferenceElement.setAttribute("Id", "Reference-Id-"+signatureId);
        // -- > Reference(SignedProperties)
        signedPropertiesReferenceElement = addReference();
        signedPropertiesReferenceElement.setAttribute("Type", XMLSignConstants.SIGNEDPROPERTIES_TYPE);
    }

    private Element addReference(){
        Element reference = addChild(signInfoElement, "ds:Reference", null);
        addChild(reference, "ds:DigestMethod", null).setAttribute("Algorithm", XMLSignConstants.DIGEST_SHA256);
        addChild(reference, "ds:DigestValue", null);
        return reference;
    }

    /** URI of the content reference's Id, for DataObjectFormat's ObjectReference. */
    public String getObjectReference(){
        return "#"+objectReferenceElement.getAttribute("Id");
    }

    public void setDigestValueOfSignedProperties(String digest, String uri){
        setReference(signedPropertiesReferenceElement, digest, uri);
    }

    public void setDigestValueOfObjectInfo(String digest, String uri){
        setReference(objectReferenceElement, digest, uri);
    }

    private void setReference(Element reference, String digest, String uri){
        reference.setAttribute("URI", uri);
        reference.getLastChild().setTextContent(digest);
    }
}

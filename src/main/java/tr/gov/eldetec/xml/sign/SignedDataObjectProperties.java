package tr.gov.eldetec.xml.sign;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds xades:SignedDataObjectProperties with one DataObjectFormat, which names the content
 * reference and the content's MimeType.
 */
public class SignedDataObjectProperties extends XMLStructure{
    Element signedDataObjectPropertiesElement;
    Element dataObjectFormatElement;

    public SignedDataObjectProperties(Document rootDoc, Element rootElement){
        super(rootDoc, rootElement);
        signedDataObjectPropertiesElement = rootDoc.createElement("xades:SignedDataObjectProperties");
        rootElement.appendChild(signedDataObjectPropertiesElement);
        dataObjectFormatElement = rootDoc.createElement("xades:DataObjectFormat");
        signedDataObjectPropertiesElement.appendChild(dataObjectFormatElement);
    }

    public void setMimeType(String mimeType){
        addChild(dataObjectFormatElement, "xades:MimeType", mimeType);
    }

    /** Sets ObjectReference, the URI of the SignedInfo reference to the content. */
    public void setObjectReference(String refId){
        dataObjectFormatElement.setAttribute("ObjectReference", refId);
    }
}

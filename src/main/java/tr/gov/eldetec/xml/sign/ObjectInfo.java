package tr.gov.eldetec.xml.sign;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the ds:Object that carries the signed data as base64 text. Its Id,
 * "Object-Id-"+signatureId+"-object1", is the URI calculateDigestValues in XMLSignature references.
 */
public class ObjectInfo extends XMLStructure{
    Element objectElement;

    public ObjectInfo(Document rootDoc, Element rootElement, String signatureId){
        super(rootDoc, rootElement);
        objectElement = rootDoc.createElement("ds:Object");
        objectElement.setAttribute("Id", "Object-Id-"+signatureId+"-object1");
        objectElement.setAttribute("Encoding", XMLSignConstants.BASE64_ENCODING);
        rootElement.appendChild(objectElement);
    }

    public void setContent(String base64){
        objectElement.appendChild(rootDoc.createTextNode(base64));
    }
}

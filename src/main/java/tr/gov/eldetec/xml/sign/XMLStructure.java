package tr.gov.eldetec.xml.sign;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Base for the DOM builders. It keeps the owner document and the parent element a subclass
 * attaches its own element to.
 */
public abstract class XMLStructure {
    Document rootDoc;
    Element rootElement;

    public XMLStructure(Document rootDoc, Element rootElement) {
        this.rootDoc = rootDoc;
        this.rootElement = rootElement;
    }

    /** Appends a new element, holding text when it is not null, to parent and returns it. */
    Element addChild(Element parent, String name, String text){
        Element child = rootDoc.createElement(name);
        if(text != null)
            child.appendChild(rootDoc.createTextNode(text));
        parent.appendChild(child);
        return child;
    }
}

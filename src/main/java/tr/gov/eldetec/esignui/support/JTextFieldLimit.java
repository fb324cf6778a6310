package tr.gov.eldetec.esignui.support;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field document that takes at most the given number of characters.
 */
public class JTextFieldLimit extends PlainDocument {

    private final int limit;

    public JTextFieldLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        // A paste that would pass the limit is dropped whole.
        if (str != null && getLength() + str.length() <= limit) {
            super.insertString(offs, str, a);
        }
    }
}

/*
 * Checked exception carrying only the message passed to Exception.
 */
package tr.gov.eldetec.esignui.exception;

public class InvalidClassTypeException extends Exception {
    public InvalidClassTypeException(String msg){
        super(msg);
    }
}

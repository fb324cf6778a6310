package tr.gov.eldetec.esignv2.core;

/**
 * A smart card failure; its key names the message in the error_messages bundle.
 */
public class SmartCardException extends Exception {

    private final String key;

    public SmartCardException(String key, Throwable cause) {
        super(key, cause);
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}

package tr.gov.eldetec.esignv2.core;

/**
 * Base64 decoding that tolerates line breaks.
 */
public class Base64 {

    public static byte[] decode(String text) {
        return java.util.Base64.getMimeDecoder().decode(text);
    }
}

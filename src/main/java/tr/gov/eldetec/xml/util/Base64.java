package tr.gov.eldetec.xml.util;

/**
 * Base64 encoding for digest and signature values.
 */
public class Base64 {
    public static String encode(byte[] data){
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}

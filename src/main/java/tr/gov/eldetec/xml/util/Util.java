package tr.gov.eldetec.xml.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests and the DigestInfo wrapping used when signing.
 */
public class Util {
    /** DER prefix of a SHA-256 DigestInfo: SEQUENCE { AlgorithmIdentifier sha256, NULL }, OCTET STRING. */
    private static final byte[] SHA256_DIGEST_INFO = {0x30, 0x31, 0x30, 0x0d, 0x06, 0x09, 0x60, (byte) 0x86, 0x48, 0x01,
        0x65, 0x03, 0x04, 0x02, 0x01, 0x05, 0x00, 0x04, 0x20};

    /**
     * Wraps a SHA-256 digest as the DER DigestInfo that a raw RSA PKCS#1 v1.5 signature signs.
     */
    public static byte[] getOctetString(byte[] digest){
        byte[] out = new byte[SHA256_DIGEST_INFO.length + digest.length];
        System.arraycopy(SHA256_DIGEST_INFO, 0, out, 0, SHA256_DIGEST_INFO.length);
        System.arraycopy(digest, 0, out, SHA256_DIGEST_INFO.length, digest.length);
        return out;
    }

    public static byte[] digestSHA256(byte[] data) throws NoSuchAlgorithmException{
        return MessageDigest.getInstance("SHA-256").digest(data);
    }

    public static byte[] digestSHA384(byte[] data) throws NoSuchAlgorithmException{
        return MessageDigest.getInstance("SHA-384").digest(data);
    }

    public static byte[] digestSHA512(byte[] data) throws NoSuchAlgorithmException{
        return MessageDigest.getInstance("SHA-512").digest(data);
    }
}

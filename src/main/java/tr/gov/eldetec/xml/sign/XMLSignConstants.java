/*
 * Holds the algorithm and namespace URIs that the signing code writes into the XML: inclusive
 * C14N, the RSA and ECDSA signature methods, the SHA-1 and SHA-256 digest methods, the XAdES
 * SignedProperties reference type, the ds and xades namespaces, and base64 encoding.
 */
package tr.gov.eldetec.xml.sign;

public class XMLSignConstants {
    public static String CANONICALIZATION_INCLUSIVE = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";
    public static String SIGNATURE_RSA_SHA256 = "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256";
    public static String SIGNATURE_ECDSA_SHA256 = "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha256";
    public static String SIGNATURE_ECDSA_SHA384 = "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha384";
    public static String SIGNATURE_ECDSA_SHA512 = "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha512";
    public static String SIGNEDPROPERTIES_TYPE = "http://uri.etsi.org/01903#SignedProperties";
    public static String DIGEST_SHA256 = "http://www.w3.org/2001/04/xmlenc#sha256";
    public static String DIGEST_SHA1 = "http://www.w3.org/2000/09/xmldsig#sha1";
    /**
     * Declared on SignedProperties before it is digested, so the xades prefix is bound when that
     * subtree is serialized on its own.
     */
    public static String XMLNS_XADES = "http://uri.etsi.org/01903/v1.3.2#";
    public static String XMLNS_DS = "http://www.w3.org/2000/09/xmldsig#";
    public static String BASE64_ENCODING = "http://www.w3.org/2000/09/xmldsig#base64";
}

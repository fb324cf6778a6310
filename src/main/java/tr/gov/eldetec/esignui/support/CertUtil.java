package tr.gov.eldetec.esignui.support;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Collections;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.security.auth.x500.X500Principal;

/**
 * Reads the name parts of a certificate shown on the certificate pane.
 */
public class CertUtil {

    public static String getSubjectCN(X509Certificate cert) throws CertificateEncodingException {
        return getPart(cert.getSubjectX500Principal(), "CN");
    }

    public static String getIssuerCN(X509Certificate cert) throws CertificateEncodingException {
        return getPart(cert.getIssuerX500Principal(), "CN");
    }

    /**
     * The subject's SERIALNUMBER attribute: the identity number of the owner
     */
    public static String getSerialNumber(X509Certificate cert) throws CertificateEncodingException {
        return getPart(cert.getSubjectX500Principal(), "SERIALNUMBER");
    }

    /**
     * Value of the first attribute of the given type, or null when the name has none.
     */
    private static String getPart(X500Principal principal, String type) throws CertificateEncodingException {
        // The JDK prints SERIALNUMBER only as its OID unless it is given the keyword.
        String name = principal.getName(X500Principal.RFC2253, Collections.singletonMap("2.5.4.5", "SERIALNUMBER"));
        try {
            for (Rdn rdn : new LdapName(name).getRdns()) {
                if (rdn.getType().equalsIgnoreCase(type)) {
                    return rdn.getValue().toString();
                }
            }
        } catch (InvalidNameException e) {
            throw new CertificateEncodingException(e);
        }
        return null;
    }
}

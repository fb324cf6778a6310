package tr.gov.eldetec.esignv2.model;

import java.security.cert.X509Certificate;

/**
 * A certificate read from the card, with its slot id and its index among the certificates of that slot.
 */
public class X509CertificateWrapper {

    private final X509Certificate certificate;
    private final long slotId;
    private final int certIndex;

    public X509CertificateWrapper(X509Certificate certificate, long slotId, int certIndex) {
        this.certificate = certificate;
        this.slotId = slotId;
        this.certIndex = certIndex;
    }

    public X509Certificate getX509Certificate() {
        return certificate;
    }

    public long getSlotId() {
        return slotId;
    }

    public int getCertIndex() {
        return certIndex;
    }
}

/*
 * Lists the card's certificates through SmartCard, logs in to each one's slot, signs a digest with
 * it and verifies the result with the JDK. The second test checks the error keys for a wrong PIN
 * and for a card type whose module is absent.
 */
package tr.gov.eldetec.esignv2.core;

import static org.junit.jupiter.api.Assertions.*;

import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import tr.gov.eldetec.esignv2.model.X509CertificateWrapper;
import tr.gov.eldetec.xml.util.Util;

/**
 * Runs against the SoftHSM2 card stand-in (stubs/softhsm-card.sh): SOFTHSM2_CONF and LD_LIBRARY_PATH point at it.
 */
class SmartCardTest {

    @Test
    void listsCertificatesAndSignsWithEachKey() throws Exception {
        SmartCard card = new SmartCard("AKIS");
        try {
            List<X509CertificateWrapper> certs = card.getCertificates();
            assertEquals(2, certs.size());
            Set<Long> slots = new HashSet<>();
            byte[] data = "imzalanacak veri".getBytes("UTF-8");
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data);
            for (X509CertificateWrapper wrapper : certs) {
                X509Certificate cert = wrapper.getX509Certificate();
                boolean rsa = cert.getSubjectX500Principal().getName().contains("CN=Ali Veli");
                // Each certificate sits in its own slot, at index 0 within that slot.
                assertTrue(slots.add(wrapper.getSlotId()));
                assertEquals(0, wrapper.getCertIndex());
                card.login(wrapper.getSlotId(), rsa ? "123456" : "654321");
                // RSA keys sign the SHA-256 DigestInfo that getOctetString builds, and the result
                // verifies as SHA256withRSA; EC keys sign the bare 32-byte digest.
                byte[] toSign = rsa ? Util.getOctetString(digest) : digest;
                byte[] signature = card.sign(wrapper.getSlotId(), wrapper.getCertIndex(), toSign);
                // The EC result verifies in P1363 form, with r and s side by side rather than DER.
                Signature verifier = Signature.getInstance(rsa ? "SHA256withRSA" : "SHA256withECDSAinP1363Format");
                verifier.initVerify(cert.getPublicKey());
                verifier.update(data);
                assertTrue(verifier.verify(signature), cert.getSubjectX500Principal().getName());
            }
        } finally {
            card.close();
        }
    }

    @Test
    void refusesWrongPinAndMissingModule() throws Exception {
        SmartCard card = new SmartCard("AKIS");
        try {
            long slotId = card.getCertificates().get(0).getSlotId();
            // Errors carry a message key, not display text.
            assertEquals("pin_wrong", assertThrows(SmartCardException.class, () -> card.login(slotId, "000000")).getKey());
        } finally {
            card.close();
        }
        // No library for SAFESIGN is on the library path, so the constructor itself fails.
        assertEquals("card_module_missing",
                assertThrows(SmartCardException.class, () -> new SmartCard("SAFESIGN")).getKey());
    }
}

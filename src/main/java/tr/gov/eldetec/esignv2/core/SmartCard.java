/*
 * Wraps one loaded PKCS#11 module and keeps one open session per slot, created on first use and
 * reused by later calls. getCertificates lists certificates without logging in, login
 * authenticates a slot's session, and sign then finds the key paired with a listed certificate by
 * repeating the same certificate search and indexing into it. close ends all sessions; a later
 * call opens new ones. Failures reach callers as SmartCardException keys that name the message.
 */
package tr.gov.eldetec.esignv2.core;

import static sun.security.pkcs11.wrapper.PKCS11Constants.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sun.security.pkcs11.wrapper.CK_ATTRIBUTE;
import sun.security.pkcs11.wrapper.CK_MECHANISM;
import sun.security.pkcs11.wrapper.PKCS11;
import sun.security.pkcs11.wrapper.PKCS11Exception;
import tr.gov.eldetec.esignv2.model.X509CertificateWrapper;
import tr.gov.eldetec.esignv2.statics.Modules;

/**
 * A smart card reached through its card type's PKCS#11 module (the JDK's PKCS#11 bridge).
 */
public class SmartCard {

    private static final long CKR_PIN_LOCKED = 0xA4L;

    private final PKCS11 pkcs11;
    /**
     * Slot id to session handle, reused so the search, login and signing on a slot share one
     * session.
     */
    private final Map<Long, Long> sessions = new HashMap<>();

    /**
     * Loads the card type's module by its library name, so the system's library search finds it.
     */
    public SmartCard(String cardType) throws SmartCardException {
        try {
            pkcs11 = PKCS11.getInstance(Modules.getLibraryName(cardType), "C_GetFunctionList", null, false);
        } catch (IOException e) {
            throw new SmartCardException("card_module_missing", e);
        } catch (PKCS11Exception e) {
            throw new SmartCardException("card_error", e);
        }
    }

    /**
     * The certificates of every slot holding an initialized token, read without a PIN, in slot order.
     */
    public List<X509CertificateWrapper> getCertificates() throws SmartCardException {
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            List<X509CertificateWrapper> certs = new ArrayList<>();
            for (long slotId : pkcs11.C_GetSlotList(true)) {
                if ((pkcs11.C_GetTokenInfo(slotId).flags & CKF_TOKEN_INITIALIZED) == 0) {
                    continue; // a blank token holds no certificates
                }
                long[] handles = find(slotId, new CK_ATTRIBUTE(CKA_CLASS, CKO_CERTIFICATE));
                for (int i = 0; i < handles.length; i++) {
                    byte[] der = attribute(slotId, handles[i], CKA_VALUE).getByteArray();
                    // i is the certificate's position in this slot's search result; sign takes it
                    // back as certIndex and looks it up in a new search with the same template.
                    certs.add(new X509CertificateWrapper(
                            (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(der)), slotId, i));
                }
            }
            return certs;
        } catch (PKCS11Exception | CertificateException e) {
            throw new SmartCardException("card_error", e);
        }
    }

    public void login(long slotId, String pin) throws SmartCardException {
        try {
            pkcs11.C_Login(session(slotId), CKU_USER, pin.toCharArray());
        } catch (PKCS11Exception e) {
            // Already logged in counts as success, so a second attempt on the same card still goes
            // on to sign.
            if (e.getErrorCode() == PKCS11Exception.CKR_USER_ALREADY_LOGGED_IN) {
                return;
            }
            // An incorrect PIN maps to pin_wrong, CKR_PIN_LOCKED to pin_locked, and any other code
            // to card_error.
            throw new SmartCardException(e.getErrorCode() == PKCS11Exception.CKR_PIN_INCORRECT ? "pin_wrong"
                    : e.getErrorCode() == CKR_PIN_LOCKED ? "pin_locked" : "card_error", e);
        }
    }

    /**
     * Signs data as given (CKM_RSA_PKCS or CKM_ECDSA, by key type) with the private key whose CKA_ID is that of
     * the certificate at certIndex of the slot. Needs login first.
     */
    public byte[] sign(long slotId, int certIndex, byte[] data) throws SmartCardException {
        try {
            // An empty key search, or a certIndex past the certificates found, throws
            // IndexOutOfBoundsException, reported as card_error.
            long cert = find(slotId, new CK_ATTRIBUTE(CKA_CLASS, CKO_CERTIFICATE))[certIndex];
            long key = find(slotId, new CK_ATTRIBUTE(CKA_CLASS, CKO_PRIVATE_KEY),
                    new CK_ATTRIBUTE(CKA_ID, attribute(slotId, cert, CKA_ID).getByteArray()))[0];
            // Elliptic-curve keys use CKM_ECDSA; any other key type falls to CKM_RSA_PKCS. Neither
            // mechanism hashes, so the data is signed as passed.
            long mechanism = attribute(slotId, key, CKA_KEY_TYPE).getLong() == CKK_EC ? CKM_ECDSA : CKM_RSA_PKCS;
            pkcs11.C_SignInit(session(slotId), new CK_MECHANISM(mechanism), key);
            return pkcs11.C_Sign(session(slotId), data);
        } catch (PKCS11Exception | IndexOutOfBoundsException e) {
            throw new SmartCardException("card_error", e);
        }
    }

    public void close() {
        for (long session : sessions.values()) {
            try {
                // A failing close is ignored so every session still gets its turn.
                pkcs11.C_CloseSession(session);
            } catch (PKCS11Exception e) {
                // closing anyway
            }
        }
        // Emptying the map makes the next call open a fresh session instead of reusing a closed
        // handle.
        sessions.clear();
    }

    private long session(long slotId) throws PKCS11Exception {
        Long session = sessions.get(slotId);
        if (session == null) {
            session = pkcs11.C_OpenSession(slotId, CKF_SERIAL_SESSION, null, null);
            sessions.put(slotId, session);
        }
        return session;
    }

    private long[] find(long slotId, CK_ATTRIBUTE... template) throws PKCS11Exception {
        long session = session(slotId);
        pkcs11.C_FindObjectsInit(session, template);
        try {
            // At most 100 handles are returned per search; C_FindObjectsFinal in finally ends the
            // search even when reading fails, so the session can start the next one.
            return pkcs11.C_FindObjects(session, 100);
        } finally {
            pkcs11.C_FindObjectsFinal(session);
        }
    }

    private CK_ATTRIBUTE attribute(long slotId, long object, long type) throws PKCS11Exception {
        // The attribute is sent with its type only; the module's reply fills the value the caller
        // reads.
        CK_ATTRIBUTE[] attributes = {new CK_ATTRIBUTE(type)};
        pkcs11.C_GetAttributeValue(session(slotId), object, attributes);
        return attributes[0];
    }
}

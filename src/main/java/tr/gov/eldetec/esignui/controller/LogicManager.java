package tr.gov.eldetec.esignui.controller;

import java.io.IOException;
import java.util.List;

import javax.swing.JPanel;

import tr.gov.eldetec.esignui.data.ImzaSonuc;
import tr.gov.eldetec.esignui.data.ScreenData;
import tr.gov.eldetec.esignui.data.SozlesmeSonuc;
import tr.gov.eldetec.esignui.data.UserData;
import tr.gov.eldetec.esignui.props.ErrorMessages;
import tr.gov.eldetec.esignui.service.SigningService;
import tr.gov.eldetec.esignv2.core.SmartCard;
import tr.gov.eldetec.esignv2.core.SmartCardException;
import tr.gov.eldetec.esignv2.model.X509CertificateWrapper;
import tr.gov.eldetec.xml.sign.XMLSignature;
import tr.gov.eldetec.xml.util.Base64;

/**
 * The signing flow: card selection (screen 1), certificate choice (screen 2), PIN entry (screen 3)
 * and the done screen (screen 4).
 */
public class LogicManager {

    /**
     * Opens the card, reads its certificates and the agreement of UserData.transId, then shows
     * the certificate screen. On a failure the card screen stays.
     */
    public void cardSelectionProcess(String cardType) {
        ScreenData screen = Manager.instance().screen();
        try {
            UserData.smartCard = new SmartCard(cardType);
            List<X509CertificateWrapper> certs = UserData.smartCard.getCertificates();
            if (certs.isEmpty()) {
                throw new SmartCardException("card_no_certificate", null);
            }
            SozlesmeSonuc sozlesme = new SigningService().get(UserData.transId);
            UserData.slcCertIndex = 0;
            Manager.instance().gui().show(screen.getCertShowScreen().start(sozlesme, certs));
        } catch (Exception e) {
            if (UserData.smartCard != null) {
                UserData.smartCard.close();
                UserData.smartCard = null;
            }
            Manager.instance().log().handleError(e, false, messageOf(e));
        }
    }

    /**
     * The card's message for its key, the service's own explanation, or null (the system error)
     * for anything else.
     */
    private String messageOf(Exception e) {
        if (e instanceof SmartCardException) {
            return ErrorMessages.getValue(((SmartCardException) e).getKey());
        }
        return e instanceof IOException ? e.getMessage() : null;
    }

    /**
     * Puts the PIN pane in the place of the certificate pane.
     */
    public void certSelectProcess() {
        showPane(Manager.instance().screen().getPinPane().start());
    }

    /**
     * Logs in with the PIN, signs the data on the card with the chosen certificate's key and
     * submits the signed file; the done screen follows when the service accepts it.
     */
    public void signProcess(String pin) {
        try {
            UserData.smartCard.login(UserData.slcSlotIndex, pin);
            XMLSignature signature = new XMLSignature(UserData.imzalanacakVeri, UserData.mimeType, UserData.selectedCert);
            byte[] value = UserData.smartCard.sign(UserData.slcSlotIndex, UserData.slcCertIndex, signature.getOctetDataToBeSigned());
            signature.setSignatureValue(Base64.encode(value));
            UserData.signedUserAgreement = signature.getXMLString().getBytes("UTF-8");
            ImzaSonuc sonuc = new SigningService().submit(UserData.transId, UserData.signedUserAgreement);
            if (sonuc.getCode() != 0) {
                Manager.instance().log().handleError(null, false, sonuc.getErrorExplanation());
                return;
            }
            UserData.oturumKodu = sonuc.getOturumKodu();
            Manager.instance().gui().show(Manager.instance().screen().getDoneScreen().start());
        } catch (Exception e) {
            Manager.instance().log().handleError(e, false, messageOf(e));
        }
    }

    /**
     * Back from the PIN pane (3) to the certificate pane, or from the certificate screen (2) to
     * the card screen.
     */
    public void cancel(int screenId) {
        ScreenData screen = Manager.instance().screen();
        if (screenId == 3) {
            showPane(screen.getCertPane());
        } else {
            UserData.smartCard.close();
            screen.getCertPane().stop();
            Manager.instance().gui().show(screen.getCardSlcScreen().start());
        }
    }

    /**
     * Closes the program from the done screen.
     */
    public void done(int screenId) {
        Manager.instance().gui().destroy();
    }

    private void showPane(JPanel pane) {
        ScreenData screen = Manager.instance().screen();
        screen.getCertShowScreen().setjPanel1(pane);
        screen.getCertShowScreen().revalidate();
        screen.getCertShowScreen().repaint();
        Manager.instance().gui().focus(pane);
    }
}

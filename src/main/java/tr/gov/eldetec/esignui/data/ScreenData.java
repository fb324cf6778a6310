package tr.gov.eldetec.esignui.data;

import tr.gov.eldetec.esignui.view.pane.CardSelectScreen;
import tr.gov.eldetec.esignui.view.pane.CertificatePane;
import tr.gov.eldetec.esignui.view.pane.CertificateShowScreen;
import tr.gov.eldetec.esignui.view.pane.DoneScreen;
import tr.gov.eldetec.esignui.view.pane.PinPane;

/**
 * Stores and maintains important screen related information. Glue class used
 * for separating functionality of multiple screen involving common code
 */
public class ScreenData {

    /**
     * Card Selection Screen
     */
    private final CardSelectScreen cardSlcScreen;
    /**
     * Certificate Show Screen
     */
    private final CertificateShowScreen certShowScreen;

    /**
     * Done Screen
     */
    private final DoneScreen doneScreen;

    /**
     * Pin Pane
     */
    private final PinPane pinPane;
    
    /**
     * Certificate Pane
     */
    private final CertificatePane certPane;

    /**
     * Creates new instances for screens
     */
    public ScreenData() {
        // Each call builds a fresh set of screens, so two ScreenData objects never share a
        // component.
        this.cardSlcScreen = new CardSelectScreen();
        this.certShowScreen = new CertificateShowScreen();
        this.doneScreen = new DoneScreen();
        this.pinPane = new PinPane();
        this.certPane = new CertificatePane();
        // This constructor places certPane into the show screen through setjPanel1; the other
        // constructor uses add instead.
        this.certShowScreen.setjPanel1(certPane);
    }

    /**
     * Uses the given screens, creating new instances for the null ones
     * @param cardSlcScreen card selection screen
     * @param certShowScreen certificate show screen
     * @param doneScreen done screen
     * @param pinPane pin pane
     * @param certPane certificate pane, added to the certificate show screen
     */
    public ScreenData(CardSelectScreen cardSlcScreen, CertificateShowScreen certShowScreen, DoneScreen doneScreen, PinPane pinPane, CertificatePane certPane) {
        // Each null argument is replaced by a new default instance, so no getter of this class
        // ever returns null.
        if (cardSlcScreen == null) {
            this.cardSlcScreen = new CardSelectScreen();
        } else {
            this.cardSlcScreen = cardSlcScreen;
        }

        if (certShowScreen == null) {
            this.certShowScreen = new CertificateShowScreen();
        } else {
            this.certShowScreen = certShowScreen;
        }

        if (doneScreen == null) {
            this.doneScreen = new DoneScreen();
        } else {
            this.doneScreen = doneScreen;
        }
        
        if(pinPane == null){
            this.pinPane = new PinPane();
        }else{
            this.pinPane = pinPane;
        }

        if(certPane == null){
            this.certPane = new CertificatePane();
        }else{
            this.certPane = certPane;
        }
              
        // This runs after the null checks, so the pane being added is never null.
        this.certShowScreen.add(this.certPane);
    }
    
    private static ScreenData init(){
        return new ScreenData(new CardSelectScreen(), new CertificateShowScreen(), new DoneScreen(), new PinPane(), new CertificatePane());
    }

    public CardSelectScreen getCardSlcScreen() {
        return cardSlcScreen;
    }

    public CertificateShowScreen getCertShowScreen() {
        return certShowScreen;
    }

    public DoneScreen getDoneScreen() {
        return doneScreen;
    }

    public PinPane getPinPane() {
        return pinPane;
    }

    public CertificatePane getCertPane() {
        return certPane;
    }

}

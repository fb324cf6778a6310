/*
 * Drives the program's real screens from the test thread, posting each Swing action to the event
 * thread and polling for the result. The three tests run in @Order sequence and share the static
 * service, the screen set and UserData, so each one starts where the previous one stopped. The
 * first leaves the card screen showing, the second signs and reaches the done screen, and the
 * third starts again from the card screen in English and ends by closing the main window. The
 * helpers find components by type and text, close error dialogs and approve save dialogs.
 */
package tr.gov.eldetec.esignui.controller;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import tr.gov.eldetec.esignui.data.ScreenData;
import tr.gov.eldetec.esignui.data.UserData;
import tr.gov.eldetec.esignui.props.ErrorMessages;
import tr.gov.eldetec.esignui.service.StubService;
import tr.gov.eldetec.esignui.support.CertUtil;
import tr.gov.eldetec.esignui.view.pane.ErrorDialog;
import tr.gov.eldetec.esignv2.model.X509CertificateWrapper;

/**
 * The program's one path through its real screens, driven as a user clicks them, against the card
 * and signing-service stand-ins. Runs under a display (Xvfb).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FlowTest {

    static StubService service;
    static ScreenData screen;

    @BeforeAll
    static void start() throws Exception {
        // Two transactions: code 0 serves pdf data and code 1 serves xml data; starting the
        // service also sets esign.service.url.
        service = StubService.start("pdf", "xml");
        // The log file is written under user.home, so that directory must exist before the first
        // error is logged.
        Files.createDirectories(new File(System.getProperty("user.home")).toPath());
        // The screens are built and shown on the event thread, and invokeAndWait makes sure screen
        // is set before the click below.
        SwingUtilities.invokeAndWait(() -> {
            screen = Manager.instance().screen();
            Manager.instance().gui().show(screen.getCardSlcScreen().start());
        });
        // An earlier run may have saved English.
        click(screen.getCardSlcScreen(), "Türkçe");
    }

    @AfterAll
    static void stop() {
        service.stop();
    }

    @Test
    @Order(1)
    void cardScreenReportsItsFailuresAndStays() throws Exception {
        // A code made only of spaces counts as empty.
        assertEquals(ErrorMessages.getValue("trans_code_empty"), cardContinue("AKIS", "  "));
        // Even with a known code, the SAFESIGN choice fails because its module library is not
        // found.
        assertEquals(ErrorMessages.getValue("card_module_missing"), cardContinue("SAFESIGN", service.codes.get(0)));
        // An unknown code gets the server's explanation, which names the code.
        assertTrue(cardContinue("AKIS", "YOK12345").contains("YOK12345"));
        // Longer than the field's 10 characters: not taken.
        assertEquals(ErrorMessages.getValue("trans_code_empty"), cardContinue("AKIS", "ABCDEFGHIJK"));
        // None of these failures moved the program off the card screen.
        assertTrue(screen.getCardSlcScreen().isShowing());

        // An error without a message is logged with its trace and shown as the system error.
        File logFile = new File(System.getProperty("user.home"), "e_devlet_eimza.log");
        // Deleted first, so the check below can only pass on what this call writes.
        logFile.delete();
        // Posted with invokeLater so the test thread goes on at once and can close the dialog that
        // handleError raises.
        SwingUtilities.invokeLater(() -> Manager.instance().log().handleError(new IllegalStateException("iz"), false, null));
        assertEquals(ErrorMessages.getSystemError(), closeDialog());
        String log = new String(Files.readAllBytes(logFile.toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("java.lang.IllegalStateException: iz"));
    }

    @Test
    @Order(2)
    void signsWithTheSecondCertificateAfterGoingBack() throws Exception {
        // Null means no error dialog appeared, so the card screen was left for the certificate
        // screen.
        assertNull(cardContinue("AKIS", service.codes.get(0)));
        waitFor(() -> screen.getCertShowScreen().isShowing());
        JComboBox<?> certs = find(screen.getCertPane(), JComboBox.class, c -> true);
        assertEquals(2, certs.getItemCount());
        // The certificate chosen by default, kept to compare against after the choice changes.
        X509Certificate first = UserData.selectedCert;
        // A saved position other than the first is the one shown as chosen.
        List<X509CertificateWrapper> list = UserData.smartCard.getCertificates();
        // Set before the pane is restarted, so that start reads it when choosing which position to
        // show.
        UserData.slcCertIndex = 1;
        run(() -> {
            try {
                screen.getCertPane().start(list);
            } catch (CertificateEncodingException e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals(1, certs.getSelectedIndex());
        run(() -> certs.setSelectedIndex(1));
        X509Certificate second = UserData.selectedCert;
        // After position 1 is chosen, UserData.selectedCert holds a different certificate from the
        // default one.
        assertNotEquals(first, second);
        assertTrue(labelShown(screen.getCertPane(), CertUtil.getSerialNumber(second)));
        assertTrue(labelShown(screen.getCertPane(), "Test Sertifika Hizmet Saglayicisi"));

        // The data to be signed is saved as it was served.
        File saved = new File("target/flow-data.pdf");
        // Removed so that download's wait for a non-empty file cannot be met by a file left from
        // an earlier run.
        saved.delete();
        download(screen.getCertShowScreen(), saved);
        assertArrayEquals(service.data.get(0), Files.readAllBytes(saved.toPath()));

        // Continue and back on both panes, then continue again.
        click(screen.getCertPane(), ScreenValues.CONTINUE);
        waitFor(() -> screen.getPinPane().isShowing());
        click(screen.getPinPane(), ScreenValues.BACK);
        waitFor(() -> screen.getCertPane().isShowing());
        click(screen.getCertPane(), ScreenValues.BACK);
        waitFor(() -> screen.getCardSlcScreen().isShowing());
        assertNull(cardContinue("AKIS", service.codes.get(0)));
        // The combo box is looked up again after the round trip instead of reusing certs.
        run(() -> find(screen.getCertPane(), JComboBox.class, c -> true).setSelectedIndex(1));
        click(screen.getCertPane(), ScreenValues.CONTINUE);

        JPasswordField pin = find(screen.getPinPane(), JPasswordField.class, p -> true);
        run(() -> pin.setText("000000"));
        click(screen.getPinPane(), ScreenValues.SIGN);
        assertEquals(ErrorMessages.getValue("pin_wrong"), closeDialog());
        // A wrong PIN also clears the field, so the digits typed next start from empty.
        assertEquals(0, pin.getPassword().length);
        // The PIN is entered through the on-screen digit buttons, each labelled with its digit.
        for (char digit : pinOf(second).toCharArray()) {
            click(screen.getPinPane(), String.valueOf(digit));
        }
        click(screen.getPinPane(), ScreenValues.SIGN);
        waitFor(() -> screen.getDoneScreen().isShowing());
        assertNotNull(UserData.oturumKodu);
        assertEquals(second, UserData.selectedCert);
        // The signed document holds the certificate as the same standard base64 of its DER that
        // KeyInfo writes, so a plain text search finds it.
        assertTrue(new String(UserData.signedUserAgreement, StandardCharsets.UTF_8).contains(Base64.getEncoder().encodeToString(second.getEncoded())));
    }

    @Test
    @Order(3)
    void englishCarriesOverAndTheDoneScreenSavesAndCloses() throws Exception {
        run(() -> Manager.instance().gui().show(screen.getCardSlcScreen().start()));
        click(screen.getCardSlcScreen(), "English");
        assertEquals("E-Signature 3.1.2", Manager.instance().gui().getMainContainer().getTitle());
        assertNull(cardContinue("AKIS", service.codes.get(1)));
        // The labels are English now, so the clicks use English texts.
        click(screen.getCertPane(), "Continue");
        run(() -> find(screen.getPinPane(), JPasswordField.class, p -> true).setText("1"));
        click(screen.getPinPane(), "Sign");
        assertEquals("The PIN is wrong.", closeDialog());
        // The PIN depends on whichever certificate the pane chose by default.
        String pin = pinOf(UserData.selectedCert);
        run(() -> find(screen.getPinPane(), JPasswordField.class, p -> true).setText(pin));
        click(screen.getPinPane(), "Sign");
        waitFor(() -> screen.getDoneScreen().isShowing());

        File saved = new File("target/flow-signed.imz");
        saved.delete();
        download(screen.getDoneScreen(), saved);
        assertArrayEquals(UserData.signedUserAgreement, Files.readAllBytes(saved.toPath()));

        click(screen.getDoneScreen(), "Close");
        // After Close, the main window is no longer displayable, as happens when a window is
        // disposed.
        waitFor(() -> !Manager.instance().gui().getMainContainer().isDisplayable());
    }

    /** The card stand-in's PIN of the token that holds the certificate. */
    static String pinOf(X509Certificate cert) throws CertificateEncodingException {
        // These are the same PINs SmartCardTest logs in with: the token of the Ali Veli
        // certificate uses 123456 and the other uses 654321.
        return "Ali Veli".equals(CertUtil.getSubjectCN(cert)) ? "123456" : "654321";
    }

    /** Turkish labels of the buttons used above. */
    interface ScreenValues {
        String CONTINUE = "Devam", BACK = "Geri", SIGN = "İmzala";
    }

    /** Picks the card type, types the code and continues; returns the error shown, or null. */
    static String cardContinue(String cardType, String code) throws Exception {
        Container card = screen.getCardSlcScreen();
        run(() -> {
            find(card, JComboBox.class, c -> true).setSelectedItem(cardType);
            find(card, JTextField.class, t -> true).setText(code);
        });
        // The button is matched in either language, and the click is posted with invokeLater so
        // the test thread stays free to look for an error dialog.
        SwingUtilities.invokeLater(() -> find(card, AbstractButton.class, b -> b.getText().matches("Devam|Continue")).doClick());
        // Either the screen changed or an error was shown; if neither happens within the wait, the
        // test fails here.
        waitFor(() -> !card.isShowing() || errorDialog() != null);
        return errorDialog() == null ? null : closeDialog();
    }

    static ErrorDialog errorDialog() {
        for (Window w : Window.getWindows()) {
            // Closed dialogs can stay in getWindows, so only a visible one counts.
            if (w instanceof ErrorDialog && w.isVisible()) {
                return (ErrorDialog) w;
            }
        }
        return null;
    }

    /** Waits for the error dialog, presses its OK and returns its message. */
    static String closeDialog() throws Exception {
        waitFor(() -> errorDialog() != null);
        ErrorDialog dialog = errorDialog();
        String text = find(dialog, JLabel.class, l -> l.getText() != null && l.getText().startsWith("<html>")).getText();
        SwingUtilities.invokeLater(() -> find(dialog, AbstractButton.class, b -> true).doClick());
        waitFor(() -> !dialog.isVisible());
        // Tags are stripped, so "<html>The PIN is wrong.</html>" gives "The PIN is wrong.".
        return text.replaceAll("<[^>]+>", "");
    }

    /** Presses the screen's download label and saves into file. */
    static void download(Container in, File file) throws Exception {
        // The first label with a mouse listener, in depth-first order, is taken as the download
        // label.
        JLabel label = find(in, JLabel.class, l -> l.getMouseListeners().length > 0);
        // A mouse press at (5, 5) with one click; saveIn then waits for the save dialog that this
        // press brings up.
        SwingUtilities.invokeLater(() -> label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false)));
        saveIn(file);
        // The file may be written after the dialog closes, so the test waits until it has content.
        waitFor(() -> file.length() > 0);
    }

    /** Approves the save dialog that is open with the given file. */
    static void saveIn(File file) throws Exception {
        // The lambda cannot assign a local variable, so the chooser it finds is passed out through
        // this list.
        List<JFileChooser> chooser = new ArrayList<>();
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isVisible() && w instanceof java.awt.Dialog && find((Container) w, JFileChooser.class, c -> true) != null) {
                    chooser.add(find((Container) w, JFileChooser.class, c -> true));
                    return true;
                }
            }
            return false;
        });
        run(() -> {
            // The absolute path keeps the choice from depending on the chooser's current
            // directory.
            chooser.get(0).setSelectedFile(file.getAbsoluteFile());
            chooser.get(0).approveSelection();
        });
    }

    static void click(Container in, String text) throws Exception {
        // The text must match exactly; if no button matches, button::doClick throws
        // NullPointerException at once.
        AbstractButton button = find(in, AbstractButton.class, b -> text.equals(b.getText()));
        SwingUtilities.invokeLater(button::doClick);
        // A fixed pause gives the event thread time to act on the click, since no condition is
        // awaited here.
        Thread.sleep(200);
    }

    static boolean labelShown(Container in, String text) {
        return find(in, JLabel.class, l -> text.equals(l.getText())) != null;
    }

    @SuppressWarnings("unchecked")
    static <T extends Component> T find(Container in, Class<T> type, Predicate<T> which) {
        for (Component c : in.getComponents()) {
            if (type.isInstance(c) && which.test((T) c)) {
                return (T) c;
            }
            if (c instanceof Container) {
                T found = find((Container) c, type, which);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void run(Runnable r) throws Exception {
        // An exception thrown in r reaches the test wrapped in InvocationTargetException.
        SwingUtilities.invokeAndWait(r);
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        // Up to 100 checks 100 ms apart, so about 10 seconds in all.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        // Checked once more, so a condition that is still false after the last pause fails the
        // test.
        assertTrue(condition.getAsBoolean());
    }
}

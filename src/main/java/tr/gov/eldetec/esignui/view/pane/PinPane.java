/*
 * Builds the PIN panel with absolute bounds: a password field, ten focus-less digit buttons,
 * delete, back and sign. Digit buttons append to the field, delete trims its last character, and
 * back empties it and returns to the certificate pane through cancel(3). Sign, or Enter in the
 * field, passes the PIN to signProcess. The panel is shown through start(), which empties the
 * field, reshuffles the keypad and refreshes the texts after a language change.
 */
package tr.gov.eldetec.esignui.view.pane;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JPasswordField;

import tr.gov.eldetec.esignui.annotation.FocusOwner;
import tr.gov.eldetec.esignui.controller.Manager;
import tr.gov.eldetec.esignui.exception.InvalidClassTypeException;
import tr.gov.eldetec.esignui.props.ScreenProperties;
import tr.gov.eldetec.esignui.support.RoundedCornerButtonUI;
import tr.gov.eldetec.esignui.support.Utils;

/**
 * PIN entry panel placed in the certificate pane's place: a password field filled by the keyboard
 * or by an on-screen keypad whose digits are shuffled at every start.
 */
public class PinPane extends javax.swing.JPanel {

    /**
     * Kept in creation order, index 0 to 9; the layout helpers in Utils work on this list.
     */
    private final ArrayList<JButton> digitButtons = new ArrayList<JButton>();

    public PinPane() {
        initComponents();
        signBtn.setUI(new RoundedCornerButtonUI());
        backBtn.setUI(new RoundedCornerButtonUI(true));
        // A failure to place the keypad is only logged, so the panel is still built.
        try {
            Utils.setComponentPositions(digitButtons);
        } catch (InvalidClassTypeException ex) {
            Logger.getLogger(PinPane.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Clears the field, shuffles the keypad and re-reads the texts in the current locale.
     */
    public PinPane start() {
        // Clearing here drops any digits left from an earlier visit.
        pinField.setText("");
        Utils.randomizePositions(digitButtons);
        jLabel1.setText(ScreenProperties.getValue("pin_title"));
        deleteBtn.setText(ScreenProperties.getValue("delete"));
        backBtn.setText(ScreenProperties.getValue("back"));
        signBtn.setText(ScreenProperties.getValue("sign"));
        return this;
    }

    /**
     * GUIManager.focus finds this getter through the annotation, so the field gets the caret when
     * the panel is shown.
     */
    @FocusOwner
    public JPasswordField getPinField() {
        return pinField;
    }

    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        pinField = new javax.swing.JPasswordField();
        deleteBtn = new javax.swing.JButton();
        backBtn = new javax.swing.JButton();
        signBtn = new javax.swing.JButton();

        setBackground(new java.awt.Color(255, 255, 255));
        setBounds(new java.awt.Rectangle(270, 0, 300, 400));
        setPreferredSize(new java.awt.Dimension(300, 400));
        // With the null layout, every child needs explicit bounds, as set after each add below.
        setLayout(null);

        jLabel1.setFont(new java.awt.Font("Lucida Grande", 1, 12)); // NOI18N
        jLabel1.setText(ScreenProperties.getValue("pin_title"));
        add(jLabel1);
        jLabel1.setBounds(40, 50, 230, 15);

        // Enter in the field signs just like the sign button.
        pinField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                signBtnActionPerformed(evt);
            }
        });
        add(pinField);
        pinField.setBounds(35, 70, 230, 30);

        // Keypad of three columns: digits 1-9 in three rows, then a row with a digit and delete.
        for (int i = 0; i < 10; i++) {
            final JButton digitBtn = new javax.swing.JButton();
            digitBtn.setFont(new java.awt.Font("Lucida Grande", 1, 14)); // NOI18N
            // Not focusable, so a click leaves the caret and typed keys in the PIN field.
            digitBtn.setFocusable(false);
            digitBtn.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    // Rebuilds the text from getPassword and appends the number
                    // Utils.getButtonNumber reads from this very button.
                    pinField.setText(new String(pinField.getPassword()) + Utils.getButtonNumber(digitBtn));
                }
            });
            add(digitBtn);
            // Cells run left to right: i = 4 gives column 1, row 1, at (115, 165); i = 9 lands in
            // column 1 of row 3, at (115, 265), beside delete at (195, 265).
            int col = i < 9 ? i % 3 : 1;
            digitBtn.setBounds(35 + col * 80, 115 + (i / 3) * 50, 70, 40);
            digitButtons.add(digitBtn);
        }

        deleteBtn.setFont(new java.awt.Font("Lucida Grande", 0, 12)); // NOI18N
        deleteBtn.setText(ScreenProperties.getValue("delete"));
        deleteBtn.setMargin(new java.awt.Insets(0, 0, 0, 0));
        deleteBtn.setFocusable(false);
        deleteBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                String pin = new String(pinField.getPassword());
                // Guarding the empty field keeps substring from getting an end index of -1.
                if (!pin.isEmpty()) {
                    pinField.setText(pin.substring(0, pin.length() - 1));
                }
            }
        });
        add(deleteBtn);
        deleteBtn.setBounds(195, 265, 70, 40);

        backBtn.setBackground(new java.awt.Color(204, 204, 204));
        backBtn.setFont(new java.awt.Font("Lucida Grande", 1, 14)); // NOI18N
        backBtn.setForeground(new java.awt.Color(255, 255, 255));
        backBtn.setText(ScreenProperties.getValue("back"));
        backBtn.setBorder(null);
        backBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Cleared first, so the PIN is not kept while the certificate pane is back on
                // screen.
                pinField.setText("");
                Manager.instance().logic().cancel(3);
            }
        });
        add(backBtn);
        backBtn.setBounds(35, 340, 110, 35);

        signBtn.setBackground(new java.awt.Color(26, 177, 93));
        signBtn.setFont(new java.awt.Font("Lucida Grande", 1, 14)); // NOI18N
        signBtn.setForeground(new java.awt.Color(255, 255, 255));
        signBtn.setText(ScreenProperties.getValue("sign"));
        signBtn.setBorder(null);
        signBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                signBtnActionPerformed(evt);
            }
        });
        add(signBtn);
        signBtn.setBounds(160, 340, 120, 35);
    }

    /**
     * The field is cleared before signing, so a refused PIN leaves it empty for the next try.
     */
    private void signBtnActionPerformed(java.awt.event.ActionEvent evt) {
        String pin = new String(pinField.getPassword());
        pinField.setText("");
        // signProcess reports its own failures in a dialog, so nothing here handles them.
        Manager.instance().logic().signProcess(pin);
    }

    private javax.swing.JButton backBtn;
    private javax.swing.JButton deleteBtn;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPasswordField pinField;
    private javax.swing.JButton signBtn;

}

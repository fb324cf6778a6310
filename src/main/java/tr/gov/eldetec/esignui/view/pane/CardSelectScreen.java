/*
 * Builds the first screen, where the user picks a card module and types a transaction code.
 * Pressing the continue button or Enter in the code field runs cardSelectScreenAction. That method
 * stores the code in UserData, then either hands the chosen module to Manager's logic or reports
 * an empty-code error, and finally saves the module choice through Utils. The English and Türkçe
 * buttons change ESignUIConfig.LOCALE, save the language and rebuild both message bundles. They
 * then call updateComponents to relabel every localized text. start and stop do no work here.
 */
package tr.gov.eldetec.esignui.view.pane;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import tr.gov.eldetec.esignui.annotation.FocusOwner;
import tr.gov.eldetec.esignui.config.ESignUIConfig;
import tr.gov.eldetec.esignui.controller.Manager;
import tr.gov.eldetec.esignui.data.UserData;
import tr.gov.eldetec.esignui.props.ErrorMessages;
import tr.gov.eldetec.esignui.props.ScreenProperties;
import tr.gov.eldetec.esignui.support.JTextFieldLimit;
import tr.gov.eldetec.esignui.support.RoundedCornerButtonUI;
import tr.gov.eldetec.esignui.support.Utils;
import tr.gov.eldetec.esignv2.statics.Modules;

public class CardSelectScreen extends JPanel {

    public CardSelectScreen() {
        initComponents();
        jButton1.setVisible(true);
        jButton2.setVisible(true);
        // The panel fills the same 600x400 area that MainFrame reserves for content.
        this.setBounds(0,0, 600, 400);
        ArrayList<String> modules = Modules.getModuleIdentifiers();
        // The combo lists the module identifiers in the order returned, so the first identifier is
        // selected unless a saved choice replaces it below.
        cardTypes.setModel(new DefaultComboBoxModel(modules.toArray()));
        // The menu shortcut mask is Command on macOS and Ctrl elsewhere, so select-all, copy, cut
        // and paste follow the platform's usual keys in the code field.
        int MASK = java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        jTextField1.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_A, MASK), "select-all");
        jTextField1.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_C, MASK), "copy");
        jTextField1.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_X, MASK), "cut");
        jTextField1.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_V, MASK), "paste");
        // Replacing the document caps the transaction code at 10 characters; this must happen
        // before any text is set, because setDocument drops the old content.
        jTextField1.setDocument(new JTextFieldLimit(10));
        CardSelectApproveBtn.setUI(new RoundedCornerButtonUI());
        // Restores the module chosen in an earlier run. On a non-editable JComboBox, a saved value
        // that is no longer in the list leaves the selection unchanged.
        String cardSelection = Utils.getCardSelection();
        if (cardSelection != null)
            cardTypes.setSelectedItem(cardSelection);
        // Selected rows are drawn with a blue background and white text, and other rows with a
        // white background and black text, matching the code field's selection colour.
        cardTypes.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (c instanceof JLabel) {
                    if (isSelected) {
                        c.setBackground(new Color(24, 153, 202));
                        c.setForeground(Color.WHITE);
                    } else {
                        c.setBackground(Color.WHITE);
                        c.setForeground(Color.BLACK);
                    }
                } else {
                    c.setBackground(Color.WHITE);
                    c.setForeground(Color.BLACK);
                    c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                }
                return c;
            }

        });
    }

    /**
     * Returns the panel unchanged, so callers can chain it the same way as CertificatePane.start.
     */
    public CardSelectScreen start() {
        return this;

    }

    /**
     * Also a no-op that returns the panel for chaining.
     */
    public CardSelectScreen stop() {
        return this;
    }

    @FocusOwner
    public JComboBox getCardTypes() {
        return cardTypes;
    }

    private void initComponents() {

        cardTypes = new javax.swing.JComboBox();
        CardSelectApproveBtn = new javax.swing.JButton();
        jTextField1 = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();

        // With no layout manager, every child needs explicit setBounds. The add order sets
        // stacking: children added earlier are painted on top, so the background image added last
        // stays behind everything.
        setLayout(null);

        Modules.getModuleIdentifiers();

        cardTypes.setBackground(new java.awt.Color(255, 255, 255));
        cardTypes.setPreferredSize(null);
        add(cardTypes);
        cardTypes.setBounds(335, 157, 200, 30);

        CardSelectApproveBtn.setBackground(new java.awt.Color(26, 177, 93));
        CardSelectApproveBtn.setFont(new java.awt.Font("Lucida Grande", 1, 14)); // NOI18N
        CardSelectApproveBtn.setForeground(new java.awt.Color(255, 255, 255));
        CardSelectApproveBtn.setText(ScreenProperties.getValue("continue"));
        CardSelectApproveBtn.setBorder(null);
        // The button and Enter in the code field both end in cardSelectScreenAction, so both paths
        // behave the same way.
        CardSelectApproveBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                CardSelectApproveBtnActionPerformed(evt);
            }
        });
        add(CardSelectApproveBtn);
        CardSelectApproveBtn.setBounds(415, 270, 120, 35);

        jTextField1.setActionCommand("<Not Set>");
        jTextField1.setAutoscrolls(false);
        jTextField1.setSelectionColor(new java.awt.Color(24, 153, 202));
        jTextField1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTextField1ActionPerformed(evt);
            }
        });
        add(jTextField1);
        jTextField1.setBounds(335, 200, 200, 30);

        jLabel2.setFont(new java.awt.Font("Lucida Grande", 0, 10)); // NOI18N
        jLabel2.setForeground(new java.awt.Color(88, 88, 88));
        jLabel2.setText(ScreenProperties.getValue("card_select_reminder"));
        add(jLabel2);
        jLabel2.setBounds(240, 340, 355, 50);

        // The language button texts are fixed literals rather than bundle lookups, so
        // updateComponents leaves them as they are after a switch.
        jButton1.setText("English");
        jButton1.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        add(jButton1);
        jButton1.setBounds(510, 20, 70, 25);

        jButton2.setText("Türkçe");
        jButton2.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        add(jButton2);
        jButton2.setBounds(440, 20, 70, 25);

        jLabel4.setFont(new java.awt.Font("Lucida Grande", 0, 15)); // NOI18N
        jLabel4.setForeground(new java.awt.Color(66, 66, 66));
        jLabel4.setText(ScreenProperties.getValue("card_select_info"));
        add(jLabel4);
        jLabel4.setBounds(240, 60, 340, 70);

        jLabel5.setFont(new java.awt.Font("Lucida Grande", 1, 12)); // NOI18N
        jLabel5.setText(ScreenProperties.getValue("card_type"));
        add(jLabel5);
        jLabel5.setBounds(240, 160, 100, 30);

        jLabel6.setFont(new java.awt.Font("Lucida Grande", 1, 12)); // NOI18N
        jLabel6.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel6.setText(ScreenProperties.getValue("trans_code"));
        add(jLabel6);
        jLabel6.setBounds(240, 200, 100, 30);

        jLabel7.setFont(new java.awt.Font("Lucida Grande", 0, 10)); // NOI18N
        jLabel7.setForeground(new java.awt.Color(88, 88, 88));
        jLabel7.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel7.setText(ScreenProperties.getValue("trans_info"));
        add(jLabel7);
        jLabel7.setBounds(340, 230, 250, 20);

        // The full-size image label is added last so that it sits beneath every other child.
        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/eimza-page1.png"))); // NOI18N
        add(jLabel1);
        jLabel1.setBounds(0, 0, 600, 400);
    }

    private void CardSelectApproveBtnActionPerformed(java.awt.event.ActionEvent evt) {
        cardSelectScreenAction();
    }

    private void jTextField1ActionPerformed(java.awt.event.ActionEvent evt) {
        cardSelectScreenAction();
    }

    /**
     * Runs validation and hands off to the logic. UserData.transId is set even when the code is
     * blank. A code of "   " trims to empty, so it goes to handleError with the trans_code_empty
     * message instead of cardSelectionProcess. The button is disabled during the call and
     * re-enabled afterwards.
     */
    private void cardSelectScreenAction() {
        CardSelectApproveBtn.setEnabled(false);
        // The model holds the module identifier strings, so the cast matches what was loaded in
        // the constructor.
        String slcCardType = (String) cardTypes.getSelectedItem();
        UserData.transId = jTextField1.getText();
        if (jTextField1.getText() != null && !jTextField1.getText().trim().isEmpty()) {
            Manager.instance().logic().cardSelectionProcess(slcCardType);
        } else {
            Manager.instance().log().handleError(null, false, ErrorMessages.getValue("trans_code_empty"));
        }
        CardSelectApproveBtn.setEnabled(true);
        // The module choice is saved on both the success path and the error path, so the next
        // start restores it even after a rejected code.
        Utils.saveCardSelection(slcCardType);
    }

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {

        // The locale is assigned first, and updateComponents runs last, so its lookups come from
        // the freshly rebuilt bundles.
        ESignUIConfig.LOCALE = new Locale("tr", "TR");
        Utils.saveLanguage("tr");
        ScreenProperties.reCreateBundle();
        ErrorMessages.reCreateBundle();
        updateComponents();
    }

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {

        ESignUIConfig.LOCALE = new Locale("en", "EN");
        Utils.saveLanguage("en");
        ScreenProperties.reCreateBundle();
        ErrorMessages.reCreateBundle();
        updateComponents();
    }

       /**
        * Reapplies every bundle-backed text that initComponents set. A new localized label must be
        * added here as well, or it keeps the old language after a switch.
        */
       private void updateComponents() {
        Manager.instance().recreateTitle();
        CardSelectApproveBtn.setText(ScreenProperties.getValue("continue"));
        jLabel2.setText(ScreenProperties.getValue("card_select_reminder"));
        jLabel4.setText(ScreenProperties.getValue("card_select_info"));
        jLabel5.setText(ScreenProperties.getValue("card_type"));
        jLabel6.setText(ScreenProperties.getValue("trans_code"));
        jLabel7.setText(ScreenProperties.getValue("trans_info"));
        this.updateUI();
    }

    /**
     * This is the continue button. It is disabled only for the duration of cardSelectScreenAction.
     */
    private javax.swing.JButton CardSelectApproveBtn;
    /**
     * Holds the module identifier strings, and its selection is persisted through Utils.
     */
    private javax.swing.JComboBox cardTypes;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    /**
     * This field takes the transaction code and is limited to 10 characters by JTextFieldLimit.
     */
    private javax.swing.JTextField jTextField1;

}

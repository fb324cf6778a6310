/*
 * Builds the certificate chooser pane. start fills a combo with each certificate's subject CN and
 * writes the chosen entry's slot id, cert index and X509 certificate into UserData's static
 * fields. It also shows that certificate's serial, issuer, owner and validity period. Changing the
 * combo selection repeats those writes, so UserData always mirrors the shown entry. The continue
 * button calls certSelectProcess with no arguments, so UserData is its only source for the
 * selection. Back records the selection and calls cancel(2). stop clears the smart card and resets
 * the selection to the first certificate. start must run before any other method, because certList
 * is null until then.
 */
package tr.gov.eldetec.esignui.view.pane;

import java.awt.Color;
import java.awt.Component;
import java.security.cert.CertificateEncodingException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;

import tr.gov.eldetec.esignui.annotation.FocusOwner;
import tr.gov.eldetec.esignui.controller.Manager;
import tr.gov.eldetec.esignui.data.UserData;
import tr.gov.eldetec.esignui.props.ScreenProperties;
import tr.gov.eldetec.esignui.support.CertUtil;
import tr.gov.eldetec.esignui.support.RoundedCornerButtonUI;
import tr.gov.eldetec.esignui.support.Utils;
import tr.gov.eldetec.esignv2.model.X509CertificateWrapper;

public class CertificatePane extends javax.swing.JPanel {

    /**
     * Holds the certificates in the same order as the combo entries, so a combo index is also a
     * position in this list.
     */
    List<X509CertificateWrapper> certList;

    public CertificatePane() {
        initComponents();
        doneBtn.setUI(new RoundedCornerButtonUI());
        backBtn.setUI(new RoundedCornerButtonUI(true));
        // The renderer uses the same colours as CardSelectScreen: a blue background with white
        // text for the selected row, and white with black text for the rest.
        certTypes.setRenderer(new DefaultListCellRenderer() {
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
     * Fills the combo and shows the details for the entry chosen by UserData.slcCertIndex.
     * Certificate encoding failures from CertUtil propagate to the caller.
     */
    public CertificatePane start(List<X509CertificateWrapper> certs)throws CertificateEncodingException {
        // certList must be assigned before setSelectedIndex below. JComboBox.setSelectedItem fires
        // an action event, which runs certTypesActionPerformed, and that handler reads certList.
        certList = certs;
        String[] certNames = new String[certs.size()];
        for (int i = 0; i < certs.size(); i++) {
            certNames[i] = CertUtil.getSubjectCN(certs.get(i).getX509Certificate());
        }
        certTypes.setModel(new DefaultComboBoxModel(certNames));
        int ind = UserData.slcCertIndex;
        certTypes.setSelectedIndex(ind);
        // These writes repeat what the action event from setSelectedIndex has already stored. The
        // labels are then filled for the same entry.
        UserData.slcCertIndex = certs.get(ind).getCertIndex();
        UserData.slcSlotIndex = certList.get(ind).getSlotId();
        UserData.selectedCert = certs.get(ind).getX509Certificate();
        certIdentityText.setText(CertUtil.getSerialNumber(certs.get(ind).getX509Certificate()));
        certManufacturerText.setText(CertUtil.getIssuerCN(certs.get(ind).getX509Certificate()));
        certManufacturerText.setToolTipText(CertUtil.getIssuerCN(certs.get(ind).getX509Certificate()));
        certOwnerText.setText(CertUtil.getSubjectCN(certs.get(ind).getX509Certificate()));
        // The validity line shows notBefore and notAfter, joined by " / " and formatted by
        // Utils.formatDate.
        startingDateText.setText(Utils.formatDate(certs.get(ind).getX509Certificate().getNotBefore())
                 + " / "
                 + Utils.formatDate(certs.get(ind).getX509Certificate().getNotAfter()));
        // Button and caption texts are looked up again on each start, so a language switch made on
        // the card screen shows up here.
        backBtn.setText(ScreenProperties.getValue("back"));
        doneBtn.setText(ScreenProperties.getValue("continue"));
        jLabel2.setText(ScreenProperties.getValue("choose_certificate"));
        jLabel3.setText(ScreenProperties.getValue("cert_owner"));
        jLabel4.setText(ScreenProperties.getValue("cert_manufacturer"));
        jLabel5.setText(ScreenProperties.getValue("cert_identity"));
        jLabel6.setText(ScreenProperties.getValue("start_date"));
        return this;
    }

    /**
     * Clears the smart card and points UserData at the first certificate, whatever was selected.
     * It needs start to have run with a non-empty list, or certList.get(0) fails.
     */
    public CertificatePane stop() {
        UserData.smartCard = null;
        UserData.slcCertIndex = certList.get(0).getCertIndex();
        UserData.slcSlotIndex = certList.get(0).getSlotId();
        UserData.selectedCert = certList.get(0).getX509Certificate();
        return this;
    }

    @FocusOwner
    public JButton getDoneBtn() {
        return doneBtn;
    }

    /**
     * Uses a null layout, so each child is placed by setBounds within the pane's 300x400 area.
     */
    private void initComponents() {

        certTypes = new javax.swing.JComboBox();
        certOwnerText = new javax.swing.JLabel();
        certIdentityText = new javax.swing.JLabel();
        certManufacturerText = new javax.swing.JLabel();
        startingDateText = new javax.swing.JLabel();
        backBtn = new javax.swing.JButton();
        doneBtn = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();

        setBackground(new java.awt.Color(255, 255, 255));
        setBounds(new java.awt.Rectangle(270, 0, 300, 400));
        setName("certPane"); // NOI18N
        setPreferredSize(new java.awt.Dimension(300, 400));
        setLayout(null);

        certTypes.setBackground(new java.awt.Color(255, 255, 255));
        // Selection changes are handled by certTypesActionPerformed. This includes the
        // programmatic setSelectedIndex in start.
        certTypes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                certTypesActionPerformed(evt);
            }
        });
        add(certTypes);
        certTypes.setBounds(35, 70, 230, 30);

        certOwnerText.setBackground(new java.awt.Color(255, 255, 255));
        certOwnerText.setFont(new java.awt.Font("Lucida Grande", 0, 12)); // NOI18N
        certOwnerText.setText("...");
        add(certOwnerText);
        certOwnerText.setBounds(40, 140, 230, 15);

        certIdentityText.setBackground(new java.awt.Color(255, 255, 255));
        certIdentityText.setFont(new java.awt.Font("Lucida Grande", 0, 12)); // NOI18N
        certIdentityText.setText("...");
        add(certIdentityText);
        certIdentityText.setBounds(40, 240, 230, 15);

        certManufacturerText.setBackground(new java.awt.Color(255, 255, 255));
        certManufacturerText.setFont(new java.awt.Font("Lucida Grande", 0, 12)); // NOI18N
        certManufacturerText.setText("...");
        add(certManufacturerText);
        certManufacturerText.setBounds(40, 190, 240, 15);

        startingDateText.setBackground(new java.awt.Color(255, 255, 255));
        startingDateText.setFont(new java.awt.Font("Lucida Grande", 0, 12)); // NOI18N
        startingDateText.setText("...");
        add(startingDateText);
        startingDateText.setBounds(40, 290, 240, 15);

        backBtn.setBackground(new java.awt.Color(204, 204, 204));
        backBtn.setFont(new java.awt.Font("Lucida Grande", 1, 14)); // NOI18N
        backBtn.setForeground(new java.awt.Color(255, 255, 255));
        backBtn.setText(ScreenProperties.getValue("back"));
        backBtn.setBorder(null);
        backBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                backBtnActionPerformed(evt);
            }
        });
        add(backBtn);
        backBtn.setBounds(35, 340, 110, 35);

        doneBtn.setBackground(new java.awt.Color(26, 177, 93));
        doneBtn.setFont(new java.awt.Font("Lucida Grande", 1, 14)); // NOI18N
        doneBtn.setForeground(new java.awt.Color(255, 255, 255));
        doneBtn.setText(ScreenProperties.getValue("continue"));
        doneBtn.setBorder(null);
        doneBtn.setPreferredSize(new java.awt.Dimension(85, 29));
        doneBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                doneBtnActionPerformed(evt);
            }
        });
        add(doneBtn);
        doneBtn.setBounds(160, 340, 120, 35);

        jLabel2.setBackground(new java.awt.Color(255, 255, 255));
        jLabel2.setFont(new java.awt.Font("Lucida Grande", 1, 12)); // NOI18N
        jLabel2.setText(ScreenProperties.getValue("choose_certificate"));
        add(jLabel2);
        jLabel2.setBounds(40, 50, 230, 15);

        jLabel3.setBackground(new java.awt.Color(255, 255, 255));
        jLabel3.setFont(new java.awt.Font("Lucida Grande", 1, 12)); // NOI18N
        jLabel3.setText(ScreenProperties.getValue("cert_owner"));
        add(jLabel3);
        jLabel3.setBounds(40, 120, 240, 15);

        jLabel4.setBackground(new java.awt.Color(255, 255, 255));
        jLabel4.setFont(new java.awt.Font("Lucida Grande", 1, 12)); // NOI18N
        jLabel4.setText(ScreenProperties.getValue("cert_manufacturer"));
        add(jLabel4);
        jLabel4.setBounds(40, 170, 240, 15);

        jLabel5.setBackground(new java.awt.Color(255, 255, 255));
        jLabel5.setFont(new java.awt.Font("Lucida Grande", 1, 12)); // NOI18N
        jLabel5.setText(ScreenProperties.getValue("cert_identity"));
        add(jLabel5);
        jLabel5.setBounds(40, 220, 240, 15);

        jLabel6.setBackground(new java.awt.Color(255, 255, 255));
        jLabel6.setFont(new java.awt.Font("Lucida Grande", 1, 12)); // NOI18N
        jLabel6.setText(ScreenProperties.getValue("start_date"));
        add(jLabel6);
        jLabel6.setBounds(40, 270, 240, 15);
    }

    /**
     * Copies the combo's current entry into UserData before asking the logic to cancel with code
     * 2, so the cancel path sees the certificate that is showing.
     */
    private void backBtnActionPerformed(java.awt.event.ActionEvent evt) {
        int ind = certTypes.getSelectedIndex();
        UserData.slcCertIndex = certList.get(ind).getCertIndex();
        UserData.slcSlotIndex = certList.get(ind).getSlotId();
        UserData.selectedCert = certList.get(ind).getX509Certificate();
        Manager.instance().logic().cancel(2);
    }

     /**
      * Passes nothing along; certSelectProcess depends on UserData already holding the shown
      * entry, as start and the combo handler keep it.
      */
     private void doneBtnActionPerformed(java.awt.event.ActionEvent evt) {
        Manager.instance().logic().certSelectProcess();
    }

     /**
      * Mirrors the selected entry into UserData first, then refreshes the four detail labels.
      */
     private void certTypesActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            int ind = certTypes.getSelectedIndex();
            UserData.slcSlotIndex = certList.get(ind).getSlotId();
            UserData.slcCertIndex = certList.get(ind).getCertIndex();
            UserData.selectedCert = certList.get(ind).getX509Certificate();
            certIdentityText.setText(CertUtil.getSerialNumber(certList.get(ind).getX509Certificate()));
            certManufacturerText.setText(CertUtil.getIssuerCN(certList.get(ind).getX509Certificate()));
            certManufacturerText.setToolTipText(CertUtil.getIssuerCN(certList.get(ind).getX509Certificate()));
            certOwnerText.setText(CertUtil.getSubjectCN(certList.get(ind).getX509Certificate()));
            // If CertUtil throws partway through, UserData is already updated but some labels keep
            // the previous certificate's text. The exception is only logged at SEVERE.
            startingDateText.setText(Utils.formatDate(certList.get(ind).getX509Certificate().getNotBefore())
                    + " / "
                    + Utils.formatDate(certList.get(ind).getX509Certificate().getNotAfter()));
            // updateUI resets the pane's look-and-feel delegate after the label texts change.
            this.updateUI();
        } catch (CertificateEncodingException ex) {
            Logger.getLogger(CertificatePane.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    private javax.swing.JButton backBtn;
    private javax.swing.JLabel certIdentityText;
    private javax.swing.JLabel certManufacturerText;
    private javax.swing.JLabel certOwnerText;
    /**
     * The entries are subject CNs built in start, and their indices line up with certList.
     */
    private javax.swing.JComboBox certTypes;
    /**
     * This is the continue button, and it is what getDoneBtn exposes under the FocusOwner
     * annotation.
     */
    private javax.swing.JButton doneBtn;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel startingDateText;

}

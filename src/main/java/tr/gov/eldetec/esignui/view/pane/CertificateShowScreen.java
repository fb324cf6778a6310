/*
 * Displays a read-only agreement text beside a side panel and lets the user save the
 * Base64-encoded file content to disk. start hands the certificates to the certificate pane
 * reached through Manager, then refreshUserAgreementArea copies the agreement data into this
 * panel's fields and into static UserData fields that other code can read. The download label's
 * press handler decodes the stored fileInput and writes it to a file chosen in a save dialog.
 * start must run before that label is pressed, since fileInput and mimeType stay null until then.
 */
package tr.gov.eldetec.esignui.view.pane;

import java.awt.Color;
import java.awt.Dimension;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateEncodingException;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JScrollBar;
import javax.swing.UIManager;

import tr.gov.eldetec.esignui.annotation.FocusOwner;
import tr.gov.eldetec.esignui.config.ESignUIConfig;
import tr.gov.eldetec.esignui.controller.Manager;
import tr.gov.eldetec.esignui.data.SozlesmeSonuc;
import tr.gov.eldetec.esignui.data.UserData;
import tr.gov.eldetec.esignui.props.ErrorMessages;
import tr.gov.eldetec.esignui.props.ScreenProperties;
import tr.gov.eldetec.esignui.support.CustomScrollbarUI;
import tr.gov.eldetec.esignui.support.StringUtils;
import tr.gov.eldetec.esignui.support.Utils;
import tr.gov.eldetec.esignv2.core.Base64;
import tr.gov.eldetec.esignv2.model.X509CertificateWrapper;

public class CertificateShowScreen extends javax.swing.JPanel {

    private final int SCREEN_ID = 2;
    /**
     * Base64 text that the download handler decodes and writes; set only by
     * refreshUserAgreementArea.
     */
    private String fileInput = null;
    /**
     * Appended after a dot to the suggested save file name, so it acts as the file extension.
     */
    private String mimeType = null;

    /**
     * Creates new form CertificateShowScreen
     */
    public CertificateShowScreen() {
        initComponents();
        // Components use absolute bounds (null layout), so this 600 by 400 size replaces the 530
        // by 250 set in initComponents.
        setBounds(0, 0, 600, 400);
        userAgreementScroller.setAutoscrolls(true);
        JScrollBar sb = userAgreementScroller.getVerticalScrollBar();
        // This changes the global UI default, so it affects scroll bars built later; this bar's
        // own width comes from the preferred size below.
        UIManager.put("ScrollBar.width", 20);
        sb.setUI(new CustomScrollbarUI());
        sb.setPreferredSize(new Dimension(20, 0));
        // Same blue as the text area and header labels (24, 153, 202).
        sb.setBackground(new Color(0x18, 0x99, 0xca));
    }

    public @FocusOwner
    JButton getDoneBtn() {
        // Delegates to the certificate pane, so the focused button lives there rather than in this
        // panel.
        return Manager.instance().screen().getCertPane().getDoneBtn();
    }

    /**
     * The certificate pane is filled first, then the agreement text; the label text is set again
     * in case the locale-dependent value has changed since construction.
     */
    public CertificateShowScreen start(SozlesmeSonuc sozlesme, List<X509CertificateWrapper> certs) throws IOException, CertificateEncodingException {
        Manager.instance().screen().getCertPane().start(certs);
        refreshUserAgreementArea(sozlesme);
        jLabel1.setText(ScreenProperties.getValue("download_tobesigned"));
        return this;

    }

    public CertificateShowScreen stop() {
        return this;
    }

    /**
     * Copies the file in 4096-byte chunks, so a 10000-byte file takes reads of 4096, 4096 and 1808
     * before -1 ends the loop. Errors while closing are ignored, but an open or read failure
     * propagates. Calling toByteArray after close still works because closing a
     * ByteArrayOutputStream has no effect.
     */
    public byte[] read(File file) throws IOException {
        ByteArrayOutputStream ous = null;
        InputStream ios = null;
        try {
            byte[] buffer = new byte[4096];
            ous = new ByteArrayOutputStream();
            ios = new FileInputStream(file);
            int read = 0;
            while ((read = ios.read(buffer)) != -1) {
                ous.write(buffer, 0, read);
            }
        } finally {
            try {
                if (ous != null) {
                    ous.close();
                }
            } catch (IOException e) {
            }

            try {
                if (ios != null) {
                    ios.close();
                }
            } catch (IOException e) {
            }
        }
        return ous.toByteArray();
    }

    public void refreshUserAgreementArea(SozlesmeSonuc sozlesme) throws IOException {

        fileInput = sozlesme.getFileInput();
        mimeType = sozlesme.getMimeType();
        UserData.islemTipi = sozlesme.getIslemTip();
        // The displayed copy has HTML entities unescaped; the copy stored in
        // UserData.userAgreement below keeps them.
        userAgreementArea.setText(StringUtils.unescapeHtml3(new String(sozlesme.getSozlesme().getBytes("UTF-8"), "UTF-8")));

        UserData.userAgreement = new String(sozlesme.getSozlesme().getBytes("UTF-8"), "UTF-8");
        UserData.imzalanacakVeri = sozlesme.getFileInput();
        UserData.mimeType = mimeType;

        userAgreementArea.repaint();
        // Hiding and showing the area forces Swing to lay out and paint it again with the new
        // text.
        userAgreementArea.setVisible(false);
        userAgreementArea.setVisible(true);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        userAgreementScroller = new javax.swing.JScrollPane();
        userAgreementArea = new javax.swing.JTextArea();
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();

        setSize(new java.awt.Dimension(530, 250));
        setLayout(null);

        userAgreementScroller.setBorder(null);
        userAgreementScroller.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        userAgreementScroller.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        userAgreementArea.setEditable(false);
        userAgreementArea.setBackground(new java.awt.Color(24, 153, 202));
        userAgreementArea.setForeground(new java.awt.Color(255, 255, 255));
        userAgreementArea.setLineWrap(true);
        userAgreementArea.setWrapStyleWord(true);
        userAgreementArea.setFocusable(false);
        userAgreementArea.setMaximumSize(new java.awt.Dimension(400, 800));
        userAgreementArea.setSize(new java.awt.Dimension(400, 800));
        userAgreementScroller.setViewportView(userAgreementArea);

        add(userAgreementScroller);
        // The scroller sits below a 40-pixel header strip formed by jLabel3 (0 to 160), jLabel1
        // (140 to 280) and jLabel2 (280 to 300), with jLabel4 as a footer at y 380.
        userAgreementScroller.setBounds(0, 40, 300, 340);
        add(jPanel1);
        // Placed at x 310 here, while setjPanel1 places a replacement at x 300.
        jPanel1.setBounds(310, 0, 250, 400);

        jLabel1.setBackground(new java.awt.Color(24, 153, 202));
        jLabel1.setFont(new java.awt.Font("Lucida Grande", 1, 12)); // NOI18N
        jLabel1.setForeground(new java.awt.Color(255, 255, 255));
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/download.png"))); // NOI18N
        jLabel1.setText(ScreenProperties.getValue("download_tobesigned"));
        jLabel1.setToolTipText("");
        jLabel1.setOpaque(true);
        jLabel1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jLabel1MousePressed(evt);
            }
        });
        add(jLabel1);
        jLabel1.setBounds(140, 0, 140, 40);

        jLabel2.setBackground(new java.awt.Color(24, 153, 202));
        jLabel2.setOpaque(true);
        add(jLabel2);
        jLabel2.setBounds(280, 0, 20, 40);

        jLabel3.setBackground(new java.awt.Color(24, 153, 202));
        jLabel3.setOpaque(true);
        add(jLabel3);
        jLabel3.setBounds(0, 0, 160, 40);

        jLabel4.setBackground(new java.awt.Color(24, 153, 202));
        jLabel4.setOpaque(true);
        add(jLabel4);
        jLabel4.setBounds(0, 380, 300, 25);
    }// </editor-fold>//GEN-END:initComponents

    private void jLabel1MousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jLabel1MousePressed
        JFileChooser chooser = new JFileChooser();
        // updateUI rebuilds the chooser's look-and-feel delegate after the Utils call, so UI
        // defaults changed there can reach this already-created chooser.
        Utils.fileChooserForLang();
        chooser.updateUI();
        // Only the "en" language gets the English name prefix; every other locale gets the Turkish
        // one. Both add a timestamp in dd-MM-yyyy_hh_mm_ss form and the mimeType extension.
        if (ESignUIConfig.LOCALE.getLanguage().equals("en")) {
            chooser.setSelectedFile(new File(chooser.getCurrentDirectory().getAbsolutePath() + File.separator
                    + "file_to_be_signed_" + Utils.formatTime(new Date(System.currentTimeMillis()), "dd-MM-yyyy_hh_mm_ss") + "." + mimeType));
        } else {
            chooser.setSelectedFile(new File(chooser.getCurrentDirectory().getAbsolutePath() + File.separator
                    + "imzalanacak_dosya_" + Utils.formatTime(new Date(System.currentTimeMillis()), "dd-MM-yyyy_hh_mm_ss") + "." + mimeType));
        }

        int result = chooser.showSaveDialog( this );
        if (result == JFileChooser.APPROVE_OPTION) {
            // Writability is checked on the chooser's current directory, while the bytes go to the
            // selected file's path.
            File file = new File(chooser.getCurrentDirectory().getAbsolutePath());
            if (file.canWrite()) {
                try (BufferedOutputStream writer = new BufferedOutputStream(new FileOutputStream(new File(chooser.getSelectedFile().getAbsolutePath())))) {
                    // Decoding happens inside the try block, so the output file is created before
                    // decoding and is closed by try-with-resources either way.
                    byte[] decodedBytes = Base64.decode(fileInput);
                    writer.write(decodedBytes, 0, decodedBytes.length);
                } catch (IOException ex) {
                    // Write failures are reported through the shared log handler with the
                    // exception message instead of being rethrown.
                    Manager.instance().log().handleError(ex, true, ex.getMessage());
                }
            } else {
                Manager.instance().log().handleError(null, true, ErrorMessages.getValue("failure_file_write"));
            }
        }
    }//GEN-LAST:event_jLabel1MousePressed

    public javax.swing.JPanel getjPanel1() {
        return jPanel1;
    }

    public void setjPanel1(javax.swing.JPanel jPanel) {
        // The old panel is removed first so both panels are never shown together. Only the
        // location is set, so the caller must give the new panel its size, because this container
        // has no layout manager.
        this.remove(this.jPanel1);
        this.jPanel1 = jPanel;
        this.add(jPanel);
        jPanel.setLocation(300, 0);
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JTextArea userAgreementArea;
    private javax.swing.JScrollPane userAgreementScroller;
    // End of variables declaration//GEN-END:variables
}

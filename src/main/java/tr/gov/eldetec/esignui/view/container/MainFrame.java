/*
 * Builds the top-level window: it takes its title from the app_name screen property plus a fixed
 * suffix and lays children out left to right.
 */
package tr.gov.eldetec.esignui.view.container;

import tr.gov.eldetec.esignui.props.ScreenProperties;

public class MainFrame extends javax.swing.JFrame {

    public MainFrame() {
        initComponents();
        setResizable(false);
        // The top inset is added to the height so the content area stays 400 pixels tall below the
        // title bar. It is read after initComponents, where pack() has already made the frame
        // displayable.
        setBounds(30, 30, 600, 400+getInsets().top);
    }

    private void initComponents() {

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(ScreenProperties.getValue("app_name")+" 3.1.2");
        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.LINE_AXIS));
        pack();
    }

}

/*
 * Shows a modal, undecorated dialog that holds an ErrorPanel with the given message, centred over
 * the parent frame. Each constructor sizes the dialog from the panel's dimension and offsets it by
 * half the leftover width and height; the second constructor also passes an exit flag to the
 * panel. run shows the dialog, and actionPerformed disposes of it.
 */
package tr.gov.eldetec.esignui.view.pane;

import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;

public class ErrorDialog extends JDialog implements ActionListener {

    private JTextField descBox;
    private JComboBox colorList;
    private JButton btnOk;

    public ErrorDialog(Frame parent, String msg) {
        super(parent, "Enter data", true);
        Point loc = parent.getLocation();

        super.setUndecorated(true);
        ErrorPanel errorPanel = new ErrorPanel(this, msg);
        super.setPreferredSize(errorPanel.getDimension());
        // For a 600-pixel-wide parent at x 100 and a 400-pixel-wide panel, addX is (600 - 400) / 2
        // = 100, so the dialog starts at x 200.
        int addX = (int) (parent.getWidth() - errorPanel.getDimension().getWidth()) / 2;
        int addY = (int) (parent.getHeight() - errorPanel.getDimension().getHeight()) / 2;

        super.setLocation(loc.x + addX, loc.y + addY);
        super.getContentPane().add(errorPanel);
        super.pack();
    }

    public ErrorDialog(Frame parent, String msg, boolean exit) {
        super(parent, "Enter data", true);
        Point loc = parent.getLocation();

        super.setUndecorated(true);
        ErrorPanel errorPanel = new ErrorPanel(this, msg);
        errorPanel.setExit(exit);
        super.setPreferredSize(errorPanel.getDimension());
        int addX = (int) (parent.getWidth() - errorPanel.getDimension().getWidth()) / 2;
        int addY = (int) (parent.getHeight() - errorPanel.getDimension().getHeight()) / 2;

        super.setLocation(loc.x + addX, loc.y + addY);
        super.getContentPane().add(errorPanel);
        super.pack();
    }

    public void run() {
        // The dialog is modal, so this call blocks until the dialog is disposed.
        this.setVisible(true);
    }

    public void actionPerformed(ActionEvent e) {
        // dispose closes the dialog and ends the blocking call made in run.
        this.dispose();
    }
}

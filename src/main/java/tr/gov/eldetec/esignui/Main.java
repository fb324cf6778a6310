/*
 * On the event dispatch thread, the first Manager.instance() call builds the window and screens,
 * then the started card selection screen is shown.
 */
package tr.gov.eldetec.esignui;

import javax.swing.SwingUtilities;

import tr.gov.eldetec.esignui.controller.Manager;

/**
 * Starts the program on the card selection screen.
 */
public class Main {

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Manager.instance().gui().show(Manager.instance().screen().getCardSlcScreen().start());
            }
        });
    }
}

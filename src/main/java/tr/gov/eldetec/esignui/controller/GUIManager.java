package tr.gov.eldetec.esignui.controller;

import java.awt.Container;
import java.awt.Frame;

import javax.swing.JPanel;

import tr.gov.eldetec.esignui.data.UserData;
import tr.gov.eldetec.esignui.support.GUIHelper;
import tr.gov.eldetec.esignui.view.container.MainFrame;

/**
 * Owns the main window and shows one screen at a time in it.
 */
public class GUIManager {

    private final MainFrame mainFrame = new MainFrame();

    public Frame getMainContainer() {
        return mainFrame;
    }

    /**
     * Puts the screen in the main window in place of the one shown and focuses its
     * {@code @FocusOwner} component.
     */
    public void show(JPanel screen) {
        Container content = mainFrame.getContentPane();
        content.removeAll();
        content.add(screen);
        content.revalidate();
        content.repaint();
        mainFrame.setVisible(true);
        focus(screen);
    }

    void focus(JPanel screen) {
        try {
            GUIHelper.requestFocus(screen);
        } catch (ReflectiveOperationException e) {
            Manager.instance().log().handleError(e, false, null);
        }
    }

    /**
     * Ends the program: closes the card sessions and the main window with its dialogs.
     */
    public void destroy() {
        if (UserData.smartCard != null) {
            UserData.smartCard.close();
        }
        mainFrame.dispose();
    }
}

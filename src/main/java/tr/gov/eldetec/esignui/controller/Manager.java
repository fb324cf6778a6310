package tr.gov.eldetec.esignui.controller;

import tr.gov.eldetec.esignui.data.ScreenData;
import tr.gov.eldetec.esignui.props.ScreenProperties;

/**
 * Single entry point of the screens: holds the screens, the main window, the error handling and
 * the signing flow.
 */
public class Manager {

    private static Manager instance;

    private final GUIManager gui;
    private final ScreenData screenData;
    private final LogManager log;
    private final LogicManager logic;

    private Manager() {
        gui = new GUIManager();
        screenData = new ScreenData();
        log = new LogManager();
        logic = new LogicManager();
    }

    /**
     * Builds the manager, the main window and the screens on first use; call it on the event
     * dispatch thread.
     */
    public static synchronized Manager instance() {
        if (instance == null) {
            instance = new Manager();
        }
        return instance;
    }

    public GUIManager gui() {
        return gui;
    }

    public ScreenData screen() {
        return screenData;
    }

    public LogManager log() {
        return log;
    }

    public LogicManager logic() {
        return logic;
    }

    /**
     * Sets the window title again in the current language.
     */
    public void recreateTitle() {
        gui.getMainContainer().setTitle(ScreenProperties.getValue("app_name") + " 3.1.2");
    }
}

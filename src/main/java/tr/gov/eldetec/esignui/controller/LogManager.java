package tr.gov.eldetec.esignui.controller;

import java.io.PrintWriter;
import java.io.StringWriter;

import tr.gov.eldetec.esignui.props.ErrorMessages;
import tr.gov.eldetec.esignui.support.Utils;
import tr.gov.eldetec.esignui.view.pane.ErrorDialog;

/**
 * Reports errors to the user and to the error log.
 */
public class LogManager {

    /**
     * Appends the time, the message and the stack trace of ex, when there is one, to the error
     * log, then shows the message, or the system error when it is null, over the main window.
     * @param exit true to end the program when the dialog is closed
     */
    public void handleError(Exception ex, boolean exit, String message) {
        if (ex != null) {
            StringWriter trace = new StringWriter();
            ex.printStackTrace(new PrintWriter(trace));
            Utils.saveErrorLog(Utils.getCurrentTime() + " " + message + System.lineSeparator() + trace);
        }
        new ErrorDialog(Manager.instance().gui().getMainContainer(),
                message != null ? message : ErrorMessages.getSystemError(), exit).run();
    }
}

package tr.gov.eldetec.esignui.config;

import java.util.Locale;

/**
 * Settings shared by the screens.
 */
public class ESignUIConfig {

    /**
     * Language of the screen texts and error messages; Turkish unless English is chosen or saved.
     */
    public static Locale LOCALE = new Locale("tr", "TR");

}

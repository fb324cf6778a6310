package tr.gov.eldetec.esignui.support;

import org.apache.commons.text.StringEscapeUtils;

/**
 * String helpers of the screens.
 */
public class StringUtils {

    /**
     * Turns the HTML 3 entities of the agreement text back into characters
     */
    public static String unescapeHtml3(String input) {
        return StringEscapeUtils.unescapeHtml3(input);
    }
}

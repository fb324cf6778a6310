/*
 * Looks up localized error texts from the error_messages bundle, which is loaded once on first use
 * and then cached.
 */
package tr.gov.eldetec.esignui.props;

import java.util.Locale;
import java.util.ResourceBundle;

import tr.gov.eldetec.esignui.config.ESignUIConfig;
import tr.gov.eldetec.esignui.support.Utils;

/**
 * Retrieves localized error messages.
 */
public class ErrorMessages {

    private static ResourceBundle bundle;
    public static String getValue(String key){
        
        if(bundle == null){
            
            // A saved language of en switches the shared ESignUIConfig.LOCALE; any other value
            // keeps the current locale.
            String lan = Utils.getLanguage();
            if(lan != null){
                if(lan.equals("en")){
                    ESignUIConfig.LOCALE = new Locale("en", "EN");
                }
            }
            
            bundle = ResourceBundle.getBundle("error_messages", ESignUIConfig.LOCALE);        
        }
        
        return bundle.getString(key);
    
    }
    
    /**
     * Reloads with the current LOCALE, without rereading the saved language.
     */
    public static void reCreateBundle(){
        bundle = ResourceBundle.getBundle("error_messages", ESignUIConfig.LOCALE);
    }
    
    public static String getSystemError(){
        String s = ErrorMessages.getValue("system.error");
        // Replaces %k with the user's home directory.
        s = s.replace("%k", System.getProperty("user.home"));
        return s;
    }
    
}

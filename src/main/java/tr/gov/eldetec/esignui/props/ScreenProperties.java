/*
 * Same lazy, cached lookup as ErrorMessages, over the screen_values bundle that supplies the
 * screen texts.
 */
package tr.gov.eldetec.esignui.props;

import java.util.Locale;
import java.util.ResourceBundle;

import tr.gov.eldetec.esignui.config.ESignUIConfig;
import tr.gov.eldetec.esignui.support.Utils;

/**
 * This class should be used to retrieve string
 * values of the screens.
 */
public class ScreenProperties {

    private static ResourceBundle bundle;
    public static String getValue(String key){
        
        if(bundle == null){
            
            // Same rule as ErrorMessages: only a saved en changes the shared LOCALE.
            String lan = Utils.getLanguage();
            if(lan != null){
                if(lan.equals("en")){
                    ESignUIConfig.LOCALE = new Locale("en", "EN");
                }
            }
            
            bundle = ResourceBundle.getBundle("screen_values", ESignUIConfig.LOCALE);        
        }
        
        // A missing key makes getString throw MissingResourceException to the caller.
        return bundle.getString(key);
    
    }
    
    /**
     * Call after changing LOCALE so that later getValue calls return texts in the new language.
     */
    public static void reCreateBundle(){
        bundle = ResourceBundle.getBundle("screen_values", ESignUIConfig.LOCALE);
    }
}

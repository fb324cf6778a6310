package tr.gov.eldetec.esignui.support;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;

/**
 * Helper class for certain modifications on
 * <b>GUI</b> components
 * 
 */
public class GUIHelper {
    
    /**
     * Given the givenComponent, this method gets
     * focusable component from the givenComponent
     * by using {@link AnnotationHelper}
     * and focuses on that component
     * @param givenComponent Component to be traversed for
     * searching the focusable component
     * @throws InvocationTargetException
     * @throws IllegalArgumentException
     * @throws IllegalAccessException 
     */
    public static void requestFocus(Component givenComponent) throws InvocationTargetException, IllegalArgumentException, IllegalAccessException{
    
        // The lookup may throw the reflection exceptions declared above.
        Component comp = AnnotationHelper.getFocusableComponent(givenComponent);
        
        // A component that has nothing focusable is reported as a NullPointerException rather than
        // being ignored.
        if(comp == null){
            throw new NullPointerException("No component found to focus");
        }
        
        // requestFocusInWindow does not move focus into a window that is not already focused.
        comp.requestFocusInWindow();
    
    }
    
}

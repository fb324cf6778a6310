package tr.gov.eldetec.esignui.support;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import tr.gov.eldetec.esignui.annotation.FocusOwner;

/**
 * Reads the annotations of the screens.
 */
public class AnnotationHelper {

    /**
     * Calls the getter of the given component that is marked with {@link FocusOwner}
     * @param givenComponent screen to be searched
     * @return the component to focus, or null if no getter is marked
     */
    public static Component getFocusableComponent(Component givenComponent) throws InvocationTargetException, IllegalArgumentException, IllegalAccessException {
        for (Method method : givenComponent.getClass().getMethods()) {
            if (method.isAnnotationPresent(FocusOwner.class)) {
                return (Component) method.invoke(givenComponent);
            }
        }
        return null;
    }
}

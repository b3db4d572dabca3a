package net.ixbetra.swingext.core.treetable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Holds the getters for one column, keyed by the exact class of the node.
 */
public class TreeTableColumn {

    private final Object              _identifier;
    private final HashMap<Class, Method> _getterMapping;
    private final HashMap<Class, Method> _setterMapping;

    public TreeTableColumn(Object identifier) {
        _identifier = identifier;

        _getterMapping = new HashMap<Class, Method>(4);
        _setterMapping = new HashMap<Class, Method>(4);
    }

    /**
     * Only public methods without arguments are found. Registering the same type again replaces
     * its getter.
     */
    public void registerProperty(Class type, String methodName) throws NoSuchMethodException {
        Method method = type.getMethod(methodName);
        _getterMapping.put(type, method);
    }

    public Object getValue(Object target) {
        // The lookup uses the exact runtime class, so a subclass of a registered type gets null. A
        // null target throws a NullPointerException.
        final Method method = _getterMapping.get(target.getClass());

        if (method == null) {
            return null;
        }

        try {
            return method.invoke(target);
        } catch (IllegalAccessException e) {
            // Reflection failures are rethrown unchecked, so table painting does not have to
            // declare them.
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean isCellEditable(Object key) {
        return _setterMapping.containsKey(key);
    }
}

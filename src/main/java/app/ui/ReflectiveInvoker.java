package app.ui;

import java.lang.reflect.Method;

/**
 * Calls methods the platform hides (not in the public SDK) on a system service object: looks a
 * method up by name and parameter types on the given class or its superclasses, makes it
 * accessible and invokes it.
 */
public class ReflectiveInvoker {

    private final Object target;
    private final Class<?> type;

    public ReflectiveInvoker(Object target, Class<?> type) {
        this.target = target;
        this.type = type;
    }

    public Object getTarget() {
        return target;
    }

    /** The method, or null when the class and its superclasses have none of that signature. */
    public Method findMethod(String name, Class<?>[] parameterTypes) {
        // getDeclaredMethod finds only methods declared on that exact class, including non-public
        // ones, so the walk goes up the superclasses. It ends after Object, whose superclass is
        // null.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                // This is needed before a non-public method can be invoked.
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // look further up
            }
        }
        return null;
    }

    /** Invokes the parameterless method on receiver (on the target when receiver is null). */
    public Object invoke(String name, Object receiver) throws Exception {
        // Only a method without parameters is looked up here.
        Method method = findMethod(name, new Class<?>[0]);
        if (method == null) {
            throw new NoSuchMethodException(type.getName() + "." + name);
        }
        // An exception thrown by the called method arrives wrapped in InvocationTargetException.
        return method.invoke(receiver != null ? receiver : target);
    }
}

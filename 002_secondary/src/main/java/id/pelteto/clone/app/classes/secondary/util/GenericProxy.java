package id.pelteto.clone.app.classes.secondary.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Puts a java.lang.reflect.Proxy of getInterfaces() in place of the object held in a field. By
 * default every call is passed to the original object; subclasses override invoke.
 */
public abstract class GenericProxy implements InvocationHandler {

    protected Object mOriginalInstance;

    protected abstract Class<?>[] getInterfaces();

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(mOriginalInstance, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /**
     * Replaces the value of the instance field fieldName of target (declared in its class or a
     * superclass) with the proxy, keeping the value as the original.
     */
    public void installMemberField(Object target, String fieldName) throws Exception {
        Field field = findField(target.getClass(), fieldName);
        field.setAccessible(true);
        mOriginalInstance = field.get(target);
        field.set(target, createProxy());
    }

    Object createProxy() {
        return Proxy.newProxyInstance(getClass().getClassLoader(), getInterfaces(), this);
    }

    private static Field findField(Class<?> clazz, String fieldName) throws NoSuchFieldException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(clazz.getName() + "." + fieldName);
    }
}

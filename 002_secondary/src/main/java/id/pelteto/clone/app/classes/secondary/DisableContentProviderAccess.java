package id.pelteto.clone.app.classes.secondary;

import id.pelteto.clone.app.classes.secondary.util.IActivityManagerHook;
import id.pelteto.clone.app.classes.secondary.util.Log;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the app from getting the content providers whose authorities accept() matches: the
 * activity manager answers their getContentProvider with null, as for a provider that does not
 * exist, so queries on them return null.
 */
public abstract class DisableContentProviderAccess {

    private static final String TAG = DisableContentProviderAccess.class.getSimpleName();

    protected abstract boolean accept(List<String> authorities);

    public void init() throws Exception {
        new IActivityManagerHook() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if ("getContentProvider".equals(method.getName())) {
                    // The provider name is the last String argument (after the calling package
                    // from API 29).
                    String name = null;
                    for (Object arg : args) {
                        if (arg instanceof String) {
                            name = (String) arg;
                        }
                    }
                    if (name != null && accept(Arrays.asList(name.split(";")))) {
                        Log.i(TAG, "invoke; blocked content provider: " + name);
                        return null;
                    }
                }
                return super.invoke(proxy, method, args);
            }
        }.install();
    }
}

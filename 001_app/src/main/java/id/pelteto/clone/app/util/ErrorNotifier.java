package id.pelteto.clone.app.util;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Remembers which error texts were already shown, so each one is shown once per process.
 */
public final class ErrorNotifier {

    public final Set<String> shownErrors = Collections.synchronizedSet(new HashSet<String>());

    public final Handler handler = new Handler(Looper.getMainLooper());
}

// Stands in for apkeditor.Utils, the toast helper of an APK-modding toolchain (not served by any registry here).
package apkeditor;

import android.content.Context;
import android.widget.Toast;

public class Utils {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Checks a byte buffer for broadcast action names. Each check builds a BytePatternMatcher from
 * action strings and their paired second patterns, encoded in UTF-16BE and ISO-8859-1. It then
 * scans the buffer that was handed to the constructor.
 */
package id.pelteto.clone.app;

import java.nio.charset.Charset;

import org.apache.commons.io.Charsets;

public class ActionMatcher {
    
    /**
     * Buffer from the constructor, scanned by both checks. It is stored as the reference passed
     * in, not copied.
     */
    private byte[] data;

    public ActionMatcher(byte[] data) {
        this.data = data;
    }

    public boolean matchesConnectivityChange() {
        Charset[] charSets = new Charset[] { Charsets.UTF_16BE, Charsets.ISO_8859_1 };
        boolean matches = new BytePatternMatcher("android.net.conn.CONNECTIVITY_CHANGE", "android.net.conn.CONNECTIVITY_CHANG_", charSets).matches(data, Integer.MAX_VALUE);
        return matches;
    }

    public boolean matchesCameraAction() {
        BytePatternMatcher matcher = new BytePatternMatcher();
        // The four picture and video action pairs are registered on one matcher and tested with a
        // single matches call.
        matcher.add("android.hardware.action.NEW_PICTURE", "android.hardware.action.NEW_PICTUR_", Charsets.UTF_16BE, Charsets.ISO_8859_1);
        matcher.add("com.android.camera.NEW_PICTURE", "com.android.camera.NEW_PICTUR_", Charsets.UTF_16BE, Charsets.ISO_8859_1);
        matcher.add("android.hardware.action.NEW_VIDEO", "android.hardware.action.NEW_VIDE_", Charsets.UTF_16BE, Charsets.ISO_8859_1);
        matcher.add("com.android.camera.NEW_VIDEO", "com.android.camera.NEW_VIDE_", Charsets.UTF_16BE, Charsets.ISO_8859_1);
        boolean matches = matcher.matches(data, Integer.MAX_VALUE);
        return matches;
    }
}

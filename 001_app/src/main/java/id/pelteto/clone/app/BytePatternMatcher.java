package id.pelteto.clone.app;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Tells whether any added string, encoded in any of its charsets, occurs in a byte array.
 */
public class BytePatternMatcher {

    private final List<byte[]> patterns = new ArrayList<>();

    public BytePatternMatcher() {
    }

    public BytePatternMatcher(String pattern, String disabledPattern, Charset[] charsets) {
        add(pattern, disabledPattern, charsets);
    }

    public void add(String pattern, String disabledPattern, Charset... charsets) {
        for (Charset charset : charsets) {
            patterns.add(pattern.getBytes(charset));
            patterns.add(disabledPattern.getBytes(charset));
        }
    }

    /**
     * Searches the first limit bytes of data.
     */
    public boolean matches(byte[] data, int limit) {
        int length = Math.min(limit, data.length);
        for (byte[] pattern : patterns) {
            for (int i = 0; i <= length - pattern.length; i++) {
                int j = 0;
                while (j < pattern.length && data[i + j] == pattern[j]) {
                    j++;
                }
                if (j == pattern.length) {
                    return true;
                }
            }
        }
        return false;
    }
}

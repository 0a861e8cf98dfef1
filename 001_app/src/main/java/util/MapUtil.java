/*
 * Returns a new map with the same entries, ordered by each value's string form using the default
 * locale's Collator. The input map is not changed.
 */
package util;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MapUtil {
    /**
     * A copy ordered by the values' text, as the current locale sorts it.
     */
    public static <K, V> Map<K, V> sorted(Map<K, V> map) {
        final Collator collator = Collator.getInstance();
        List<Map.Entry<K, V>> entries = new ArrayList<>(map.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<K, V>>() {
            @Override
            public int compare(Map.Entry<K, V> a, Map.Entry<K, V> b) {
                // String.valueOf makes a null value compare as the text "null".
                return collator.compare(String.valueOf(a.getValue()), String.valueOf(b.getValue()));
            }
        });
        Map<K, V> result = new LinkedHashMap<>();
        for (Map.Entry<K, V> entry : entries) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }
}

package id.pelteto.clone.app;

import id.pelteto.clone.app.option.Option;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The options registered on the current clone-settings screen, by the key of their group.
 */
public class OptionsProvider {
    public Map<String, List<Option>> optionsByCategory = new HashMap<>();

    public List<Option> getAll() {
        List<Option> all = new ArrayList<>();
        for (List<Option> options : optionsByCategory.values()) {
            all.addAll(options);
        }
        return all;
    }

    /**
     * All options sorted by title, as the starred options editor lists them.
     */
    public List<Option> getAllOrdered() {
        List<Option> all = getAll();
        Collections.sort(all, new Comparator<Option>() {
            @Override
            public int compare(Option a, Option b) {
                return a.toString().compareToIgnoreCase(b.toString());
            }
        });
        return all;
    }
}

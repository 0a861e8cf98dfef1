package util;

/**
 * Preference screen page without a fixed XML; subclasses add their preferences themselves.
 */
public class BasePreferenceFragment extends PreferenceListFragment {
}

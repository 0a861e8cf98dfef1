/*
 * Hosts a framework preference hierarchy inside a support Fragment. onCreate builds a private
 * PreferenceManager through its hidden constructor, inflates the optional XML resource into a
 * screen and creates the ListView once. onCreateView hands out that same list, and
 * onActivityCreated binds the screen to it. Activity results, stop and destroy are then forwarded
 * to the manager's hidden dispatch methods through invoke.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Support Fragment that shows an android.preference screen in a ListView. The PreferenceManager
 * hooks that PreferenceFragment uses are hidden, so they are reached by reflection.
 */
public class PreferenceListFragment extends Fragment {
    /**
     * Request code passed to the hidden constructor; results come back through onActivityResult
     * below.
     */
    private static final int FIRST_REQUEST_CODE = 100;

    private final int xmlResId;
    private PreferenceManager preferenceManager;
    private PreferenceScreen preferenceScreen;
    private ListView listView;

    /**
     * The framework uses this no-argument constructor to recreate the fragment; it leaves xmlResId
     * at 0, so nothing is inflated automatically.
     */
    public PreferenceListFragment() {
        this(0);
    }

    public PreferenceListFragment(int xmlResId) {
        this.xmlResId = xmlResId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Constructor<PreferenceManager> constructor =
                    PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
            constructor.setAccessible(true);
            preferenceManager = constructor.newInstance(getActivity(), FIRST_REQUEST_CODE);
        } catch (Exception e) {
            // None of the reflective calls can work without the manager, so a failure stops
            // creation with an IllegalStateException.
            throw new IllegalStateException(e);
        }
        if (xmlResId != 0) {
            addPreferencesFromResource(xmlResId);
        }
        // Made here, so subclasses that return their own view from onCreateView have the list.
        listView = inflateListView();
    }

    /**
     * Makes the list the preferences are shown in.
     */
    public ListView inflateListView() {
        ListView list = new ListView(getActivity());
        list.setId(android.R.id.list);
        return list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same ListView is returned each time the view is created, so it is first removed from
        // any parent left over from an earlier view before it is attached again.
        if (listView.getParent() instanceof ViewGroup) {
            ((ViewGroup) listView.getParent()).removeView(listView);
        }
        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindPreferences();
    }

    /**
     * Binds the screen to the list; the list's item clicks go to the clicked preference.
     */
    public void bindPreferences() {
        if (preferenceScreen != null && listView != null) {
            preferenceScreen.bind(listView);
        }
    }

    public void addPreferencesFromResource(int xmlResId) {
        Context context = getActivity();
        // The current screen is passed as the root, so a second resource adds to it. getActivity
        // must be non-null, so call this only after the fragment is attached.
        PreferenceScreen screen = (PreferenceScreen) invoke("inflateFromResource",
                new Class<?>[]{Context.class, int.class, PreferenceScreen.class},
                context, xmlResId, preferenceScreen);
        // A new screen object, as on the first call while preferenceScreen is null, is installed
        // in the manager and bound at once if the view already exists; otherwise onActivityCreated
        // binds it.
        if (screen != preferenceScreen) {
            preferenceScreen = screen;
            invoke("setPreferences", new Class<?>[]{PreferenceScreen.class}, screen);
            if (getView() != null) {
                bindPreferences();
            }
        }
    }

    public Preference findPreference(CharSequence key) {
        return preferenceScreen != null ? preferenceScreen.findPreference(key) : null;
    }

    public PreferenceScreen getPreferenceScreen() {
        return preferenceScreen;
    }

    public ListView getListView() {
        return listView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        invoke("dispatchActivityResult", new Class<?>[]{int.class, int.class, Intent.class},
                requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        super.onStop();
        invoke("dispatchActivityStop", new Class<?>[0]);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        invoke("dispatchActivityDestroy", new Class<?>[0]);
    }

    /**
     * Looks up the declared method on PreferenceManager itself on each call. A missing method, or
     * an exception thrown inside it, is rethrown as an IllegalStateException carrying the method
     * name.
     */
    private Object invoke(String name, Class<?>[] types, Object... args) {
        try {
            Method method = PreferenceManager.class.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(preferenceManager, args);
        } catch (Exception e) {
            throw new IllegalStateException(name, e);
        }
    }
}

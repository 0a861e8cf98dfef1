/*
 * Lets the user browse and edit the preference files of the app named by the launching intent,
 * through a remote service bound in onCreate. When the connection callback stores the service,
 * setupMenu wires the toolbar and loadFileNames fetches the list of files. populatePreferences
 * then rebuilds the screen: a file selector plus one row per key, with values fetched on a
 * background thread and rows built on the UI thread. Values travel as "Type:value" strings, which
 * editPreference and addItem write back through setPreference. valueCache keeps the last values
 * seen for each file so that a reload can flag entries changed by the other app, and editing or
 * deleting requires donationUnlocked.
 */
package id.pelteto.clone.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import lib.json.core.JsonObject;
import lib.json.core.JsonPrinter;

import id.pelteto.clone.app.purchase.PurchaseManager;
import id.pelteto.clone.app.purchase.items.MediumDonation;
import id.pelteto.clone.app.remote.IRemoteService;
import id.pelteto.clone.app.remote.RemoteServiceConnection;
import id.pelteto.clone.app.util.ToastUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.StringUtils;

import util.AppSetup;
import util.DisplayUtils;
import util.OnViewBoundListenerPreference;
import util.PackageUtils;
import util.PreferenceUtils;
import util.ToastUtils;
import util.ViewUtils;
import util.ViewUtils2;
import util.appcompat.InputDialog;
import util.appcompat.SummaryFormatListPreference;
import util.appcompat.ToolbarPreferenceActivity;

public class PreferencesEditorActivity extends ToolbarPreferenceActivity {
    private static final String logTag = "PreferencesEditorActivity";

    /**
     * Stays null until onConnected assigns it; calls made before that throw inside the surrounding
     * try blocks and are only logged.
     */
    IRemoteService service;
    /**
     * Recreated on every connect() call, including the reconnect after a failed load, and released
     * in onDestroy.
     */
    private RemoteServiceConnection connection;
    /**
     * Read once in onCreate; editPreference, addItem and the delete menu all check it before
     * changing anything.
     */
    boolean donationUnlocked;

    /**
     * Package whose preferences are edited, taken from the "package_name" intent extra; it is also
     * used to pick out the default preferences file and to build the restart launch intent.
     */
    String packageName;

    /**
     * File name passed to every service read and write; it is chosen by loadFileNames or
     * populatePreferences and changed by the file selector.
     */
    String currentPrefsFile;
    /**
     * Guards setupMenu, because onConnected runs again after each reconnect and inflating the menu
     * twice would duplicate its items.
     */
    private boolean menuInitialized;
    /**
     * fileNames and fileTitles are parallel lists, so index i of each describes the same file;
     * they must always be inserted at the same position.
     */
    final List<String> fileNames = new ArrayList<>();
    final List<String> fileTitles = new ArrayList<>();
    /**
     * Maps a file name to the key-to-"Type:value" map seen at the last load, so the next load can
     * tell which values changed.
     */
    final Map<String, Map<String, String>> valueCache = new HashMap<>();
    /**
     * Current search text; null or empty means every key is shown.
     */
    String filterQuery;

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        toolbar.setTitle(R.string.preferences_editor_title);
    }

    /**
     * Called from onConnected, so the restart item can only be checked once the package and the
     * connection exist; the flag makes repeated calls do nothing.
     */
    private void setupMenu() {
        if (menuInitialized) {
            return;
        }
        menuInitialized = true;

        final Toolbar toolbar = this.toolbar;
        final Menu menu = toolbar.getMenu();
        getMenuInflater().inflate(R.menu.menu_preferences_editor, menu);

        // Reload refetches the file list and then rebuilds the rows, so new files and changed
        // values both appear.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.restart_clone:
                        restartClone();
                        return true;
                    case R.id.add_item:
                        addItem();
                        return true;
                    case R.id.reload:
                        loadFileNames();
                        return true;
                }
                return false;
            }
        });

            // Setup the search action item
            try {
                final MenuItem searchMenuItem = menu.findItem(R.id.search);
                SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
                searchView.setQueryHint(getString(R.string.label_search));
                // Both submit and every keystroke store the query and rebuild the whole list, so
                // filtering is live.
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        try {
                            filterQuery = query;
                            populatePreferences();
                        } catch (Exception e) {
                            Log.w(logTag, e);
                        }
                        return true;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        try {
                            filterQuery = newText;
                            populatePreferences();
                        } catch (Exception e) {
                            Log.w(logTag, e);
                        }
                        return true;
                    }

                });
                // Recolours the search field white and removes its plate background so it is
                // readable on the toolbar; any lookup failure is only logged.
                final EditText editText = (EditText) searchView.findViewById(R.id.search_src_text);
                editText.setTextColor(Color.WHITE);
                editText.setHintTextColor(0x80FFFFFF);
                ViewUtils2.setCursorColor(editText, Color.WHITE);

                final View searchPlate = searchView.findViewById(R.id.search_plate);
                searchPlate.setBackgroundDrawable(null);
            } catch (Exception e) {
                Log.w(logTag, e);
            }

            // Hide the restart item if the clone can't be launched
            try {
                // With no launch intent the restart action could not start anything, so it is
                // hidden rather than left to fail.
                final Intent launchIntent = PackageUtils.getLaunchIntent(this, packageName);
                if (launchIntent == null) {
                    menu.findItem(R.id.restart_clone).setVisible(false);
                }
            } catch (Exception e) {
                Log.w(logTag, e);
            }

    }

    /**
     * Writes one entry to the current file through the service; a null preference value deletes
     * the key, which is how the delete menu uses it.
     */
    private void setPreference(String key, String preference) {
        Log.i(logTag, "setPreference; key: " + key + ", preference: " + preference);
        try {
            service.putEntry(currentPrefsFile, key, preference);

            // Mirrors the write into the cache so the next reload does not show the user's own
            // edit in red as an outside change. When no map is cached yet there is nothing to
            // compare against, so nothing is stored.
            final Map<String, String> map = valueCache.get(currentPrefsFile);
            if (map != null) {
                if (preference != null) {
                    map.put(key, preference);
                } else {
                    map.remove(key);
                }
            }
        } catch (Exception e) {
            Log.w(logTag, e);
            ToastUtils2.showError(this, R.string.failed_to_communicate_with_clone_message, true);
        }
    }

    /**
     * Opens a dialog to edit one key. It has a type spinner and a value field whose keyboard type
     * and validation follow the selected type, plus a JSON formatting button when the starting
     * value parses as a JSON object. On OK it stores the selection as "Type:text", for example
     * "Integer" and "42" become "Integer:42", and rebuilds the list.
     */
    void editPreference(final String key, final String value, final String type) {
        if (!donationUnlocked) {
            ToastUtils2.showToast(this, R.string.donation_medium_required_message);
            return;
        }

        // Holds the OK button, which exists only after show(); listeners that fire earlier, such
        // as the one set off by setText during createEditText, find null and skip the enable
        // check.
        final AtomicReference<Button> reference = new AtomicReference<>();

        // These labels are both the spinner entries and the type prefix written before the colon,
        // so they must match the prefixes the service returns.
        final List<String> types = Arrays.asList("String", "Integer", "Long", "Float", "Boolean", "String set");
        final List<String> valueTypes = new ArrayList<>(types);
        final AppCompatSpinner spinner = new AppCompatSpinner(this);
        final ArrayAdapter<String> spinnerAdapter =
                new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, valueTypes);
        spinner.setAdapter(spinnerAdapter);
        // Preselects the stored type, so an existing "Boolean:true" entry opens with Boolean
        // chosen.
        final int typePosition = valueTypes.indexOf(type);
        spinner.setSelection(typePosition);

        final InputDialog inputDialog = new InputDialog(this) {

            @Override
            public void addContentViews(LinearLayout contentLayout) {
                contentLayout.addView(spinner, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                ViewUtils.setMarginLeft(spinner, 4);
                ViewUtils.setMarginTop(spinner, -4);
            }

            @Override
            public EditText createEditText() {
                // Assigns the dialog's own editText field so updateInputType and the spinner
                // listener can reach it; updateInputType must run after this assignment.
                editText = super.createEditText();
                editText.setHint(R.string.label_value);
                editText.setVerticalScrollBarEnabled(true);
                updateInputType(type);
                editText.setText(value);
                editText.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        final TextView button = reference.get();
                        if (button != null) {
                            button.setEnabled(isValidValue(s.toString(), (String) spinner.getSelectedItem()));
                        }
                    }

                });
                // Changing the type rechecks the current text, so switching from String to Integer
                // with "abc" entered disables OK.
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        final String selectedType = (String) spinner.getItemAtPosition(position);
                        updateInputType(selectedType);
                        final TextView button = reference.get();
                        if (button != null) {
                            button.setEnabled(isValidValue(editText.getText().toString(), selectedType));
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }

                });
                return editText;
            }

            // Integer and Long get a digit keyboard, Float adds a decimal point, Boolean gets a
            // single-line text field, and String and String set get multi-line text.
            private void updateInputType(String type) {
                if ("Integer".equals(type)
                        || "Long".equals(type)) {
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else if ("Float".equals(type)) {
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER
                            | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                } else if ("Boolean".equals(type)) {
                    editText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                            | InputType.TYPE_CLASS_TEXT);
                } else {
                    editText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                                    | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                                    | InputType.TYPE_CLASS_TEXT
                    );
                }
            }

            // Numeric types are valid when they parse, so "12a" fails for Integer. Boolean accepts
            // only lowercase "true" or "false". String and String set reach the final return and
            // are always valid.
            private boolean isValidValue(String value, String type) {
                try {
                    if ("Integer".equals(type)) {
                        Integer.parseInt(value);
                    } else if ("Long".equals(type)) {
                        Long.parseLong(value);
                    } else if ("Float".equals(type)) {
                        Float.parseFloat(value);
                    } else if ("Boolean".equals(type)) {
                        return "true".equals(value) || "false".equals(value);
                    }
                } catch (Exception e) {
                    return false;
                }
                return true;
            }

        };

        // The neutral button is added only when the starting value parses as a JSON object. Its
        // listener is null here and is set on the button view after show().
        JsonObject jsonValue = null;
        try {
            jsonValue = new JsonObject(value);
            inputDialog.setNeutralButton(R.string.format_json_label, null);
        } catch (Exception e) {
            // Ignore
        }

        AlertDialog alertDialog = inputDialog.setTitle(key)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        final String result = inputDialog.getInputText().toString();
                        setPreference(key, spinner.getSelectedItem() + ":" + result);
                        populatePreferences();
                    }

                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        // On large or landscape screens the dialog is 40 percent of the display width, or 80
        // percent for String and String set values longer than 30 characters, and never narrower
        // than 240dp. For example, a 1000px display gives 400px, which is raised to 480px at a
        // density of 2.
        if (ViewUtils.isLargeScreen(this) || ViewUtils.isLandscape(this)) {
            float widthPercent = 0.4f;
            if ((type.equals("String") || type.equals("String set")) && value.length() > 30) {
                widthPercent = 0.8f;
            }
            int width = (int) (widthPercent * DisplayUtils.getDisplaySize(this).x);
            final int minWidth = ViewUtils.dpToPx(this, 240);
            if (width < minWidth) {
                width = minWidth;
            }
            alertDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        reference.set(alertDialog.getButton(AlertDialog.BUTTON_POSITIVE));

        if (jsonValue != null) {
            // Setting the click listener on the button view replaces the dialog's own handler, so
            // formatting leaves the dialog open. It reparses the text currently in the field, not
            // the starting value, and an invalid edit shows an error and leaves the text as it
            // was.
            alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            try {
                                final EditText editText = inputDialog.getEditText();
                                final String editValue = editText.getText().toString();
                                final JsonObject jsonObject =
                                        new JsonObject(editValue);
                                final JsonPrinter writer = new JsonPrinter(4);
                                jsonObject.writeTo(writer);
                                editText.setText(writer.toString());
                            } catch (Exception e) {
                                Log.w(logTag, e);
                                ToastUtils.showException(R.string.format_json_failed_message, e);
                            }
                        }

                    }
            );
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this extra, packageName is null and the later equals and launch-intent calls
        // fail inside their try blocks.
        packageName = getIntent().getStringExtra("package_name");
        donationUnlocked = PurchaseManager.getInstance(this).isPurchased(MediumDonation.class, false);

        AppSetup.initialize();

        // Loads an empty preference screen so populatePreferences has a root group to clear and
        // fill.
        addPreferencesFromResource(R.xml.empty);

        connect();
    }

    /**
     * Binds to the remote service inside the target package. On success the menu is set up and the
     * files are loaded; on either error type a dialog is shown and the activity finishes when it
     * is dismissed.
     */
    void connect() {
        connection = new RemoteServiceConnection(this, packageName, 1) {

            @Override
            public void onConnected() {
                // remoteService comes from the connection base class and is valid only from this
                // callback onward, so the menu setup and loading must follow it.
                service = remoteService;
                setupMenu();

                loadFileNames();
            }

            @Override
            public void onConnectError() {
                Log.i(logTag, "onConnectError; ");
                ToastUtils2.showDialog(PreferencesEditorActivity.this,
                        R.string.failed_to_communicate_with_clone_message, android.R.string.ok,
                        new Runnable() {

                            @Override
                            public void run() {
                                PreferencesEditorActivity.this.finish();
                            }

                        }
                );
            }

            @Override
            public void onInterfaceVersionError() {
                Log.i(logTag, "onInterfaceVersionError; ");
                ToastUtils2.showDialog(PreferencesEditorActivity.this,
                        R.string.update_clone_for_functionality_error_message,
                        android.R.string.ok, new Runnable() {

                            @Override
                            public void run() {
                                PreferencesEditorActivity.this.finish();
                            }

                        });
            }

        };

        connection.connect();
    }

    /**
     * Rebuilds both lists from the service. Each title is the file name without "_preferences.xml"
     * or ".xml", so "settings.xml" becomes "settings". The file whose title equals the package
     * name goes first, gets the default-preferences title, and becomes the current file if none is
     * chosen. Any failure drops the connection and reconnects, and the new onConnected calls this
     * method again.
     */
    private void loadFileNames() {
        try {
            fileNames.clear();
            fileTitles.clear();
            for (String fileName : service.getNames()) {
                final String title = fileName.replace("_preferences.xml", "").replace(".xml", "");
                if (packageName.equals(title)) {
                    // Index 0 is used in both lists so they stay aligned.
                    fileNames.add(0, fileName);
                    fileTitles.add(0, getString(R.string.preferences_editor_default_preferences_title));
                    if (StringUtils.isEmpty(currentPrefsFile)) {
                        currentPrefsFile = fileName;
                    }
                } else {
                    fileNames.add(fileName);
                    fileTitles.add(title);
                }
            }

            populatePreferences();
        } catch (Exception e) {
            Log.w(logTag, e);
            connection.disconnect();
            connect();
        }
    }

    /**
     * Clears the screen and rebuilds it: first the file selector, then an items category that a
     * background thread fills once the current file's values arrive. If no file is chosen, only
     * the selector and an empty category are shown.
     */
    void populatePreferences() {
        try {
            final PreferenceGroup preferenceScreen = getPreferenceScreen();
            preferenceScreen.removeAll();

            {
                final SummaryFormatListPreference preference = new SummaryFormatListPreference(this);
                preference.setTitle(R.string.preferences_editor_preferences_title);
                preference.setDialogTitle(R.string.preferences_editor_preferences_title);
                preference.setEntryValues(fileNames.toArray(new String[0]));
                preference.setEntries(fileTitles.toArray(new String[0]));
                // "%s" lets the list preference show the title of the selected file as its
                // summary.
                preference.setSummary("%s");
                // Falls back to the first listed file when loadFileNames found no file matching
                // the package name.
                if (StringUtils.isEmpty(currentPrefsFile)
                        && !fileNames.isEmpty()) {
                    currentPrefsFile = fileNames.get(0);
                }
                preference.setValue(currentPrefsFile);
                preference.setOnPreferenceChangeListener(
                        new Preference.OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(
                                    Preference preference, Object newValue) {
                                // Switching files rebuilds the whole screen, which loads the newly
                                // chosen file.
                                currentPrefsFile = (String) newValue;
                                populatePreferences();
                                return true;
                            }

                        }
                );
                PreferenceUtils.addPreference(preference, preferenceScreen);
            }

            final PreferenceCategory itemsCategory = new PreferenceCategory(this);
            itemsCategory.setTitle(R.string.preferences_editor_items_category_title);
            PreferenceUtils.addPreference(itemsCategory, preferenceScreen);

            if (!TextUtils.isEmpty(currentPrefsFile)) {
                // Copied into a final local so the thread and the later cache write keep using the
                // file that was current when the load began, even if the user switches files
                // meanwhile.
                final String prefsFile = currentPrefsFile;
                new Thread() {

                    @SuppressWarnings("unchecked")
                    public void run() {
                        try {
                            // The service call runs off the UI thread; the sorted keys and the map
                            // are then handed to runOnUiThread, because preferences may only be
                            // added there.
                            final Map<String, String> map = service.getValues(prefsFile);
                            final Set<String> keySet = map.keySet();
                            final ArrayList<String> keys = new ArrayList<>(keySet);
                            // Sorting ignores case, so "Alpha", "beta" and "Gamma" appear in that
                            // order.
                            Collections.sort(keys, String.CASE_INSENSITIVE_ORDER);

                            PreferencesEditorActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    boolean hasChangedValues = false;
                                    // Each key is built in its own try, so one bad entry is logged
                                    // and skipped without stopping the rest.
                                    for (final String key : keys) {
                                        try {
                                            final OnViewBoundListenerPreference preference =
                                                    new OnViewBoundListenerPreference(
                                                            PreferencesEditorActivity.this);
                                            preference.setTitle(key);
                                            final String value = map.get(key);
                                            boolean valueChanged = false;
                                            {
                                                final Map<String, String> map =
                                                        valueCache.get(prefsFile);
                                                if (map != null) {
                                                    // A value counts as changed only when a cached map
                                                    // exists for this file and differs for this key. On
                                                    // the first load of a file nothing is flagged.
                                                    if (!TextUtils.equals(value, map.get(key))) {
                                                        valueChanged = true;
                                                    }
                                                }
                                            }
                                            // The limit of 2 keeps any later colons in the value,
                                            // so "String:a:b" gives type "String" and value "a:b".
                                            // A value with no colon throws here, and the key is
                                            // skipped.
                                            final String[] split = value.split(":", 2);
                                            final String type = split[0];
                                            final String defaultValue = split[1];

                                            // Keys are kept when the query is empty or appears,
                                            // ignoring case, in the key or in the value text after
                                            // the type.
                                            if (TextUtils.isEmpty(filterQuery)
                                                    || StringUtils.containsIgnoreCase(key, filterQuery)
                                                    || StringUtils.containsIgnoreCase(defaultValue, filterQuery)) {
                                                preference.setSummary(defaultValue);

                                                // Changed rows are shown in red, and only rows that
                                                // pass the filter can trigger the notice toast.
                                                if (valueChanged) {
                                                    PreferenceUtils.setTitleColor(preference, Color.RED);
                                                    PreferenceUtils.setSummaryColor(preference, Color.RED);
                                                    hasChangedValues = true;
                                                }

                                                preference.setWidgetLayoutResource(R.layout.widget_more);
                                                // The row's more button exists only after its view
                                                // is bound, so its popup with a delete action is
                                                // attached in this callback.
                                                preference.onViewBoundListener = new OnViewBoundListenerPreference.OnViewBoundListener() {

                                                    @Override
                                                    public void onViewBound(View view) {
                                                        final View moreView = view.findViewById(R.id.image);
                                                        if (moreView != null) {
                                                            moreView.setOnClickListener(new View.OnClickListener() {

                                                                @Override
                                                                public void onClick(View view) {
                                                                    final PopupMenu popupMenu = new PopupMenu(
                                                                            PreferencesEditorActivity.this, view);
                                                                    final MenuItem removeItem = popupMenu.getMenu().add(R.string.label_delete);
                                                                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                                                                        @Override
                                                                        public boolean onMenuItemClick(MenuItem item) {
                                                                            if (item == removeItem) {
                                                                                if (donationUnlocked) {
                                                                                    // A null value makes setPreference delete the key,
                                                                                    // and the rebuild then drops the row.
                                                                                    setPreference(key, null);
                                                                                    populatePreferences();
                                                                                } else {
                                                                                    ToastUtils2.showToast(PreferencesEditorActivity.this, R.string.donation_medium_required_message);
                                                                                }
                                                                            }
                                                                            return true;
                                                                        }

                                                                    });
                                                                    popupMenu.show();
                                                                }

                                                            });
                                                        }
                                                    }

                                                };

                                                preference.setOnPreferenceClickListener(
                                                        new Preference.OnPreferenceClickListener() {

                                                            @Override
                                                            public boolean onPreferenceClick(
                                                                    Preference preference) {
                                                                // The split type and value are passed on, so the
                                                                // dialog opens with the stored type selected and the
                                                                // value without its prefix.
                                                                editPreference(key, defaultValue, type);
                                                                return true;
                                                            }

                                                        });

                                                PreferenceUtils.addPreference(preference, itemsCategory);
                                            }
                                        } catch (Exception e) {
                                            Log.w(logTag, e);
                                        }
                                    }
                                    if (hasChangedValues) {
                                        ToastUtils2.showToast(PreferencesEditorActivity.this,
                                                R.string.preferences_editor_changed_values_message);
                                    }

                                    // Stored after every row is built, so the next load of this
                                    // file compares against the values shown now, including keys
                                    // hidden by the filter.
                                    valueCache.put(prefsFile, map);
                                }

                            });
                        } catch (Exception e) {
                            Log.w(logTag, e);
                        }
                    }

                }.start();
            }
        } catch (Exception e) {
            Log.w(logTag, e);
        }
    }

    /**
     * Asks for a new key name and then opens editPreference with an empty String value for it. The
     * key is written only when that second dialog is confirmed.
     */
    void addItem() {
        if (!donationUnlocked) {
            ToastUtils2.showToast(this, R.string.donation_medium_required_message);
            return;
        }

        final AtomicReference<TextView> reference = new AtomicReference<>();
        final InputDialog inputDialog = new InputDialog(this) {

            @Override
            public EditText createEditText() {
                final EditText nameEditText = super.createEditText();
                nameEditText.setHint(R.string.label_name);
                nameEditText.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        final TextView button = reference.get();
                        if (button != null) {
                            // The button is disabled after show() and enabled only while the name
                            // is not empty, so an empty key cannot be submitted.
                            button.setEnabled(s.length() > 0);
                        }
                    }

                });
                return nameEditText;
            }

        };

        AlertDialog alertDialog = inputDialog.setTitle(R.string.label_add_item)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        final String name = inputDialog.getInputText().toString();
                        editPreference(name, "", "String");
                    }

                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        final TextView button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        reference.set(button);
        button.setEnabled(false);
    }

    /**
     * Asks the service to reset, ignoring any failure, and then relaunches the app in a new task.
     * The launch still runs when the reset fails.
     */
    private void restartClone() {
        try {
            service.reset();
        } catch (Exception e) {
            // Ignore
        }

        try {
            final Intent launchIntent = PackageUtils.getLaunchIntent(this, packageName);
            if (launchIntent != null) {
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launchIntent);
            }
        } catch (Exception e) {
            Log.w(logTag, e);
            ToastUtils2.showToast(this, R.string.failed_to_launch_app_message);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the binding made in connect(); connection is assigned in onCreate, so it is set
        // by the time the activity is destroyed.
        connection.disconnect();
    }

}

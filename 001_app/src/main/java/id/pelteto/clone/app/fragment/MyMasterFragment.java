/*
 * Provides the shared list screen for the app tabs. Each row is built from an AppEntry with its
 * label, icon, action button and popup menu, and a chosen entry goes to the tab's AppListAdapter,
 * which opens or selects it for the detail view. onCreate picks that tab object from the fragment
 * tag, creates the adapter and posts the subclass's updateData to the main handler. A local
 * broadcast receiver is registered only when a subclass returns an intent filter, and it debounces
 * updates by 500 ms before calling onUpdateData. The scroll position is saved before the list is
 * hidden or an item is opened, and recallScrollPosition restores it.
 */
package id.pelteto.clone.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageItemInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import id.pelteto.clone.app.ApkMetadataReader;
import id.pelteto.clone.app.AppEntry;
import id.pelteto.clone.app.MainActivity;
import id.pelteto.clone.app.R;
import id.pelteto.clone.app.util.ProgressButton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import util.ActionModeHelper;
import util.AppSetup;
import util.InstalledAppsCache;
import util.PackageUtils;
import util.ViewUtils;
import util.ViewUtils2;
import util.appcompat.BaseFragment;

/**
 * Rows and click handlers depend on mMasterDetailFragment, which onCreate sets only when the tag
 * starts with one of the four master fragment class names. Subclasses fill mAdapter from their
 * updateData.
 */
public abstract class MyMasterFragment extends BaseFragment {
    private final static String TAG = MyMasterFragment.class.getSimpleName();
    protected ArrayAdapter<AppEntry> mAdapter;
    /**
     * Created with the fragment, so it posts to the thread that constructed it; updateDataDelayed
     * uses it to run updateData after the current message finishes.
     */
    protected Handler mHandler = new Handler();

    /**
     * Last text typed or submitted in the search view; null until the user types.
     */
    protected String mQuery;
    protected AppListAdapter<?, ?> mMasterDetailFragment;
    /**
     * Saved before opening an item or hiding the list; recallScrollPosition reads its position and
     * top offset back.
     */
    protected ViewUtils2.ScrollPosition mScrollPosition = new ViewUtils2.ScrollPosition(this);

    /**
     * Null unless a subclass assigns it; every use in this class checks for null first.
     */
    protected ActionModeHelper<AppEntry> mActionModeHelper;

    /**
     * Icon edge in pixels (48dp converted in onCreate), used for cache lookups, loaded icons and
     * the clone-flagged overlay; it is 0 before onCreate.
     */
    protected int mIconSize;
    /**
     * Assigned only when getUpdateReceiverIntentFilter returns a filter, so being non-null also
     * means the receiver is in use; onCreateView and onDestroyView test it for that.
     */
    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Exposed through isUpdating; this class itself never assigns it.
     */
    protected boolean mUpdating;

    /**
     * Keeps the first entry for each package name and drops later ones, preserving order; for
     * example [a, b, a'] where a' has package a becomes [a, b]. A HashSet accepts null, so several
     * entries with a null package collapse to the first. The iterator must support remove; any
     * exception is logged and leaves the collection only partly deduplicated.
     */
    protected static void removeDuplicates(Collection<AppEntry> apps) {
        try {
            Set<String> packageNames = new HashSet<>();
            Iterator<AppEntry> iter = apps.iterator();

            while (iter.hasNext()) {
                final AppEntry app = iter.next();
                final String packageName = app.packageName;
                if (packageNames.contains(packageName)) {
                    iter.remove();
                } else {
                    packageNames.add(packageName);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    /**
     * Swaps the list fragment's progress container for a centred 48dp line-scale loading indicator
     * in the primary colour. The replacement reuses the same id, so the list fragment's
     * setListShown calls still find and toggle it. Any failure leaves the stock container in
     * place.
     */
    private void replaceProgressBar(View v) {
        try {
            // id of the list fragment's internal progress container
            final View originalIndicator = v.findViewById(0x00ff0002);
            if (originalIndicator != null) {
                final Context context = getContext();
                final AVLoadingIndicatorView avLoadingIndicatorView = new AVLoadingIndicatorView(context);
                avLoadingIndicatorView.setIndicator("LineScaleIndicator");
                avLoadingIndicatorView.setIndicatorColor(context.getResources().getColor(R.color.colorPrimary));

                // The list fragment animates its progress container on show and hide; the empty
                // overrides drop those animations. setVisibility starts the indicator only while
                // it is visible and stops it otherwise.
                LinearLayout progressIndicator = new LinearLayout(context) {
                    @Override
                    public void startAnimation(Animation pAnimation) {
                        // disable animation
                    }

                    @Override
                    public void clearAnimation() {
                        // disable animation
                    }

                    @Override
                    public void setVisibility(int pVisibility) {
                        super.setVisibility(pVisibility);
                        if (pVisibility == View.VISIBLE) {
                            avLoadingIndicatorView.show();
                        } else {
                            avLoadingIndicatorView.hide();
                        }
                    }
                };
                progressIndicator.setId(0x00ff0002);
                progressIndicator.setOrientation(LinearLayout.VERTICAL);
                // Starts hidden; going through the overridden setVisibility also calls hide() on
                // the indicator.
                progressIndicator.setVisibility(View.GONE);
                progressIndicator.setGravity(Gravity.CENTER);
                int indicatorSize = ViewUtils.dpToPx(context, 48f);
                progressIndicator.addView(avLoadingIndicatorView, new LinearLayout.LayoutParams(indicatorSize, indicatorSize));
                ViewUtils2.replaceView(originalIndicator, progressIndicator);
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    /**
     * Goes through the installed-apps cache at the row icon size, so icons match the list; before
     * onCreate the size is still 0.
     */
    public Drawable getApplicationIcon(String packageName) {
        return InstalledAppsCache.getInstance(getContext()).getIcon(packageName, mIconSize);
    }

    /**
     * Returns a new mutable list; if reading preferences fails, the error is logged and the list
     * comes back empty instead of throwing.
     */
    protected List<String> getRecentlyClonedPackageNames(Context context) {
        final List<String> packageNames = new ArrayList<>();
        try {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            Collection<String> clonedPackageNames = ApkMetadataReader.getRecentlyClonedPackageNames(prefs);

            packageNames.addAll(clonedPackageNames);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        return packageNames;
    }

    /**
     * Same pattern as the recently-cloned list: a fresh list that is empty on any failure.
     */
    protected List<String> getStarredPackageNames(Context context) {
        final List<String> starredPackageNames = new ArrayList<>();
        try {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            Collection<String> starred = ApkMetadataReader.getStarredPackageNames(prefs);
            starredPackageNames.addAll(starred);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        return starredPackageNames;
    }

    /**
     * The default null means no update receiver is registered; subclasses return a filter to get
     * debounced onUpdateData calls.
     */
    protected IntentFilter getUpdateReceiverIntentFilter() {
        return null;
    }

    public boolean isUpdating() {
        return mUpdating;
    }

    /**
     * Does nothing before onCreate has built the adapter.
     */
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With an empty tag the method returns right after super.onCreate, so no adapter, receiver
        // or data load is set up. startsWith lets a tag carry a suffix after the class name.
        final String tag = getTag();
        if (TextUtils.isEmpty(tag)) {
            Log.w(TAG, "onCreate; tag not available");
            return;
        } else if (tag.startsWith(OriginalAppsMasterFragment.class.getSimpleName())) {
            mMasterDetailFragment = ((MainActivity) getActivity()).originalAppsTab;
        } else if (tag.startsWith(OriginalApksMasterFragment.class.getSimpleName())) {
            mMasterDetailFragment = ((MainActivity) getActivity()).originalApksTab;
        } else if (tag.startsWith(ClonedAppsMasterFragment.class.getSimpleName())) {
            mMasterDetailFragment = ((MainActivity) getActivity()).clonedAppsTab;
        } else if (tag.startsWith(ClonedApksMasterFragment.class.getSimpleName())) {
            mMasterDetailFragment = ((MainActivity) getActivity()).clonedApksTab;
        }

        final MainActivity activity = (MainActivity) getActivity();
        mIconSize = ViewUtils.dpToPx(activity, 48f);
        final Typeface typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);

        // When multi-select is enabled, areAllItemsEnabled returns false, so the ListView asks
        // isEnabled for each row. When it is disabled, every row reports enabled.
        final boolean allItemsEnabled = !AppSetup.isMultiSelectEnabled(getContext());

        List<AppEntry> adapterApps = new ArrayList<AppEntry>();

        // ArrayAdapter fills R.id.label from each item's toString; getView then replaces that text
        // and styles the row.
        mAdapter = new ArrayAdapter<AppEntry>(activity,
                R.layout.apps_row, R.id.label, adapterApps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view;

                try {
                    // Rows are recycled, so icon, paint flags, button visibility and more-button
                    // width are set on every path, not left from the previous item.
                    view = super.getView(position, convertView, parent);
                    TextView ttv = (TextView) view.findViewById(R.id.label);
                    ttv.setAllCaps(false);
                    ttv.setGravity(Gravity.CENTER_VERTICAL);
                    ttv.setBackgroundDrawable(null);
                    final AppEntry app = getItem(position);
                    final PackageItemInfo appInfo = app.getItemInfo(getContext());

                    if (appInfo != null) {
                        final String label = appInfo.name;
                        final Integer cloneCount = app.cloneCount;
                        final CharSequence labelAndCount;
                        // For example, label "Notes" with cloneCount 3 gives "Notes • 3"; a null
                        // or zero count gives just "Notes".
                        if (cloneCount != null && cloneCount > 0) {
                            labelAndCount = label + " \u2022 " + cloneCount;
                        } else {
                            labelAndCount = label;
                        }
                        final CharSequence text;
                        // Html.escapeHtml needs API 16, so a secondary label appears only from
                        // Jelly Bean. For "Notes" with secondary label "Notes Lite" the row reads
                        // "Notes • 3" and, on a second line, "(Notes Lite)" in small text; a
                        // secondary label equal to the label is not repeated.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            final String label2 = app.secondaryLabel;
                            if (label2 != null) {
                                if (!label.equals(label2)) {
                                    text = TextUtils.concat(labelAndCount, "\n", Html.fromHtml("(<small>" + Html.escapeHtml(label2) + "</small>)"));
                                } else {
                                    text = labelAndCount;
                                }
                            } else {
                                text = labelAndCount;
                            }
                        } else {
                            text = labelAndCount;
                        }
                        ttv.setText(text);
                        // set the modified icon
                        try {
                            // Loads the app icon, overlays the clone flag at the same size and
                            // places it at the start side; relative drawables follow RTL layout
                            // and need API 17.
                            final Drawable icon = app.loadIcon(activity, mIconSize);
                            final Drawable cloneFlaggedIcon = PackageUtils.getCloneFlaggedIcon(activity, icon, mIconSize);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                ttv.setCompoundDrawablesRelativeWithIntrinsicBounds(cloneFlaggedIcon, null, null, null);
                            } else {
                                ttv.setCompoundDrawablesWithIntrinsicBounds(cloneFlaggedIcon, null, null, null);
                            }
                        } catch (Exception e) {
                            // Clears the drawable on failure so a recycled row does not keep
                            // another app's icon.
                            Log.w(TAG, e);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                ttv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                            } else {
                                ttv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            }
                        }
                        ttv.setCompoundDrawablePadding(ViewUtils.dpToPx(activity, 16f));
                        ttv.setTextAppearance(activity, android.R.style.TextAppearance);
                        // Lets the tab adjust the finished row for this entry.
                        mMasterDetailFragment.updateItemView(app, view, false);
                    } else {
                        // headers, spacers, etc
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            // Drawables are cleared through both setters here on API 17 and later,
                            // so neither the relative nor the absolute start icon stays from a
                            // recycled app row.
                            ttv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                        }
                        ttv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        ttv.setTextAppearance(activity, android.R.style.TextAppearance_Small);
                        ttv.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                        ttv.setTypeface(typeface, Typeface.NORMAL);
                        view.setBackgroundDrawable(null);
                    }
                    // Package names starting with the appshell prefix are struck through; the flag
                    // is set or cleared on every bind because views are reused.
                    final boolean isAppsShell = app.packageName != null && app.packageName.startsWith("id.pelteto.clone.app.appshell");
                    if (isAppsShell) {
                        ttv.setPaintFlags(ttv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        ttv.setPaintFlags(ttv.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    final ProgressButton button =
                            (ProgressButton) view.findViewById(R.id.button);
                    final String buttonText = app.getButtonText();
                    // The button appears only when the entry supplies text; the entry itself
                    // handles the click and decides whether it is styled as primary.
                    if (buttonText != null) {
                        button.setVisibility(View.VISIBLE);
                        button.setText(buttonText);
                        button.setOnClickListener(app);
                        button.setPrimaryButton(app.isPrimaryButton());
                    } else {
                        button.setVisibility(View.GONE);
                    }
                    view.findViewById(R.id.settings).setVisibility(View.GONE);
                    View moreButton = view.findViewById(R.id.more);
                    // Group headers get no elevation on the more button; other rows get 8.
                    ViewUtils.setElevation(moreButton, (app instanceof AppEntry.GroupHeader) ? 0f : 8f);
                    final PopupMenu menu = app.createPopupMenu(moreButton, activity);
                    // With a menu the more button wraps its content; otherwise width 0 collapses
                    // it without removing it. Opening the menu also ends any running action mode.
                    if (menu != null) {
                        moreButton.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        moreButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    menu.show();
                                    if (mActionModeHelper != null) {
                                        mActionModeHelper.finishActionMode();
                                    }
                                } catch (Exception e) {
                                    // ignore
                                }
                            }
                        });
                    } else {
                        moreButton.getLayoutParams().width = 0;
                    }
                    if (mActionModeHelper != null) {
                        // Rows selected in action mode get the selection colour.
                        if (mActionModeHelper.selectedItems.contains(app)) {
                            view.setBackgroundResource(R.color.colorSelection);
                        }
                    }
                } catch (Exception e) {
                    // Any failure while binding yields an empty plain View, so one bad entry does
                    // not break the whole list.
                    Log.w(TAG, e);
                    view = new View(getContext());
                }
                return view;
            }

            @Override
            public final boolean isEnabled(int position) {
                try {
                    final AppEntry app = getItem(position);
                    return !(app instanceof AppEntry.GroupHeader);
                } catch (Exception e) {
                    Log.w(TAG, e);
                    return false;
                }
            }

            @Override
            public boolean areAllItemsEnabled() {
                return allItemsEnabled;
            }
        };

        setListAdapter(mAdapter);

        // Registered on the local broadcast manager, so only broadcasts sent inside this app reach
        // the receiver.
        final IntentFilter updateReceiverIntentFilter = getUpdateReceiverIntentFilter();
        if (updateReceiverIntentFilter != null) {
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(activity);
            mLocalBroadcastManager.registerReceiver(mUpdateReceiver, updateReceiverIntentFilter);
        }

        final String fragmentName = this.getClass().getSimpleName();
        Log.i(TAG, "onCreate; calling updateDataDelayed(); fragment: " + fragmentName);

        // Posting defers the first load until onCreate has returned and the fragment's creation
        // has finished.
        updateDataDelayed();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Both query callbacks store the text and run ArrayAdapter's built-in filter, which
        // matches on each item's toString text and completes asynchronously. Returning true marks
        // the event as handled.
        inflater.inflate(R.menu.menu_my_master_fragment, menu);
        try {
            final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
            searchView.setQueryHint(getString(R.string.label_search_apps));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    try {
                        mQuery = s;
                        mAdapter.getFilter().filter(mQuery);
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Log.w(TAG, e);
                    }
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    try {
                        mQuery = s;
                        mAdapter.getFilter().filter(s);
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Log.w(TAG, e);
                    }
                    return true;
                }
            });
            final EditText editText = (EditText) searchView.findViewById(R.id.search_src_text);
            editText.setTextColor(Color.WHITE);
            // White ANDed with 0x80FFFFFF keeps the RGB and sets alpha to 0x80, giving a hint at
            // about half opacity.
            editText.setHintTextColor(Color.WHITE & 0x80FFFFFF);
            ViewUtils2.setCursorColor(editText, Color.WHITE);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = super.onCreateView(inflater, container, savedInstanceState);
        // Runs on every view creation, because each new view comes with a fresh stock progress
        // container.
        replaceProgressBar(v);
        // onDestroyView unregisters the receiver, so it is registered again here. Unregistering
        // first avoids a double registration on the first view, since onCreate already registered
        // it.
        if (mLocalBroadcastManager != null) {
            mLocalBroadcastManager.unregisterReceiver(mUpdateReceiver);
            mLocalBroadcastManager.registerReceiver(mUpdateReceiver, getUpdateReceiverIntentFilter());
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mLocalBroadcastManager != null) {
            try {
                mLocalBroadcastManager.unregisterReceiver(mUpdateReceiver);
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }
    }

    /**
     * Each broadcast cancels the pending run and schedules a new one 500 ms later, so a burst
     * collapses into one onUpdateData with the last intent. For example, broadcasts at 0, 200 and
     * 400 ms give one update at about 900 ms. The handler is private to the receiver, so clearing
     * all of its callbacks touches nothing else.
     */
    private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        private Handler handler = new Handler();

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            try {
                Log.i(TAG, "onReceive; updateReceiver triggered; getTag(): " + MyMasterFragment.this.getTag());
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        MyMasterFragment.this.onUpdateData(intent);
                    }
                }, 500);
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }
    };

    /**
     * Scans the adapter's current rows, which are the filtered rows while a search is active, and
     * opens the first entry whose package matches. If none matches, nothing happens. packageName
     * must not be null because equals is called on it.
     */
    public void onEditApp(String packageName) {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final AppEntry app = mAdapter.getItem(i);
            if (app != null && packageName.equals(app.packageName)) {
                mMasterDetailFragment.openItem(app);
                return;
            }
        }
    }

    protected void onListItemClick(View v, AppEntry app) {
        // Saves the scroll position before the tab opens the item, then redraws so the selection
        // state shows.
        mScrollPosition.save();
        mMasterDetailFragment.openItem(app);
        notifyDataSetChanged();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Null items and group headers are ignored; if action mode consumes the click, the item is
        // not opened.
        final AppEntry app = mAdapter.getItem(position);
        if (app != null && !(app instanceof AppEntry.GroupHeader)) {
            if (mActionModeHelper != null && mActionModeHelper.onItemClicked(app)) {
                return;
            }

            onListItemClick(v, app);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Set on each resume, replacing any earlier listener. With multi-select on, a long
            // press starts action mode on that item. Otherwise it clicks the row's visible button,
            // or else the more button. It returns false when nothing was handled, including when
            // multi-select is on but there is no action mode helper.
            getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        if (AppSetup.isMultiSelectEnabled(getContext())) {
                            if (mActionModeHelper != null) {
                                mActionModeHelper.startActionMode((AppCompatActivity) getActivity(), mAdapter, mAdapter.getItem(position));
                                return true;
                            }
                        } else {
                            View button = view.findViewById(R.id.button);
                            if (button != null && button.getVisibility() == View.VISIBLE) {
                                button.callOnClick();
                                return true;
                            } else {
                                View more = view.findViewById(R.id.more);
                                if (more != null) {
                                    more.callOnClick();
                                    return true;
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.w(TAG, e);
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    /**
     * The default implementation ignores the intent and reloads everything.
     */
    protected void onUpdateData(Intent intent) {
        updateData();
    }

    /**
     * If a detail view is already shown, it is refreshed and nothing is selected. Otherwise, only
     * in dual-pane mode, the first row is selected, or the second row when the first is a group
     * header. ArrayAdapter.getItem reads the backing list, so an empty or header-only list throws
     * IndexOutOfBoundsException, which is treated as having nothing to select.
     */
    protected void preselectFirstItem() {
        try {
            if (mMasterDetailFragment.detailFragment != null) {
                // refresh detail fragment if one is already shown
                Log.i(TAG, "preselectFirstItem; refreshing detail fragment...");
                mMasterDetailFragment.refreshDetailFragment();
                return;
            }
            if (!mMasterDetailFragment.isDualPane()) {
                return;
            }
            // preselect first element in case we are in dual pane mode
            AppEntry app = mAdapter.getItem(0);
            if (app instanceof AppEntry.GroupHeader) {
                app = mAdapter.getItem(1);
            }
            mMasterDetailFragment.selectItem(app, true);
            notifyDataSetChanged();
        } catch (IndexOutOfBoundsException e) {
            // no items to preselect
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    /**
     * If the list cannot be shown, for example because there is no view yet, the saved position is
     * not applied. Otherwise the list returns to the saved row and pixel offset.
     */
    protected void recallScrollPosition() {
        try {
            setListShown(true);
        } catch (Exception e) {
            return;
        }
        try {
            mScrollPosition.fragment.getListView().setSelectionFromTop(mScrollPosition.position, mScrollPosition.top);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Saves the position before hiding the list without animation, so recallScrollPosition can put
     * the user back where they were.
     */
    protected void rememberScrollPosition() {
        try {
            mScrollPosition.save();
            setListShownNoAnimation(false);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void setHasOptionsMenu(boolean hasMenu) {
        super.setHasOptionsMenu(hasMenu);
        if (!hasMenu && mActionModeHelper != null) {
            {
                try {
                    mActionModeHelper.finishActionMode();
                } catch (Exception e) {
                    Log.w(TAG, e);
                }
            }
        }
    }

    /**
     * Subclasses load their entries into mAdapter here; it is called from the posted runnable and
     * from onUpdateData.
     */
    public abstract void updateData();

    /**
     * Posts instead of calling directly; if the fragment is no longer added when the runnable
     * runs, the load is skipped.
     */
    public void updateDataDelayed() {
        final String fragmentName = this.getClass().getSimpleName();
        Log.i(TAG, "updateDataDelayed; upgrade fragment: " + fragmentName);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isAdded()) {
                        Log.i(MyMasterFragment.class.getSimpleName(), "run; calling updateData(); fragment: " + fragmentName);
                        updateData();
                    }
                } catch (Exception e) {
                    Log.w(TAG, e);
                }
            }
        });
    }
}

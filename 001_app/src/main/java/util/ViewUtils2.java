/*
 * Searches view trees by class, toggles enabled state down a subtree, swaps one view for another
 * in place and defers work until layout. Text-field helpers select, focus, move the cursor, cap
 * the length and tint the cursor. Two methods read framework-private fields through reflection;
 * they log any failure and give up. ScrollPosition records where a list fragment is scrolled to,
 * and dismissProgressDialog walks the support fragment manager.
 */
package util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.InputFilter;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * View-tree and text field helpers.
 */
public class ViewUtils2 {
    private static final String TAG = "ViewUtils2";

    /**
     * The first visible list position and its top offset, saved from the fragment's list.
     */
    public static class ScrollPosition {
        /**
         * The fragment whose list is measured; save() reads its ListView each time it is called.
         */
        public ListFragment fragment;
        /**
         * Adapter position of the first row on screen.
         */
        public int position;
        /**
         * Pixel offset of that row's top below the list's top padding; negative when the row is
         * partly scrolled out.
         */
        public int top;

        /**
         * Only stores the fragment. The fields stay 0 until save() runs, which needs the
         * fragment's view to exist.
         */
        public ScrollPosition(ListFragment fragment) {
            this.fragment = fragment;
        }

        public void save() {
            ListView listView = fragment.getListView();
            position = listView.getFirstVisiblePosition();
            View first = listView.getChildAt(0);
            // Example: a first child at top 5 in a list with top padding 8 gives -3. A list with
            // no children gives 0.
            top = first != null ? first.getTop() - listView.getPaddingTop() : 0;
        }
    }

    /**
     * The root or its first descendant (depth first) of the type, or null.
     */
    public static <T extends View> T findViewOfType(View root, Class<T> type) {
        // The root is tested before its children, so a matching root is returned without searching
        // below it.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Search is pre-order: each child's whole subtree is searched before the next
                // sibling, and the first hit stops the loop.
                T found = findViewOfType(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static <T extends View> T findChildOfType(View root, Class<T> type) {
        return findViewOfType(root, type);
    }

    public static <T extends View> T findViewByType(View root, Class<T> type) {
        return findViewOfType(root, type);
    }

    @SuppressWarnings("unchecked")
    public static View findFirstChild(View root, Class<?> type) {
        // The unchecked cast lets any class through. For a class that is not a View, isInstance is
        // false for every view, so the result is null.
        return findViewOfType(root, (Class<? extends View>) type);
    }

    /**
     * The root and all its descendants of the type, depth first.
     */
    public static <T extends View> List<T> findViewsOfType(View root, Class<T> type) {
        List<T> views = new ArrayList<>();
        // Results come in pre-order, with the root first if it matches.
        collect(root, type, views);
        return views;
    }

    public static <T extends View> List<T> findViewsByType(View root, Class<T> type) {
        return findViewsOfType(root, type);
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> views) {
        // Searching goes on below a match, so matching views nested inside other matches are
        // collected too.
        if (type.isInstance(view)) {
            views.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, views);
            }
        }
    }

    /**
     * Focuses the field, selects its text and shows the keyboard.
     */
    public static void focusEditText(EditText editText) {
        // The text is selected first, then focus and the keyboard are handled by ViewEffects.
        editText.selectAll();
        ViewEffects.focusAndShowKeyboard(editText);
    }

    public static void focusInput(EditText editText) {
        focusEditText(editText);
    }

    public static void prepareInput(EditText editText) {
        focusEditText(editText);
    }

    public static void moveCursorToEnd(EditText editText) {
        // Index length places the cursor after the last character; an empty field gets index 0.
        editText.setSelection(editText.getText().length());
    }

    public static void refreshEditText(EditText editText) {
        moveCursorToEnd(editText);
    }

    /**
     * Tints the text cursor (through the editor's private drawable field before API 29).
     */
    public static void setCursorColor(EditText editText, int color) {
        try {
            // From API 29 the cursor drawable is public. mutate() gives this field its own
            // drawable state, so the tint does not spread to other drawables loaded from the same
            // resource.
            if (Build.VERSION.SDK_INT >= 29) {
                Drawable cursor = editText.getTextCursorDrawable();
                if (cursor != null) {
                    cursor = cursor.mutate();
                    cursor.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    editText.setTextCursorDrawable(cursor);
                }
                return;
            }
            // Before API 29 the cursor's resource id is read from TextView's private field, loaded
            // and tinted, and then placed into the private editor object.
            Field resField = TextView.class.getDeclaredField("mCursorDrawableRes");
            resField.setAccessible(true);
            Drawable cursor = ContextCompat.getDrawable(editText.getContext(), resField.getInt(editText)).mutate();
            cursor.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editor = editorField.get(editText);
            // On API 28 the editor holds a single cursor drawable. Earlier it holds a two-element
            // array, and here both slots get the same tinted drawable.
            if (Build.VERSION.SDK_INT >= 28) {
                Field drawableField = editor.getClass().getDeclaredField("mDrawableForCursor");
                drawableField.setAccessible(true);
                drawableField.set(editor, cursor);
            } else {
                Field drawableField = editor.getClass().getDeclaredField("mCursorDrawable");
                drawableField.setAccessible(true);
                drawableField.set(editor, new Drawable[]{cursor, cursor});
            }
        } catch (Exception e) {
            // Any reflection failure, such as a renamed field, is logged here and leaves the
            // cursor unchanged.
            Log.w(TAG, e);
        }
    }

    /**
     * Limits the length, replacing any earlier length limit and keeping the other filters.
     */
    public static void setMaxLength(EditText editText, int maxLength) {
        // Example: filters [AllCaps, LengthFilter(10)] with maxLength 5 become [AllCaps,
        // LengthFilter(5)]; the new length filter always goes last.
        List<InputFilter> filters = new ArrayList<>();
        for (InputFilter filter : editText.getFilters()) {
            if (!(filter instanceof InputFilter.LengthFilter)) {
                filters.add(filter);
            }
        }
        filters.add(new InputFilter.LengthFilter(maxLength));
        editText.setFilters(filters.toArray(new InputFilter[0]));
    }

    public static void setSingleLine(View view, boolean singleLine) {
        // Views that are not TextViews are left unchanged.
        if (view instanceof TextView) {
            ((TextView) view).setSingleLine(singleLine);
        }
    }

    /**
     * Makes the links in the text clickable.
     */
    public static void setupTextView(TextView textView) {
        // LinkMovementMethod routes touches on clickable spans in the text, such as URL spans, to
        // those spans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void styleText(TextView textView) {
        setupTextView(textView);
    }

    public static void setEnabledRecursively(View view, boolean enabled) {
        // Setting enabled on a group does not change its children, so every descendant is visited,
        // parent before children.
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabledRecursively(group.getChildAt(i), enabled);
            }
        }
    }

    /**
     * Puts the replacement where the old view was, with the old view's layout parameters.
     */
    public static void replaceView(View oldView, View replacement) {
        // The old view must have a parent; with none, the next line throws a NullPointerException.
        ViewGroup parent = (ViewGroup) oldView.getParent();
        int index = parent.indexOfChild(oldView);
        // The parameters are read before removal and given to the replacement, which takes the
        // same slot and sizing.
        ViewGroup.LayoutParams params = oldView.getLayoutParams();
        parent.removeViewAt(index);
        parent.addView(replacement, index, params);
    }

    /**
     * Runs now when the view is laid out already, else after its next layout.
     */
    public static void runWhenLaidOut(final View view, final Runnable runnable) {
        // isLaidOut is true once the view has been through a layout since it was last attached.
        if (ViewCompat.isLaidOut(view)) {
            runnable.run();
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout fires on every layout pass, so the listener removes itself first
                // and the runnable runs only once. The observer is fetched again from the view
                // rather than kept.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                runnable.run();
            }
        });
    }

    /**
     * The click listener set on the view, read from the view's private listener info; null when
     * it has none.
     */
    public static View.OnClickListener getOnClickListener(View view) {
        try {
            // The click listener sits in a private holder object on View. A null holder means no
            // listener of any kind has been set.
            Field infoField = View.class.getDeclaredField("mListenerInfo");
            infoField.setAccessible(true);
            Object info = infoField.get(view);
            if (info == null) {
                return null;
            }
            Field listenerField = info.getClass().getDeclaredField("mOnClickListener");
            listenerField.setAccessible(true);
            return (View.OnClickListener) listenerField.get(info);
        } catch (Exception e) {
            // A reflection failure also returns null, which callers cannot tell apart from having
            // no listener.
            Log.w(TAG, e);
            return null;
        }
    }

    /**
     * Gives the view the theme's selectable item background (a ripple on touch).
     */
    public static void enableRipple(View view) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, resourceId receives the drawable resource. If the attribute is
        // missing it stays 0, and setBackgroundResource(0) then clears the background.
        view.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
        view.setBackgroundResource(value.resourceId);
    }

    /**
     * Dismisses the progress dialogs that the activity shows through dialog fragments.
     */
    public static void dismissProgressDialog(Activity activity) {
        // Only a FragmentActivity has a support fragment manager; other activities are left alone.
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // Only dialog fragments whose dialog is a ProgressDialog are dismissed. Allowing state
            // loss lets this run even after the activity has saved its state.
            if (fragment instanceof DialogFragment
                    && ((DialogFragment) fragment).getDialog() instanceof ProgressDialog) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }
}

/*
 * Decorates another list adapter's rows with icons: count, items and ids pass straight through to
 * the wrapped adapter, and getView lets that adapter build or recycle the row before the
 * subclass's getIcon(position) supplies a drawable. Only rows that are TextViews get the icon; any
 * other view comes back untouched.
 */
package util;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * Wraps a list adapter and puts getIcon(position) beside the text of each row, on the side the
 * gravity names, with the given padding in px.
 */
public abstract class MessageHelper extends BaseAdapter {
    private final ListAdapter adapter;
    private final int gravity;
    private final int iconPadding;

    public MessageHelper(ListAdapter adapter, int gravity, int iconPadding) {
        this.adapter = adapter;
        this.gravity = gravity;
        this.iconPadding = iconPadding;
    }

    public abstract Drawable getIcon(int position);

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = adapter.getView(position, convertView, parent);
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Drawable icon = getIcon(position);
            // All four slots are set on every bind, so a recycled row loses any icon from its
            // previous position. Gravity is compared with ==, so values such as Gravity.START or
            // LEFT|CENTER_VERTICAL leave every slot null.
            textView.setCompoundDrawablesWithIntrinsicBounds(
                    gravity == Gravity.LEFT ? icon : null,
                    gravity == Gravity.TOP ? icon : null,
                    gravity == Gravity.RIGHT ? icon : null,
                    gravity == Gravity.BOTTOM ? icon : null);
            textView.setCompoundDrawablePadding(iconPadding);
        }
        return view;
    }
}

/*
 * A button-like FrameLayout that stacks a single-line, all-caps, centred label over a hidden 24dp
 * indeterminate spinner, and can swap the label for the spinner while work is in progress. Clicks
 * go to the inner label and are reported with this view as the source. The primary flag chooses
 * either white text on the primary background or primary-coloured text on the plain background,
 * and the spinner tint follows it. Hiding the spinner reapplies that style and the last text given
 * to setText.
 */
package id.pelteto.clone.app.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import id.pelteto.clone.app.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import util.ViewUtils;

public class ProgressButton extends FrameLayout {

    /**
     * Created once and shared by every instance.
     */
    private static final Typeface MEDIUM_TYPEFACE = Typeface.create("sans-serif-medium",
                                                                    Typeface.NORMAL);

    private TextView textView;
    private MaterialProgressBar progressBar;

    /**
     * Each list has a single entry, so the tint is one fixed colour: the primary colour for plain
     * buttons and white for primary ones.
     */
    private ColorStateList defaultTint;
    private ColorStateList primaryTint;

    private boolean primaryButton;

    /**
     * Last text passed to setText; it is put back when the spinner is hidden.
     */
    private CharSequence text;

    public ProgressButton(Context context) {
        super(context);

        initViews();
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ProgressButton(Context context,
                          AttributeSet attrs,
                          int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initViews();
    }

    /**
     * Called by every constructor. The label is added before the spinner, so the spinner draws on
     * top of it.
     */
    private void initViews() {
        Context context = getContext();

        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextAppearance(context, android.R.style.TextAppearance_Small);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine();
        textView.setAllCaps(true);
        textView.setTypeface(MEDIUM_TYPEFACE, Typeface.NORMAL);
        addView(textView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                                       LayoutParams.WRAP_CONTENT));

        // 24dp converted to pixels for the current density, used for both width and height.
        int progressBarDimension = ViewUtils.dpToPx(context, 24);
        progressBar = new MaterialProgressBar(context);
        FrameLayout.LayoutParams progressBarLayoutParams = new FrameLayout.LayoutParams(
                progressBarDimension, progressBarDimension);
        progressBarLayoutParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(progressBarLayoutParams);
        progressBar.setIndeterminate(true);

        defaultTint = new ColorStateList(new int[][]{ // states
                new int[]{0} // default
        }, new int[] { // colors
                // default

                context.getResources().getColor(R.color.colorPrimary)});

        primaryTint = new ColorStateList(new int[][]{ // states
                new int[]{0} // default
        }, new int[] { // colors
                // default

                Color.WHITE});
        // Hidden until setProgressBarVisible(true) is called.
        progressBar.setVisibility(View.GONE);
        addView(progressBar);
    }

    @Override
    public boolean callOnClick() {
        // Delegates to the label, which holds the listener set below.
        return textView.callOnClick();
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        // Wraps the listener so it receives this ProgressButton rather than the inner label;
        // passing null clears it.
        textView.setOnClickListener(listener == null ? null
                : (v) -> listener.onClick(ProgressButton.this));
    }

    /**
     * Until this is called, the flag is false, but no colours or background are applied yet.
     */
    public void setPrimaryButton(boolean primaryButton) {
        if (primaryButton) {
            this.primaryButton = true;

            textView.setTextColor(Color.WHITE);
            textView.setBackgroundResource(R.drawable.button_primary_bg);
            progressBar.setIndeterminateTintList(primaryTint);
        } else {
            this.primaryButton = false;

            textView.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
            textView.setBackgroundResource(R.drawable.button_bg);
            progressBar.setIndeterminateTintList(defaultTint);
        }
    }

    public void setProgressBarVisible(boolean visible) {
        if (visible) {
            // The text is made transparent instead of hiding the label, so the label keeps its
            // size and background behind the spinner.
            textView.setTextColor(Color.TRANSPARENT);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            // Restores the text colour and spinner tint for the current flag, then the stored
            // text.
            setPrimaryButton(primaryButton);
            textView.setText(text);
            progressBar.setVisibility(View.GONE);
        }
    }

    public void setText(CharSequence text) {
        this.text = text;

        textView.setText(text);
    }

}

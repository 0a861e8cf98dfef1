/*
 * Holds two view effects. One focuses a text field and then raises the soft keyboard. The other
 * collapses a view by animating its layout height to zero over 200 ms and then setting it GONE.
 */
package util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class ViewEffects {
    public static void focusAndShowKeyboard(final EditText editText) {
        editText.requestFocus();
        // Posting defers the keyboard request until the view's queued work runs, after the focus
        // request above has been handled.
        editText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager manager = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // getSystemService may return null, and in that case no keyboard is requested.
                if (manager != null) {
                    manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    /**
     * Shrinks the view's height to 0, then hides it.
     */
    public static void collapse(final View view) {
        // The same params object is changed on every frame and set again, which asks for a new
        // layout pass at each height.
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        // Starts from the current laid-out height. A view not yet laid out has height 0, so it
        // goes straight to GONE at the end.
        ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.height = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // params.height stays 0 afterwards, so showing the view again needs its height
                // restored as well as its visibility.
                view.setVisibility(View.GONE);
            }
        });
        animator.setDuration(200);
        animator.start();
    }
}

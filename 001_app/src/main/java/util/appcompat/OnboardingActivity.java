/*
 * Shows a first-run tutorial in a ViewPager; its pages are the children of one inflated layout.
 * onCreate moves those children into a list, and a PagerAdapter serves them by position. Each page
 * change re-runs updateButtons, which swaps Next for Done on the last page. Skip and Done both
 * call complete(), which stores the flag that isOnboardingCompleted reads, sets RESULT_OK and
 * finishes.
 */
package util.appcompat;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import id.pelteto.clone.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * First-run tutorial: the pages of R.layout.onboarding_pages, one at a time. Skip or Done marks
 * the tutorial completed.
 */
public class OnboardingActivity extends AppCompatActivity {
    /**
     * Shared by isOnboardingCompleted and complete(); the stored flag reads as false until
     * complete() writes it.
     */
    private static final String PREFERENCE_KEY = "onboarding_completed";

    /**
     * This list owns the pages; the pager adds and removes these same View objects rather than
     * inflating new ones.
     */
    private final List<View> pages = new ArrayList<>();
    private ViewPager pager;
    private View skipButton;
    private View nextButton;
    private View doneButton;
    private TextView indicator;

    public static boolean isOnboardingCompleted(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREFERENCE_KEY, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        pager = (ViewPager) findViewById(R.id.onboarding_pager);
        skipButton = findViewById(R.id.onboarding_skip);
        nextButton = findViewById(R.id.onboarding_next);
        doneButton = findViewById(R.id.onboarding_done);
        indicator = (TextView) findViewById(R.id.onboarding_indicator);

        // Inflated without a parent, only to serve as a container for the page views.
        ViewGroup pagesLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.onboarding_pages, null);
        // Each child is detached from the container before the pager adds it, since a view can
        // have only one parent. Always taking index 0 keeps the layout's page order.
        while (pagesLayout.getChildCount() > 0) {
            pages.add(pagesLayout.getChildAt(0));
            pagesLayout.removeViewAt(0);
        }
        // Expects at least one page, with an onboarding_icon view on the first page; that view
        // shows the app's own launcher icon.
        ImageView icon = (ImageView) pages.get(0).findViewById(R.id.onboarding_icon);
        icon.setImageDrawable(getApplicationInfo().loadIcon(getPackageManager()));

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateButtons();
            }
        });
        View.OnClickListener finishListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complete();
            }
        };
        skipButton.setOnClickListener(finishListener);
        doneButton.setOnClickListener(finishListener);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // updateButtons hides Next on the last page, so this only moves forward through
                // existing pages.
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
        });
        // onPageSelected does not fire for the initial page, so the buttons and indicator are set
        // here once.
        updateButtons();
    }

    private void updateButtons() {
        int position = pager.getCurrentItem();
        // With 3 pages, position 2 is last: Skip becomes invisible but keeps its space, Next is
        // removed from the layout and Done appears.
        boolean last = position == pages.size() - 1;
        skipButton.setVisibility(last ? View.INVISIBLE : View.VISIBLE);
        nextButton.setVisibility(last ? View.GONE : View.VISIBLE);
        doneButton.setVisibility(last ? View.VISIBLE : View.GONE);
        // Shows a 1-based count, e.g. "1 / 3" on the first of three pages.
        indicator.setText((position + 1) + " / " + pages.size());
    }

    private void complete() {
        // Leaving the activity any other way never writes this flag, so the tutorial still counts
        // as incomplete.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(PREFERENCE_KEY, true).apply();
        setResult(RESULT_OK);
        finish();
    }
}

/*
 * Checks that every layout in the data-binding mapper's table can be used. It reads the private
 * static layoutIds table by reflection and expects exactly 55 entries. Each layout is inflated
 * through DataBindingUtil under the app theme. The test then requires a non-null binding, requires
 * that binding to be the root view's tag, and runs its pending bindings, which must not throw.
 */
package id.pelteto.clone.app;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseIntArray;
import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperImplTest {

    /** Every layout the mapper names inflates through DataBindingUtil into its binding, which binds without error. */
    @Test
    public void everyMappedLayoutInflatesAndBinds() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        // The theme is set before the inflater is taken, so layouts that refer to theme attributes
        // resolve when they inflate.
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        SparseIntArray layouts = ReflectionHelpers.getStaticField(DataBinderMapperImpl.class, "layoutIds");
        // The count pins the size of the table, so adding or removing a bound layout changes this
        // number and the assertion with it.
        assertEquals(55, layouts.size());
        for (int i = 0; i < layouts.size(); i++) {
            int layoutId = layouts.keyAt(i);
            // The entry name is used only as the assertion message, so a failure names the layout
            // that broke.
            String name = activity.getResources().getResourceEntryName(layoutId);
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, layoutId, null, false);
            assertNotNull(name, binding);
            assertSame(name, binding, binding.getRoot().getTag());
            // Running the pending bindings with no variables set means each binding must cope with
            // empty values.
            binding.executePendingBindings();
        }
    }
}

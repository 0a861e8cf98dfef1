// Stands in for the Android data-binding runtime (com.android.databinding:library, not served by any registry here).
package android.databinding;

public interface DataBindingComponent {
}

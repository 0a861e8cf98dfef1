// Stands in for the Android data-binding runtime (com.android.databinding:library, not served by any registry here).
package android.databinding;

public class ObservableFloat extends BaseObservable {

    private float mValue;

    public ObservableFloat(float value) {
        mValue = value;
    }

    public float get() {
        return mValue;
    }

    public void set(float value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}

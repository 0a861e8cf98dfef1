/*
 * Maps the layout resource ids of the app's dialog layouts to the data binding classes that wrap
 * their inflated views, in the role the Android data binding runtime gives each module's mapper. A
 * static table gives each of the 55 layout ids a dense index from 1 to 55, filled once at class
 * load before either getDataBinder can run. The single-view getDataBinder looks up that index,
 * checks the root view's tag against the expected "layout/<name>_0" string and constructs the
 * matching binding. An unknown layout yields null, while a known layout whose view has no tag or a
 * different tag fails with an exception. collectDependencies hands back the base adapters mapper,
 * so the runtime can also resolve layouts of that library.
 */
package id.pelteto.clone.app;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import id.pelteto.clone.app.binding.AutoPressButtonsDialogBinding;
import id.pelteto.clone.app.binding.CardOptionsBinding;
import id.pelteto.clone.app.binding.CheckboxEditDialogBinding;
import id.pelteto.clone.app.binding.CheckDialogBinding2;
import id.pelteto.clone.app.binding.CheckDialogBinding3;
import id.pelteto.clone.app.binding.CheckDialogBindingImpl;
import id.pelteto.clone.app.binding.CheckItemBinding;
import id.pelteto.clone.app.binding.CheckOptionsBinding;
import id.pelteto.clone.app.binding.CheckSectionBinding;
import id.pelteto.clone.app.binding.ChoiceDialogBindingImpl;
import id.pelteto.clone.app.binding.ClipboardDialogBinding;
import id.pelteto.clone.app.binding.ColorPickerBinding;
import id.pelteto.clone.app.binding.CloneNumberDialogBinding;
import id.pelteto.clone.app.binding.CustomCertificateDialogBinding2;
import id.pelteto.clone.app.binding.EditCheckDialogBindingImpl;
import id.pelteto.clone.app.binding.EditDialogBinding;
import id.pelteto.clone.app.binding.EditFormBinding;
import id.pelteto.clone.app.binding.EditorBinding;
import id.pelteto.clone.app.binding.ExpandSectionBinding;
import id.pelteto.clone.app.binding.FloatingSettingsBinding;
import id.pelteto.clone.app.binding.FloatingSizeBinding;
import id.pelteto.clone.app.binding.FormBinding;
import id.pelteto.clone.app.binding.FormDialogBindingImpl;
import id.pelteto.clone.app.binding.FourCheckBoxBindingImpl;
import id.pelteto.clone.app.binding.ImeiImsiBinding;
import id.pelteto.clone.app.binding.ItemBinding;
import id.pelteto.clone.app.binding.MessageDialogBinding;
import id.pelteto.clone.app.binding.OptionsBindingImpl;
import id.pelteto.clone.app.binding.OptionsDialogBinding;
import id.pelteto.clone.app.binding.PageStateBindingImpl;
import id.pelteto.clone.app.binding.ProgressOptionsBinding;
import id.pelteto.clone.app.binding.FloatingAppDialogBinding;
import id.pelteto.clone.app.binding.RadioDialogBinding;
import id.pelteto.clone.app.binding.RadioFormBinding;
import id.pelteto.clone.app.binding.RadioSectionBinding;
import id.pelteto.clone.app.binding.RotationDialogBinding;
import id.pelteto.clone.app.binding.ScrollFormBinding;
import id.pelteto.clone.app.binding.SeekBarEditBindingImpl;
import id.pelteto.clone.app.binding.SeekBarSettingsBinding;
import id.pelteto.clone.app.binding.SettingsBinding;
import id.pelteto.clone.app.binding.SettingsCheckBoxBinding;
import id.pelteto.clone.app.binding.SortDialogBindingImpl;
import id.pelteto.clone.app.binding.SpinnerDialogBindingImpl;
import id.pelteto.clone.app.binding.SpinnerEditDialogBinding;
import id.pelteto.clone.app.binding.StartExitCheckBinding;
import id.pelteto.clone.app.binding.StartExitTriBinding;
import id.pelteto.clone.app.binding.TextInputBinding;
import id.pelteto.clone.app.binding.TimePickerDialogBinding;
import id.pelteto.clone.app.binding.ToggleBinding;
import id.pelteto.clone.app.binding.ToggleOptionsBindingImpl;
import id.pelteto.clone.app.binding.TwoCheckBoxBindingImpl;
import id.pelteto.clone.app.binding.TwoFieldDialogBindingImpl;
import id.pelteto.clone.app.binding.VerificationCodeInputBinding;
import id.pelteto.clone.app.binding.WelcomeMessageFormBinding;
import id.pelteto.clone.app.binding.BooleanOptionsFormBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no per-instance state; all lookups go through the static index table, so any instance
 * behaves the same. All three overrides are final.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Keyed by R.layout id, valued by a 1-based index. 55 is only the initial capacity, and it
     * matches the number of entries put below. SparseIntArray.get returns 0 for a missing key,
     * which is why the indices start at 1: a result of 0 then means the layout is not one of
     * these.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(55);

    static {
        // The index given to each layout here must equal the case label that handles it in
        // getBinder. The layouts are listed alphabetically, so inserting one in the middle means
        // renumbering every later put and its case. For example, android_version_dialog gets index
        // 1 and is handled by case 1 of the first group.
        DataBinderMapperImpl.layoutIds.put(R.layout.android_version_dialog, 1);
        DataBinderMapperImpl.layoutIds.put(R.layout.anti_memory_thrashing_dialog, 2);
        DataBinderMapperImpl.layoutIds.put(R.layout.auto_press_buttons_dialog, 3);
        DataBinderMapperImpl.layoutIds.put(R.layout.auto_rotate_controls_dialog, 4);
        DataBinderMapperImpl.layoutIds.put(R.layout.bluetooth_controls_dialog, 5);
        DataBinderMapperImpl.layoutIds.put(R.layout.build_props_dialog, 6);
        DataBinderMapperImpl.layoutIds.put(R.layout.bundle_app_data_dialog, 7);
        DataBinderMapperImpl.layoutIds.put(R.layout.change_android_id_dialog, 8);
        DataBinderMapperImpl.layoutIds.put(R.layout.change_icon_color_dialog, 9);
        DataBinderMapperImpl.layoutIds.put(R.layout.change_imei_imsi_dialog, 10);
        DataBinderMapperImpl.layoutIds.put(R.layout.clear_cache_dialog, 11);
        DataBinderMapperImpl.layoutIds.put(R.layout.clone_number_dialog, 12);
        DataBinderMapperImpl.layoutIds.put(R.layout.custom_certificate_dialog, 13);
        DataBinderMapperImpl.layoutIds.put(R.layout.custom_package_name_dialog, 14);
        DataBinderMapperImpl.layoutIds.put(R.layout.device_lock_dialog, 15);
        DataBinderMapperImpl.layoutIds.put(R.layout.disable_clipboard_access_dialog, 16);
        DataBinderMapperImpl.layoutIds.put(R.layout.disable_usb_events_dialog, 17);
        DataBinderMapperImpl.layoutIds.put(R.layout.display_size_dialog, 18);
        DataBinderMapperImpl.layoutIds.put(R.layout.do_not_disturb_controls_dialog, 19);
        DataBinderMapperImpl.layoutIds.put(R.layout.downgrade_required_dialog, 20);
        DataBinderMapperImpl.layoutIds.put(R.layout.duration_dialog, 21);
        DataBinderMapperImpl.layoutIds.put(R.layout.execute_tasker_tasks_dialog, 22);
        DataBinderMapperImpl.layoutIds.put(R.layout.exit_app_on_screen_off_dialog, 23);
        DataBinderMapperImpl.layoutIds.put(R.layout.fake_calculator_dialog, 24);
        DataBinderMapperImpl.layoutIds.put(R.layout.flip_icon_dialog, 25);
        DataBinderMapperImpl.layoutIds.put(R.layout.floating_app_dialog, 26);
        DataBinderMapperImpl.layoutIds.put(R.layout.floating_back_button_dialog, 27);
        DataBinderMapperImpl.layoutIds.put(R.layout.font_scale_dialog, 28);
        DataBinderMapperImpl.layoutIds.put(R.layout.google_maps_api_key_dialog, 29);
        DataBinderMapperImpl.layoutIds.put(R.layout.headphones_events_dialog, 30);
        DataBinderMapperImpl.layoutIds.put(R.layout.hide_wifi_mac_address_dialog, 31);
        DataBinderMapperImpl.layoutIds.put(R.layout.hosts_blocker_dialog, 32);
        DataBinderMapperImpl.layoutIds.put(R.layout.ignore_crashes_dialog, 33);
        DataBinderMapperImpl.layoutIds.put(R.layout.immersive_mode_dialog, 34);
        DataBinderMapperImpl.layoutIds.put(R.layout.incognito_mode_dialog, 35);
        DataBinderMapperImpl.layoutIds.put(R.layout.joystick_pointer_dialog, 36);
        DataBinderMapperImpl.layoutIds.put(R.layout.launch_from_browser_dialog, 37);
        DataBinderMapperImpl.layoutIds.put(R.layout.master_password_dialog, 38);
        DataBinderMapperImpl.layoutIds.put(R.layout.notification_filter_dialog, 39);
        DataBinderMapperImpl.layoutIds.put(R.layout.notification_quiet_time_dialog, 40);
        DataBinderMapperImpl.layoutIds.put(R.layout.password_protect_app_dialog, 41);
        DataBinderMapperImpl.layoutIds.put(R.layout.payment_email_dialog, 42);
        DataBinderMapperImpl.layoutIds.put(R.layout.payment_method_dialog, 43);
        DataBinderMapperImpl.layoutIds.put(R.layout.pen_events_dialog, 44);
        DataBinderMapperImpl.layoutIds.put(R.layout.power_events_dialog, 45);
        DataBinderMapperImpl.layoutIds.put(R.layout.redirect_external_storage_dialog, 46);
        DataBinderMapperImpl.layoutIds.put(R.layout.report_issue_dialog, 47);
        DataBinderMapperImpl.layoutIds.put(R.layout.rotation_lock_dialog, 48);
        DataBinderMapperImpl.layoutIds.put(R.layout.secret_dialer_code_dialog, 49);
        // Index 50 is the last one handled by the first dispatch group, because (50 - 1) / 50 = 0.
        DataBinderMapperImpl.layoutIds.put(R.layout.set_brightness_on_start_dialog, 50);
        // Index 51 is the first in the second group: (51 - 1) / 50 = 1.
        DataBinderMapperImpl.layoutIds.put(R.layout.socks_proxy_dialog, 51);
        DataBinderMapperImpl.layoutIds.put(R.layout.toast_filter_dialog, 52);
        DataBinderMapperImpl.layoutIds.put(R.layout.verification_code_dialog, 53);
        DataBinderMapperImpl.layoutIds.put(R.layout.welcome_message_dialog, 54);
        // Index 55 is the highest. A layout appended after it would take index 56 and would need a
        // new case in the second group of getBinder, since (56 - 1) / 50 = 1.
        DataBinderMapperImpl.layoutIds.put(R.layout.wifi_controls_dialog, 55);
    }

	/**
	 * Entry point for a layout with a single root view. It delegates to getBinder and only adapts
	 * that method's throws Throwable clause to this override, which declares no checked
	 * exceptions.
	 */
	@Override
    public final ViewDataBinding getDataBinder(DataBindingComponent binderComponent, View view, int layoutId) {
        // The binding constructors declare throws Throwable; none throws a checked exception.
        try {
            // Yields null for a layout that is not in the table, a new binding for a correctly
            // tagged view, or one of the tag exceptions thrown inside getBinder.
            return getBinder(binderComponent, view, layoutId);
        } catch (RuntimeException | Error e) {
            // Unchecked exceptions and errors pass through unchanged, including the
            // IllegalArgumentException for a wrong tag, so callers see the original type and
            // message.
            throw e;
        } catch (Throwable e) {
            // Any checked Throwable is wrapped because this signature cannot declare it; the
            // original is kept as the cause.
            throw new RuntimeException(e);
        }
    }

    /**
     * Resolves the layout in three steps: a table lookup, a check that the tag is present, then a
     * two-level switch on the index. Every successful call constructs a fresh binding, and nothing
     * is cached between calls.
     */
    private ViewDataBinding getBinder(DataBindingComponent binderComponent,
        View view, int layoutId) throws Throwable {
		// A layout id missing from the table reads as 0.
		final int idx = DataBinderMapperImpl.layoutIds.get(layoutId);
        // A layout from another module or library lands here with idx 0 and returns null before
        // the tag is read. An untagged view of a foreign layout therefore does not throw.
        if (idx < 1) {
            return null;
        }
        // Every expected tag below has the form layout/<layout name>_0, with the layout name
        // matching the R.layout key that produced the index.
        final Object tag = view.getTag();
        // This check runs only for known layouts. A known layout whose root view has no tag is
        // rejected with an exception instead of returning null.
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // Layout indices are dispatched in groups of 50
        switch ((idx - 1) / 50) {
            // Group 0 covers indices 1 to 50. For example, idx 1 gives (1 - 1) / 50 = 0 and idx 50
            // gives 49 / 50 = 0.
            case 0 :
            {
                // The inner switch picks the layout by its exact index. Each case either returns
                // or throws, so no case falls through into the next.
                switch (idx) {
                    // Index 1. Here and in most cases the binding class name does not echo the
                    // layout name, so find a layout's binding class from its case, not by guessing
                    // from names.
                    case 1 :
                    {
                        // equals is called on the string literal, so a tag that is not a String
                        // simply fails the match and reaches the throw below.
                        if ("layout/android_version_dialog_0".equals(tag)) {
                            return new EditFormBinding(binderComponent, view);
                        }
                        // The message names the expected layout and appends the tag actually
                        // received, such as "Received: layout/duration_dialog_0" when a view of
                        // index 21 is passed with layoutId of index 1.
                        throw new IllegalArgumentException(("The tag for android_version_dialog is invalid. Received: " + tag));
                    }
                    // Index 2. Each case pairs one tag literal with one constructor. Renaming a
                    // layout changes both the R.layout key in the table and this literal; missing
                    // the key makes lookup return null, and missing the literal makes the tag
                    // check throw.
                    case 2 :
                    {
                        if ("layout/anti_memory_thrashing_dialog_0".equals(tag)) {
                            return new OptionsDialogBinding(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for anti_memory_thrashing_dialog is invalid. Received: " + tag));
                    }
                    case 3 :
                    {
                        if ("layout/auto_press_buttons_dialog_0".equals(tag)) {
                            return new AutoPressButtonsDialogBinding(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for auto_press_buttons_dialog is invalid. Received: " + tag));
                    }
                    case 4 :
                    {
                        if ("layout/auto_rotate_controls_dialog_0".equals(tag)) {
                            return new ChoiceDialogBindingImpl(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for auto_rotate_controls_dialog is invalid. Received: " + tag));
                    }
                    // Index 5: bluetooth_controls_dialog is bound by SortDialogBindingImpl. The
                    // mapper treats Impl and non-Impl classes alike and only calls a constructor
                    // that takes the component and the view.
                    case 5 :
                    {
                        if ("layout/bluetooth_controls_dialog_0".equals(tag)) {
                            return new SortDialogBindingImpl(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for bluetooth_controls_dialog is invalid. Received: " + tag));
                    }
                    case 6 :
                    {
                        if ("layout/build_props_dialog_0".equals(tag)) {
                            return new FormDialogBindingImpl(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for build_props_dialog is invalid. Received: " + tag));
                    }
                    case 7 :
                    {
                        if ("layout/bundle_app_data_dialog_0".equals(tag)) {
                            return new ToggleBinding(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for bundle_app_data_dialog is invalid. Received: " + tag));
                    }
                    case 8 :
                    {
                        if ("layout/change_android_id_dialog_0".equals(tag)) {
                            return new EditorBinding(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for change_android_id_dialog is invalid. Received: " + tag));
                    }
                    case 9 :
                    {
                        if ("layout/change_icon_color_dialog_0".equals(tag)) {
                            return new ColorPickerBinding(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for change_icon_color_dialog is invalid. Received: " + tag));
                    }
                    case 10 :
                    {
                        if ("layout/change_imei_imsi_dialog_0".equals(tag)) {
                            return new ImeiImsiBinding(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for change_imei_imsi_dialog is invalid. Received: " + tag));
                    }
                    case 11 :
                    {
                        if ("layout/clear_cache_dialog_0".equals(tag)) {
                            return new SettingsBinding(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for clear_cache_dialog is invalid. Received: " + tag));
                    }
                    case 12 :
                    {
                        if ("layout/clone_number_dialog_0".equals(tag)) {
                            return new CloneNumberDialogBinding(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for clone_number_dialog is invalid. Received: " + tag));
                    }
                    // Index 13 is bound by a class with a numeric suffix. CheckDialogBinding2 and
                    // CheckDialogBinding3 further down are likewise separate classes, each
                    // constructed directly by its own case.
                    case 13 :
                    {
                        if ("layout/custom_certificate_dialog_0".equals(tag)) {
                            return new CustomCertificateDialogBinding2(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for custom_certificate_dialog is invalid. Received: " + tag));
                    }
                    case 14 :
                    {
                        if ("layout/custom_package_name_dialog_0".equals(tag)) {
                            return new PageStateBindingImpl(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for custom_package_name_dialog is invalid. Received: " + tag));
                    }
                    case 15 :
                    {
                        if ("layout/device_lock_dialog_0".equals(tag)) {
                            return new OptionsBindingImpl(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for device_lock_dialog is invalid. Received: " + tag));
                    }
                    // Index 16. A view tagged for another layout, e.g.
                    // layout/disable_usb_events_dialog_0, throws here even though that tag is
                    // valid for index 17, because the tag must match the layout that was asked
                    // for.
                    case 16 :
                    {
                        if ("layout/disable_clipboard_access_dialog_0".equals(tag)) {
                            return new FourCheckBoxBindingImpl(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for disable_clipboard_access_dialog is invalid. Received: " + tag));
                    }
                    case 17 :
                    {
                        if ("layout/disable_usb_events_dialog_0".equals(tag)) {
                            return new TwoCheckBoxBindingImpl(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for disable_usb_events_dialog is invalid. Received: " + tag));
                    }
                    case 18 :
                    {
                        if ("layout/display_size_dialog_0".equals(tag)) {
                            return new SeekBarEditBindingImpl(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for display_size_dialog is invalid. Received: " + tag));
                    }
                    case 19 :
                    {
                        if ("layout/do_not_disturb_controls_dialog_0".equals(tag)) {
                            return new ToggleOptionsBindingImpl(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for do_not_disturb_controls_dialog is invalid. Received: " + tag));
                    }
                    case 20 :
                    {
                        if ("layout/downgrade_required_dialog_0".equals(tag)) {
                            return new CheckItemBinding(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for downgrade_required_dialog is invalid. Received: " + tag));
                    }
                    case 21 :
                    {
                        if ("layout/duration_dialog_0".equals(tag)) {
                            return new SpinnerDialogBindingImpl(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for duration_dialog is invalid. Received: " + tag));
                    }
                    case 22 :
                    {
                        if ("layout/execute_tasker_tasks_dialog_0".equals(tag)) {
                            return new TwoFieldDialogBindingImpl(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for execute_tasker_tasks_dialog is invalid. Received: " + tag));
                    }
                    // Index 23 uses CheckDialogBindingImpl, while indices 31 and 39 use
                    // CheckDialogBinding2 and CheckDialogBinding3. Changing one of these layouts'
                    // bindings means editing only its own case.
                    case 23 :
                    {
                        if ("layout/exit_app_on_screen_off_dialog_0".equals(tag)) {
                            return new CheckDialogBindingImpl(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for exit_app_on_screen_off_dialog is invalid. Received: " + tag));
                    }
                    case 24 :
                    {
                        if ("layout/fake_calculator_dialog_0".equals(tag)) {
                            return new EditCheckDialogBindingImpl(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for fake_calculator_dialog is invalid. Received: " + tag));
                    }
                    case 25 :
                    {
                        if ("layout/flip_icon_dialog_0".equals(tag)) {
                            return new SettingsCheckBoxBinding(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for flip_icon_dialog is invalid. Received: " + tag));
                    }
                    case 26 :
                    {
                        if ("layout/floating_app_dialog_0".equals(tag)) {
                            return new FloatingAppDialogBinding(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for floating_app_dialog is invalid. Received: " + tag));
                    }
                    case 27 :
                    {
                        if ("layout/floating_back_button_dialog_0".equals(tag)) {
                            return new FloatingSettingsBinding(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for floating_back_button_dialog is invalid. Received: " + tag));
                    }
                    // Index 28. The _0 suffix is part of the literal, so a tag with any other
                    // suffix does not match and throws.
                    case 28 :
                    {
                        if ("layout/font_scale_dialog_0".equals(tag)) {
                            return new SeekBarSettingsBinding(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for font_scale_dialog is invalid. Received: " + tag));
                    }
                    case 29 :
                    {
                        if ("layout/google_maps_api_key_dialog_0".equals(tag)) {
                            return new ClipboardDialogBinding(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for google_maps_api_key_dialog is invalid. Received: " + tag));
                    }
                    case 30 :
                    {
                        if ("layout/headphones_events_dialog_0".equals(tag)) {
                            return new RadioDialogBinding(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for headphones_events_dialog is invalid. Received: " + tag));
                    }
                    case 31 :
                    {
                        if ("layout/hide_wifi_mac_address_dialog_0".equals(tag)) {
                            return new CheckDialogBinding2(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for hide_wifi_mac_address_dialog is invalid. Received: " + tag));
                    }
                    case 32 :
                    {
                        if ("layout/hosts_blocker_dialog_0".equals(tag)) {
                            return new ExpandSectionBinding(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for hosts_blocker_dialog is invalid. Received: " + tag));
                    }
                    case 33 :
                    {
                        if ("layout/ignore_crashes_dialog_0".equals(tag)) {
                            return new CheckSectionBinding(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for ignore_crashes_dialog is invalid. Received: " + tag));
                    }
                    case 34 :
                    {
                        if ("layout/immersive_mode_dialog_0".equals(tag)) {
                            return new RadioSectionBinding(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for immersive_mode_dialog is invalid. Received: " + tag));
                    }
                    case 35 :
                    {
                        if ("layout/incognito_mode_dialog_0".equals(tag)) {
                            return new CheckOptionsBinding(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for incognito_mode_dialog is invalid. Received: " + tag));
                    }
                    case 36 :
                    {
                        if ("layout/joystick_pointer_dialog_0".equals(tag)) {
                            return new FloatingSizeBinding(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for joystick_pointer_dialog is invalid. Received: " + tag));
                    }
                    case 37 :
                    {
                        if ("layout/launch_from_browser_dialog_0".equals(tag)) {
                            return new TextInputBinding(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for launch_from_browser_dialog is invalid. Received: " + tag));
                    }
                    // Index 38, which falls in group (38 - 1) / 50 = 0 like every index up to 50.
                    case 38 :
                    {
                        if ("layout/master_password_dialog_0".equals(tag)) {
                            return new EditDialogBinding(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for master_password_dialog is invalid. Received: " + tag));
                    }
                    case 39 :
                    {
                        if ("layout/notification_filter_dialog_0".equals(tag)) {
                            return new CheckDialogBinding3(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for notification_filter_dialog is invalid. Received: " + tag));
                    }
                    case 40 :
                    {
                        if ("layout/notification_quiet_time_dialog_0".equals(tag)) {
                            return new TimePickerDialogBinding(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for notification_quiet_time_dialog is invalid. Received: " + tag));
                    }
                    case 41 :
                    {
                        if ("layout/password_protect_app_dialog_0".equals(tag)) {
                            return new ScrollFormBinding(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for password_protect_app_dialog is invalid. Received: " + tag));
                    }
                    case 42 :
                    {
                        if ("layout/payment_email_dialog_0".equals(tag)) {
                            return new RadioFormBinding(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for payment_email_dialog is invalid. Received: " + tag));
                    }
                    case 43 :
                    {
                        if ("layout/payment_method_dialog_0".equals(tag)) {
                            return new CardOptionsBinding(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for payment_method_dialog is invalid. Received: " + tag));
                    }
                    case 44 :
                    {
                        if ("layout/pen_events_dialog_0".equals(tag)) {
                            return new StartExitTriBinding(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for pen_events_dialog is invalid. Received: " + tag));
                    }
                    // Index 45. power_events_dialog and pen_events_dialog at index 44 have
                    // separate binding classes, so the two cases cannot be merged.
                    case 45 :
                    {
                        if ("layout/power_events_dialog_0".equals(tag)) {
                            return new StartExitCheckBinding(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for power_events_dialog is invalid. Received: " + tag));
                    }
                    case 46 :
                    {
                        if ("layout/redirect_external_storage_dialog_0".equals(tag)) {
                            return new CheckboxEditDialogBinding(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for redirect_external_storage_dialog is invalid. Received: " + tag));
                    }
                    case 47 :
                    {
                        if ("layout/report_issue_dialog_0".equals(tag)) {
                            return new SpinnerEditDialogBinding(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for report_issue_dialog is invalid. Received: " + tag));
                    }
                    case 48 :
                    {
                        if ("layout/rotation_lock_dialog_0".equals(tag)) {
                            return new RotationDialogBinding(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for rotation_lock_dialog is invalid. Received: " + tag));
                    }
                    case 49 :
                    {
                        if ("layout/secret_dialer_code_dialog_0".equals(tag)) {
                            return new MessageDialogBinding(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for secret_dialer_code_dialog is invalid. Received: " + tag));
                    }
                    // Index 50 is the last case of the first group.
                    case 50 :
                    {
                        if ("layout/set_brightness_on_start_dialog_0".equals(tag)) {
                            return new ProgressOptionsBinding(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for set_brightness_on_start_dialog is invalid. Received: " + tag));
                    }
                }
                // Reached only for an index from 1 to 50 that has no case. With the table as
                // filled, every such index has a case, so this return is reached only if a put is
                // added without its case.
                return null;
            }
            // Group 1 covers indices 51 to 100, of which only 51 to 55 are used. For example, idx
            // 53 gives (53 - 1) / 50 = 1.
            case 1 :
            {
                // Only indices 51 to 55 have cases here. Any other index reaching this group falls
                // through to the null below instead of throwing.
                switch (idx) {
                    // Index 51, the first in this group, with the same tag rule as the first
                    // group.
                    case 51 :
                    {
                        if ("layout/socks_proxy_dialog_0".equals(tag)) {
                            return new FormBinding(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for socks_proxy_dialog is invalid. Received: " + tag));
                    }
                    case 52 :
                    {
                        if ("layout/toast_filter_dialog_0".equals(tag)) {
                            return new ItemBinding(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for toast_filter_dialog is invalid. Received: " + tag));
                    }
                    case 53 :
                    {
                        if ("layout/verification_code_dialog_0".equals(tag)) {
                            return new VerificationCodeInputBinding(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for verification_code_dialog is invalid. Received: " + tag));
                    }
                    case 54 :
                    {
                        if ("layout/welcome_message_dialog_0".equals(tag)) {
                            return new WelcomeMessageFormBinding(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for welcome_message_dialog is invalid. Received: " + tag));
                    }
                    // Index 55, the highest in the table: (55 - 1) / 50 = 1.
                    case 55 :
                    {
                        if ("layout/wifi_controls_dialog_0".equals(tag)) {
                            return new BooleanOptionsFormBinding(binderComponent, view);
                        }
                        throw new IllegalArgumentException(("The tag for wifi_controls_dialog is invalid. Received: " + tag));
                    }
                }
                // An index in 51 to 100 without a case, e.g. 56 if the table grew without matching
                // code, returns null rather than throwing.
                return null;
            }
        }
        // Reached only for an index of 101 or more, which lands in neither group 0 nor group 1.
        return null;
    }

	/**
	 * Variant for a layout whose binding spans several root views, passed as an array. It runs the
	 * same table lookup and the same tag check on the first view but constructs no binding, so
	 * every path either returns null or throws.
	 */
	@Override
    public final ViewDataBinding getDataBinder(DataBindingComponent binderComponent,
        View[] views, int layoutId) {
		// A null or empty array returns null before the table is consulted.
		if (views == null || views.length == 0) {
        	return null;
        }
        // Same lookup as the single-view path; 0 means the layout is not in this table.
        final int idx = DataBinderMapperImpl.layoutIds.get(layoutId);
        if (idx < 1) {
            return null;
        }
        // Only the first view's tag is checked. A known layout with an untagged first view throws,
        // matching the single-view path.
        if (views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        // No layout in the table has a multi-view case, so a call that passes both checks still
        // ends with null.
        return null;
    }

    /**
     * Builds a new list on each call holding one mapper for the data binding base adapters
     * library. The runtime consults that mapper as well, so a layout missing from this table can
     * still resolve there after getDataBinder returned null.
     */
    @Override
    public final List<DataBinderMapper> collectDependencies() {
        // Capacity 1 matches the single dependency added below.
        final List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(
            1);
        // Written fully qualified because its simple name is the same as this class's name.
        result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}

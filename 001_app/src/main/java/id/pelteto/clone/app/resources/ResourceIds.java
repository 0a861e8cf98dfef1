/*
 * Holds named integer IDs for string resources, grouped in one nested class so that code can refer
 * to a message by name instead of by number. Most fields get their value where they are declared,
 * while a subset of the error-message fields is declared blank and assigned in the class's static
 * initializer. Nothing is computed: each name maps to one fixed value, and callers only read these
 * fields.
 */
package id.pelteto.clone.app.resources;

/**
 * Resource IDs
 */
public final class ResourceIds {
	/**
	 * String resource IDs
	 */
	public static final class StringIds {
		/**
		 * Names do not follow value order, so adjacent declarations need not hold adjacent values;
		 * look up each value rather than assuming a sequence.
		 */
		public static final int abc_action_bar_home_description = 2131361792;
		public static final int abc_action_bar_up_description = 2131361793;
		public static final int abc_action_menu_overflow_description = 2131361794;
		public static final int abc_action_mode_done = 2131361795;
		public static final int abc_activity_chooser_view_see_all = 2131361796;
		public static final int abc_activitychooserview_choose_application = 2131361797;
		public static final int abc_capital_off = 2131361798;
		public static final int abc_capital_on = 2131361799;
		/**
		 * These font-family entries form their own run of consecutive values (2131363019 to
		 * 2131363030), separate from the run of the surrounding abc_ entries, which resumes at
		 * 2131361800 below.
		 */
		public static final int abc_font_family_body_1_material = 2131363019;
		public static final int abc_font_family_body_2_material = 2131363020;
		public static final int abc_font_family_button_material = 2131363021;
		public static final int abc_font_family_caption_material = 2131363022;
		public static final int abc_font_family_display_1_material = 2131363023;
		public static final int abc_font_family_display_2_material = 2131363024;
		public static final int abc_font_family_display_3_material = 2131363025;
		public static final int abc_font_family_display_4_material = 2131363026;
		public static final int abc_font_family_headline_material = 2131363027;
		public static final int abc_font_family_menu_material = 2131363028;
		public static final int abc_font_family_subhead_material = 2131363029;
		public static final int abc_font_family_title_material = 2131363030;
		public static final int abc_menu_alt_shortcut_label = 2131361800;
		public static final int abc_menu_ctrl_shortcut_label = 2131361801;
		public static final int abc_menu_delete_shortcut_label = 2131361802;
		public static final int abc_menu_enter_shortcut_label = 2131361803;
		public static final int abc_menu_function_shortcut_label = 2131361804;
		public static final int abc_menu_meta_shortcut_label = 2131361805;
		public static final int abc_menu_shift_shortcut_label = 2131361806;
		public static final int abc_menu_space_shortcut_label = 2131361807;
		public static final int abc_menu_sym_shortcut_label = 2131361808;
		public static final int abc_prepend_shortcut_label = 2131361809;
		public static final int abc_search_hint = 2131361810;
		public static final int abc_searchview_description_clear = 2131361811;
		public static final int abc_searchview_description_query = 2131361812;
		public static final int abc_searchview_description_search = 2131361813;
		public static final int abc_searchview_description_submit = 2131361814;
		public static final int abc_searchview_description_voice = 2131361815;
		public static final int abc_shareactionprovider_share_with = 2131361816;
		public static final int abc_shareactionprovider_share_with_application = 2131361817;
		public static final int abc_toolbar_collapse_description = 2131361818;
		/**
		 * Declared without a value and given one in the static block. Java requires each such
		 * blank final to be assigned exactly once there, so adding a field to this group without
		 * assigning it, or assigning it twice, fails to compile.
		 */
		public static final int custom_package_name_error_message_different_length;
		public static final int error_message_app_too_old;
		public static final int error_message_app_version;
		public static final int error_message_applisto_app;
		public static final int error_message_bundling_not_supported;
		public static final int error_message_cannot_read_apk;
		/**
		 * Values here interleave with the blank fields: cannot_read_apk is 2131362015, this one is
		 * 2131362016, cyanogen is 2131362017 and dex_merging_failed is 2131362018. A new ID must
		 * therefore be checked against both lists.
		 */
		public static final int error_message_clone_appshell = 2131362016;
		public static final int error_message_cyanogen = 2131362017;
		public static final int error_message_dex_merging_failed;
		public static final int error_message_incompatible_apk = 2131362019;
		public static final int error_message_no_dex_files;
		public static final int error_message_no_dex_merging;
		public static final int error_message_no_manifest;
		public static final int error_message_obb_not_copied;
		public static final int error_message_patch_file;
		public static final int error_message_path_not_found;
		public static final int error_message_string_pool_order;
		public static final int error_message_system_app = 2131362026;
		public static final int error_message_whatsapp_replace_original_app = 2131362027;
		/**
		 * The label, message and purchase entries hold values scattered far apart, unlike the
		 * consecutive runs above.
		 */
		public static final int label_cancel = 2131362131;
		public static final int label_done = 2131362141;
		public static final int message_long_press_select_unselect = 2131362579;
		public static final int purchase_failed_message = 2131362318;
		public static final int purchase_google_billing_service_error_message = 2131362951;
		public static final int purchase_successful_message = 2131362320;
		public static final int purchase_title = 2131362321;
		public static final int search_menu_title = 2131361839;
		public static final int status_bar_notification_info_overflow = 2131361840;

		static {
			// These fields are set at run time when StringIds is initialized, so they are not
			// compile-time constants. Other classes read them from the field instead of having the
			// value inlined, and they cannot be used as case labels in a switch.
			custom_package_name_error_message_different_length = 2131362766;
			error_message_app_too_old = 2131362012;
			// app_version (2131362471) and patch_file (2131362473) lie outside the 2131362012 to
			// 2131362025 run that the other error messages in this block share.
			error_message_app_version = 2131362471;
			error_message_applisto_app = 2131362013;
			error_message_bundling_not_supported = 2131362014;
			error_message_cannot_read_apk = 2131362015;
			error_message_dex_merging_failed = 2131362018;
			error_message_no_dex_files = 2131362020;
			error_message_no_dex_merging = 2131362021;
			error_message_no_manifest = 2131362022;
			error_message_obb_not_copied = 2131362023;
			error_message_patch_file = 2131362473;
			error_message_path_not_found = 2131362024;
			error_message_string_pool_order = 2131362025;
		}
	}
}

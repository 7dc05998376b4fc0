/*
 * Holds named int constants, one of which, lewaSwitchWidget, LewaSwitchPreference passes to
 * findViewById to find its switch in a bound row. Most fields are compile-time constants, and the
 * rest are blank finals that receive their values in the static block at the end. Fields are
 * listed by name, not by value.
 */
package com.obvitix.style;

public final class ViewIds {
	/**
	 * Constant-initialised fields like this one are copied into reading classes at compile time,
	 * so a changed value takes effect there only after those classes are recompiled.
	 */
	public static final int action_bar = 2131624019;
	public static final int action_bar_activity_content = 2131623936;
	public static final int action_bar_container = 2131624018;
	public static final int action_bar_root = 2131624014;
	public static final int action_bar_spinner = 2131623937;
	public static final int action_bar_subtitle = 2131623991;
	public static final int action_bar_title = 2131623990;
	public static final int action_context_bar = 2131624020;
	public static final int action_menu_divider = 2131623938;
	public static final int action_menu_presenter = 2131623939;
	public static final int action_mode_bar = 2131624016;
	public static final int action_mode_bar_stub = 2131624015;
	public static final int action_mode_close_button = 2131623992;
	public static final int activity_chooser_view_content = 2131623993;
	/**
	 * A blank final whose value comes from the static block, so readers load it at run time and it
	 * cannot appear as a case label in a switch statement.
	 */
	public static final int alertTitle;
	public static final int always = 2131623968;
	public static final int beginning = 2131623965;
	public static final int bezier = 2131623961;
	public static final int body = 2131624102;
	public static final int button1;
	public static final int button2;
	public static final int button3;
	public static final int buttonPanel;
	public static final int catmullRom = 2131623962;
	public static final int checkbox = 2131624011;
	public static final int collapseActionView = 2131623969;
	public static final int contentPanel;
	public static final int custom;
	public static final int customPanel;
	public static final int decor_content_parent = 2131624017;
	public static final int default_activity_button = 2131623996;
	public static final int dialog = 2131623982;
	public static final int disableHome = 2131623954;
	public static final int displacement = 2131623963;
	public static final int dropdown = 2131623983;
	public static final int edit_query = 2131624021;
	public static final int end = 2131623966;
	public static final int expand_activities_button = 2131623994;
	public static final int expanded_menu = 2131624010;
	public static final int home = 2131623940;
	public static final int homeAsUp = 2131623955;
	public static final int icon;
	public static final int ifRoom = 2131623970;
	public static final int image = 2131623995;
	/**
	 * LewaSwitchPreference.onBindView looks this id up in the bound row and casts the result to
	 * LewaSwitch, so a view carrying this id in that row must be a LewaSwitch or the cast fails.
	 */
	public static final int lewaSwitchWidget;
	public static final int listMode = 2131623951;
	public static final int list_item = 2131623997;
	public static final int ll_title = 2131624050;
	public static final int message;
	public static final int middle = 2131623967;
	public static final int multiply = 2131623985;
	public static final int never = 2131623971;
	public static final int none = 2131623956;
	public static final int normal = 2131623952;
	public static final int parentPanel;
	public static final int progress;
	public static final int progress_circular = 2131623942;
	public static final int progress_horizontal = 2131623943;
	public static final int radio = 2131624013;
	public static final int screen = 2131623986;
	public static final int scrollView;
	public static final int search_badge = 2131624023;
	public static final int search_bar = 2131624022;
	public static final int search_button = 2131624024;
	public static final int search_close_btn = 2131624029;
	public static final int search_edit_frame = 2131624025;
	public static final int search_go_btn = 2131624031;
	public static final int search_mag_icon = 2131624026;
	public static final int search_plate = 2131624027;
	public static final int search_src_text = 2131624028;
	public static final int search_voice_btn = 2131624032;
	public static final int select_dialog_listview = 2131624033;
	public static final int shortcut = 2131624012;
	public static final int showCustom = 2131623957;
	public static final int showHome = 2131623958;
	public static final int showTitle = 2131623959;
	public static final int slidingTabStrip;
	public static final int split_action_bar = 2131623945;
	public static final int src_atop = 2131623987;
	public static final int src_in = 2131623988;
	public static final int src_over = 2131623989;
	public static final int submit_area = 2131624030;
	public static final int tabMode = 2131623953;
	public static final int textSpacerNoButtons;
	public static final int title;
	public static final int titleDivider;
	public static final int titleDividerTop;
	public static final int title_bar_background = 2131624116;
	public static final int title_bar_image = 2131624117;
	public static final int title_bar_title = 2131624118;
	public static final int title_template;
	public static final int topPanel;
	public static final int up;
	public static final int useLogo = 2131623960;
	public static final int velocity = 2131623964;
	public static final int withText = 2131623972;
	public static final int wrap_content = 2131623984;

	static {
		// Assigns every blank final declared above, once each, when the class is initialised, and
		// a missing or repeated assignment is a compile error. Reading a compile-time constant
		// field from another class does not trigger this initialisation, but reading any of these
		// fields does.
		alertTitle = 2131624003;
		// The values of button1, button2 and button3 do not rise in name order, so code should use
		// the names rather than assume any ordering among them.
		button1 = 2131624047;
		button2 = 2131624045;
		button3 = 2131624046;
		buttonPanel = 2131624009;
		contentPanel = 2131624004;
		custom = 2131624008;
		customPanel = 2131624007;
		icon = 2131623998;
		lewaSwitchWidget = 2131624101;
		message = 2131624044;
		parentPanel = 2131624000;
		progress = 2131624103;
		scrollView = 2131624005;
		slidingTabStrip = 2131624049;
		textSpacerNoButtons = 2131624006;
		title = 2131623999;
		titleDivider = 2131624043;
		titleDividerTop = 2131624042;
		title_template = 2131624002;
		topPanel = 2131624001;
		up = 2131623946;
	}
}

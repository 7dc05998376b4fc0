/*
 * Holds drawable resource ids as public int constants, one per drawable name, each initialized
 * with a literal and so copied by the Java compiler into the classes that read it. Fields are not
 * declared in value order. Across the entries shown, though, sorting by name gives the same order
 * as sorting by value, as with the dialog and progress entries. That lets the neighbours and gaps
 * of a value be found by name. The values span 2130837504 to 2130837685, and some numbers in that
 * range are not declared.
 */
package com.obvitix.style;

/**
 *  Drawable resource ids
 */
public final class DrawableIds {
	/**
	 * Declaration order is not value order: this entry is 2130837677 while the next field is
	 * 2130837600, and the smallest value, 2130837504, sits at the end of the class.
	 */
	public static final int selector_slide_title=2130837677;
	/**
	 * One of five consecutive dialog values: dialog_bottom_holo_light 2130837597,
	 * dialog_full_holo_light 2130837598, dialog_middle_holo_light 2130837599, this 2130837600 and
	 * dialog_top_holo_light 2130837601.
	 */
	public static final int dialog_title=2130837600;
	/**
	 * The left and right variants take 2130837580 and 2130837581, one and two above
	 * button_background_holo_light at 2130837579, which is declared further down.
	 */
	public static final int button_background_holo_light_left=2130837580;
	public static final int button_background_holo_light_right=2130837581;
	public static final int button_pressed_holo_light=2130837582;
	public static final int button_pressed_holo_light_left=2130837583;
	public static final int button_pressed_holo_light_right=2130837584;
	public static final int button_selector_background_transition_holo_light=2130837585;
	public static final int button_selector_background_transition_holo_light_left=2130837586;
	public static final int button_selector_background_transition_holo_light_right=2130837587;
	public static final int lewa_sliding_btn_mask=2130837635;
    public static final int lewa_sliding_btn_slider=2130837636;
	/**
	 * 2130837678 is not declared, so setting_icon_next at 2130837679 is not adjacent to
	 * selector_slide_title at 2130837677; 2130837680 and 2130837681 are also skipped before
	 * shape_shadow_down.
	 */
	public static final int setting_icon_next=2130837679;
	public static final int shape_shadow_down=2130837682;
	public static final int shape_shadow_up=2130837683;
	public static final int sliding_tab_strip_background=2130837684;
	/**
	 * Declared after its _left and _right variants but numbered one below them.
	 */
	public static final int button_background_holo_light=2130837579;
	public static final int dialog_middle_holo_light=2130837599;
	public static final int dialog_bottom_holo_light=2130837597;
	public static final int dialog_top_holo_light=2130837601;
	public static final int dialog_full_holo_light=2130837598;
	/**
	 * progress_bg_holo_light through progress_secondary_holo_light take 2130837653 to 2130837658,
	 * and the six indeterminate frames numbered 1 to 6 continue at 2130837659 to 2130837664.
	 */
	public static final int progress_bg_holo_light=2130837653;
	public static final int progress_secondary_holo_light=2130837658;
	public static final int progress_large_holo_lewa=2130837656;
	public static final int progressbar_indeterminate_holo1=2130837659;
	public static final int progressbar_indeterminate_holo2=2130837660;
	public static final int progressbar_indeterminate_holo3=2130837661;
	public static final int progressbar_indeterminate_holo4=2130837662;
	public static final int progressbar_indeterminate_holo5=2130837663;
	public static final int progressbar_indeterminate_holo6=2130837664;
	public static final int image_sliding_block=2130837628;
	public static final int list_focused_holo=2130837637;
	public static final int list_longpressed_holo_light=2130837638;
	public static final int list_pressed_holo_light=2130837639;
	public static final int list_selector_background_transition_holo_light=2130837640;
	public static final int list_selector_disabled_holo_light=2130837641;
	public static final int item_background_holo_light=2130837633;
	/**
	 * These thirteen entries, 2130837550 to 2130837562, continue the run that starts at 2130837504
	 * further down. 2130837563 is not declared before action_bar_tab_indicator at 2130837564.
	 */
	public static final int abc_ratingbar_full_material=2130837550;
	public static final int abc_spinner_mtrl_am_alpha=2130837551;
	public static final int abc_spinner_textfield_background_material=2130837552;
	public static final int abc_switch_thumb_material=2130837553;
	public static final int abc_switch_track_mtrl_alpha=2130837554;
	public static final int abc_tab_indicator_material=2130837555;
	public static final int abc_tab_indicator_mtrl_alpha=2130837556;
	public static final int abc_text_cursor_mtrl_alpha=2130837557;
	public static final int abc_textfield_activated_mtrl_alpha=2130837558;
	public static final int abc_textfield_default_mtrl_alpha=2130837559;
	public static final int abc_textfield_search_activated_mtrl_alpha=2130837560;
	public static final int abc_textfield_search_default_mtrl_alpha=2130837561;
	public static final int abc_textfield_search_material=2130837562;
	/**
	 * 2130837566 is one above action_bottom_bar_background_holo_light at 2130837565 because the
	 * underscore in action_bar and action_bottom sorts before the b of actionbar.
	 */
	public static final int actionbar_edit_icon_back=2130837566;
	public static final int action_bar_tab_indicator=2130837564;
	public static final int action_bottom_bar_background_holo_light=2130837565;
	public static final int loading_anticlockwise=2130837642;
	public static final int loading_clockwise=2130837643;
	public static final int progress_horizontal_holo_light=2130837654;
	public static final int progress_indeterminate_horizontal_holo=2130837655;
	public static final int progress_primary_holo_light=2130837657;
	public static final int toast_frame_holo=2130837685;
	/**
	 * Forty-six consecutive values from 2130837504 here to abc_popup_background_mtrl_mult at
	 * 2130837549, listed in name order, which is also their value order.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha=2130837504;
	public static final int abc_btn_borderless_material=2130837505;
	public static final int abc_btn_check_material=2130837506;
	public static final int abc_btn_check_to_on_mtrl_000=2130837507;
	public static final int abc_btn_check_to_on_mtrl_015=2130837508;
	public static final int abc_btn_default_mtrl_shape=2130837509;
	public static final int abc_btn_radio_material=2130837510;
	public static final int abc_btn_radio_to_on_mtrl_000=2130837511;
	public static final int abc_btn_radio_to_on_mtrl_015=2130837512;
	public static final int abc_btn_rating_star_off_mtrl_alpha=2130837513;
	public static final int abc_btn_rating_star_on_mtrl_alpha=2130837514;
	public static final int abc_btn_switch_to_on_mtrl_00001=2130837515;
	public static final int abc_btn_switch_to_on_mtrl_00012=2130837516;
	public static final int abc_cab_background_internal_bg=2130837517;
	public static final int abc_cab_background_top_material=2130837518;
	public static final int abc_cab_background_top_mtrl_alpha=2130837519;
	public static final int abc_dialog_material_background_dark=2130837520;
	public static final int abc_dialog_material_background_light=2130837521;
	public static final int abc_edit_text_material=2130837522;
	public static final int abc_ic_ab_back_mtrl_am_alpha=2130837523;
	public static final int abc_ic_clear_mtrl_alpha=2130837524;
	public static final int abc_ic_commit_search_api_mtrl_alpha=2130837525;
	public static final int abc_ic_go_search_api_mtrl_alpha=2130837526;
	public static final int abc_ic_menu_copy_mtrl_am_alpha=2130837527;
	public static final int abc_ic_menu_cut_mtrl_alpha=2130837528;
	public static final int abc_ic_menu_moreoverflow_mtrl_alpha=2130837529;
	public static final int abc_ic_menu_paste_mtrl_am_alpha=2130837530;
	public static final int abc_ic_menu_selectall_mtrl_alpha=2130837531;
	public static final int abc_ic_menu_share_mtrl_alpha=2130837532;
	public static final int abc_ic_search_api_mtrl_alpha=2130837533;
	public static final int abc_ic_voice_search_api_mtrl_alpha=2130837534;
	public static final int abc_item_background_holo_dark=2130837535;
	public static final int abc_item_background_holo_light=2130837536;
	public static final int abc_list_divider_mtrl_alpha=2130837537;
	public static final int abc_list_focused_holo=2130837538;
	public static final int abc_list_longpressed_holo=2130837539;
	public static final int abc_list_pressed_holo_dark=2130837540;
	public static final int abc_list_pressed_holo_light=2130837541;
	public static final int abc_list_selector_background_transition_holo_dark=2130837542;
	public static final int abc_list_selector_background_transition_holo_light=2130837543;
	public static final int abc_list_selector_disabled_holo_dark=2130837544;
	public static final int abc_list_selector_disabled_holo_light=2130837545;
	public static final int abc_list_selector_holo_dark=2130837546;
	public static final int abc_list_selector_holo_light=2130837547;
	public static final int abc_menu_hardkey_panel_mtrl_mult=2130837548;
	public static final int abc_popup_background_mtrl_mult=2130837549;
}

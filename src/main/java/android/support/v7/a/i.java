/*
 * Holds a fixed set of named int constants and nothing else, with no methods or state, so callers
 * read a value by field name. Each field is a compile-time constant, so javac copies the number
 * into every class that reads it; changing a value here does not reach already compiled callers
 * until they are rebuilt too.
 */
package android.support.v7.a;

/**
 * The class is final, so it cannot be subclassed, and each field is reached statically. Every
 * value in it is distinct, so a value maps back to exactly one field.
 */
public final class i {
    public static final int abc_action_bar_title_item = 2130903040;
    public static final int abc_action_bar_up_container = 2130903041;
    public static final int abc_action_bar_view_list_nav_layout = 2130903042;
    public static final int abc_action_menu_item_layout = 2130903043;
    public static final int abc_action_menu_layout = 2130903044;
    public static final int abc_action_mode_bar = 2130903045;
    public static final int abc_action_mode_close_item_material = 2130903046;
    public static final int abc_activity_chooser_view = 2130903047;
    public static final int abc_activity_chooser_view_list_item = 2130903048;
    public static final int abc_alert_dialog_material = 2130903049;
    public static final int abc_dialog_title_material = 2130903050;
    public static final int abc_expanded_menu_layout = 2130903051;
    public static final int abc_list_menu_item_checkbox = 2130903052;
    public static final int abc_list_menu_item_icon = 2130903053;
    public static final int abc_list_menu_item_layout = 2130903054;
    public static final int abc_list_menu_item_radio = 2130903055;
    public static final int abc_popup_menu_item_layout = 2130903056;
    public static final int abc_screen_content_include = 2130903057;
    public static final int abc_screen_simple = 2130903058;
    public static final int abc_screen_simple_overlay_action_mode = 2130903059;
    public static final int abc_screen_toolbar = 2130903060;
    public static final int abc_search_dropdown_item_icons_2line = 2130903061;
    public static final int abc_search_view = 2130903062;
    public static final int abc_select_dialog_material = 2130903063;
    public static final int abc_simple_dropdown_hint = 2130903064;
    /**
     * The numbers are not contiguous: the field above ends at 2130903064 and this one starts at
     * 2130903102. Code must use the named fields rather than step through a range from the first
     * value.
     */
    public static final int select_dialog_item_material = 2130903102;
    public static final int select_dialog_multichoice_material = 2130903103;
    public static final int select_dialog_singlechoice_material = 2130903104;
    /**
     * There is another gap here, from 2130903104 to 2130903107.
     */
    public static final int support_simple_spinner_dropdown_item = 2130903107;
}

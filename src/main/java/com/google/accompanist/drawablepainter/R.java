package com.google.accompanist.drawablepainter;

public final class R {
    public static final class color {
        public static int vector_tint_color = 2131100897;
        public static int vector_tint_theme_color = 2131100898;

        private color() {
        }
    }

    public static final class id {
        public static int accessibility_custom_action_0 = 2131427344;
        public static int accessibility_custom_action_1 = 2131427345;
        public static int accessibility_custom_action_10 = 2131427346;
        public static int accessibility_custom_action_11 = 2131427347;
        public static int accessibility_custom_action_12 = 2131427348;
        public static int accessibility_custom_action_13 = 2131427349;
        public static int accessibility_custom_action_14 = 2131427350;
        public static int accessibility_custom_action_15 = 2131427351;
        public static int accessibility_custom_action_16 = 2131427352;
        public static int accessibility_custom_action_17 = 2131427353;
        public static int accessibility_custom_action_18 = 2131427354;
        public static int accessibility_custom_action_19 = 2131427355;
        public static int accessibility_custom_action_2 = 2131427356;
        public static int accessibility_custom_action_20 = 2131427357;
        public static int accessibility_custom_action_21 = 2131427358;
        public static int accessibility_custom_action_22 = 2131427359;
        public static int accessibility_custom_action_23 = 2131427360;
        public static int accessibility_custom_action_24 = 2131427361;
        public static int accessibility_custom_action_25 = 2131427362;
        public static int accessibility_custom_action_26 = 2131427363;
        public static int accessibility_custom_action_27 = 2131427364;
        public static int accessibility_custom_action_28 = 2131427365;
        public static int accessibility_custom_action_29 = 2131427366;
        public static int accessibility_custom_action_3 = 2131427367;
        public static int accessibility_custom_action_30 = 2131427368;
        public static int accessibility_custom_action_31 = 2131427369;
        public static int accessibility_custom_action_4 = 2131427370;
        public static int accessibility_custom_action_5 = 2131427371;
        public static int accessibility_custom_action_6 = 2131427372;
        public static int accessibility_custom_action_7 = 2131427373;
        public static int accessibility_custom_action_8 = 2131427374;
        public static int accessibility_custom_action_9 = 2131427375;
        public static int androidx_compose_ui_view_composition_context = 2131427423;
        public static int compose_view_saveable_id_tag = 2131427582;
        public static int consume_window_insets_tag = 2131427591;
        public static int hide_in_inspector_tag = 2131427796;
        public static int inspection_slot_table_set = 2131427831;
        public static int wrapped_composition_tag = 2131428433;

        private id() {
        }
    }

    public static final class string {
        public static int close_drawer = 2132082866;
        public static int close_sheet = 2132082867;
        public static int default_error_message = 2132082946;
        public static int default_popup_window_title = 2132082948;
        public static int dropdown_menu = 2132082966;
        public static int in_progress = 2132083216;
        public static int indeterminate = 2132083217;
        public static int navigation_menu = 2132083451;
        public static int not_selected = 2132083453;
        public static int off = 2132083454;
        public static int on = 2132083459;
        public static int range_end = 2132083648;
        public static int range_start = 2132083649;
        public static int selected = 2132083669;
        public static int switch_role = 2132083712;
        public static int tab = 2132083713;
        public static int template_percent = 2132083741;

        private string() {
        }
    }

    public static final class style {
        public static int DialogWindowTheme = 2132148536;
        public static int FloatingDialogTheme = 2132148638;
        public static int FloatingDialogWindowTheme = 2132148639;

        private style() {
        }
    }

    private R() {
    }
}

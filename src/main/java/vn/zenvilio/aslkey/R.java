package vn.zenvilio.aslkey;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static int app_name = 0x7f0f001c;
        public static int ime_name = 0x7f0f0038;
        public static int subtype_vietnamese = 0x7f0f00ac;
    }

    public static final class color {
        private color() {}

        public static int accent = 0x7f050019;
        public static int bg_dark = 0x7f050022;
        public static int card_bg = 0x7f05002d;
        public static int card_border = 0x7f05002e;
        public static int gold_accent = 0x7f050061;
        public static int gold_primary = 0x7f050062;
        public static int key_bg = 0x7f050065;
        public static int key_pressed = 0x7f050066;
        public static int primary = 0x7f0502f8;
        public static int primary_dark = 0x7f0502f9;
        public static int text_gray = 0x7f05030e;
        public static int text_white = 0x7f05030f;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_asl_ev_logo = 0x7f070088;
        public static int ic_zenvilio_logo = 0x7f070089;
        public static int ic_ime_backspace = 0x7f070092;
        public static int ic_ime_caps_lock = 0x7f070093;
        public static int ic_ime_done = 0x7f070094;
        public static int ic_ime_emoji = 0x7f070095;
        public static int ic_ime_enter = 0x7f070096;
        public static int ic_ime_next = 0x7f070097;
        public static int ic_ime_search = 0x7f070098;
        public static int ic_ime_send = 0x7f070099;
        public static int ic_ime_shift = 0x7f07009a;
        public static int ic_ime_shift_active = 0x7f07009b;
    }

    public static final class layout {
        private layout() {}

        public static int activity_macro = 0x7f0b001c;
        public static int activity_settings = 0x7f0b001d;
        public static int activity_setup = 0x7f0b001e;
        public static int activity_theme_settings = 0x7f0b001f;
        public static int activity_typing_settings = 0x7f0b0020;
        public static int dialog_add_macro = 0x7f0b0031;
        public static int item_macro = 0x7f0b0036;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_round = 0x7f0d0001;
    }

    public static final class xml {
        private xml() {}

        public static int file_paths = 0x7f120000;
        public static int method = 0x7f120001;
    }

    public static final class id {
        private id() {}

        public static int btn_back = 0x7f080063;
        public static int btn_check_update = 0x7f080064;
        public static int btn_delete_macro = 0x7f080065;
        public static int btn_finish = 0x7f080066;
        public static int btn_macro_manager = 0x7f080067;
        public static int btn_test_vibration = 0x7f080068;
        public static int btn_theme_settings = 0x7f080069;
        public static int btn_typing_settings = 0x7f08006a;
        public static int btn_visit_website = 0x7f08006b;
        public static int card_step_1 = 0x7f080070;
        public static int card_step_2 = 0x7f080071;
        public static int card_theme_amoled = 0x7f080072;
        public static int card_theme_cyber_hud = 0x7f080073;
        public static int card_theme_cyberpunk = 0x7f080074;
        public static int card_theme_dark = 0x7f080075;
        public static int card_theme_light = 0x7f080076;
        public static int card_theme_ocean = 0x7f080077;
        public static int card_theme_peach = 0x7f080078;
        public static int card_theme_sunset = 0x7f080079;
        public static int et_macro_key = 0x7f0800c8;
        public static int et_macro_value = 0x7f0800c9;
        public static int et_test_typing = 0x7f0800ca;
        public static int et_test_typing_settings = 0x7f0800cb;
        public static int fab_add_macro = 0x7f0800cf;
        public static int preview_container = 0x7f080183;
        public static int rb_height_compact = 0x7f080188;
        public static int rb_height_normal = 0x7f080189;
        public static int rb_height_tall = 0x7f08018a;
        public static int rb_telex = 0x7f08018b;
        public static int rb_vib_gboard = 0x7f08018c;
        public static int rb_vib_light = 0x7f08018d;
        public static int rb_vib_medium = 0x7f08018e;
        public static int rb_vib_off = 0x7f08018f;
        public static int rb_vib_strong = 0x7f080190;
        public static int rb_vni = 0x7f080191;
        public static int rg_height = 0x7f080196;
        public static int rg_input_type = 0x7f080197;
        public static int rg_vibration = 0x7f080198;
        public static int rv_macros = 0x7f0801a0;
        public static int sw_auto_capitalization = 0x7f0801e1;
        public static int sw_key_borders = 0x7f0801e2;
        public static int sw_key_popup = 0x7f0801e3;
        public static int sw_modern_orthography = 0x7f0801e4;
        public static int sw_number_row = 0x7f0801e5;
        public static int sw_sound = 0x7f0801e6;
        public static int sw_spell_check = 0x7f0801e7;
        public static int tv_app_info_details = 0x7f08021a;
        public static int tv_current_version = 0x7f08021b;
        public static int tv_macro_key = 0x7f08021c;
        public static int tv_macro_value = 0x7f08021d;
        public static int tv_status = 0x7f08021e;
        public static int tv_step1_badge = 0x7f08021f;
        public static int tv_step1_sub = 0x7f080220;
        public static int tv_step2_badge = 0x7f080221;
        public static int tv_step2_sub = 0x7f080222;
        public static int tv_theme_amoled_status = 0x7f080223;
        public static int tv_theme_amoled_title = 0x7f080224;
        public static int tv_theme_cyber_hud_status = 0x7f080225;
        public static int tv_theme_cyber_hud_title = 0x7f080226;
        public static int tv_theme_cyberpunk_status = 0x7f080227;
        public static int tv_theme_cyberpunk_title = 0x7f080228;
        public static int tv_theme_dark_status = 0x7f080229;
        public static int tv_theme_dark_title = 0x7f08022a;
        public static int tv_theme_light_status = 0x7f08022b;
        public static int tv_theme_light_title = 0x7f08022c;
        public static int tv_theme_ocean_status = 0x7f08022d;
        public static int tv_theme_ocean_title = 0x7f08022e;
        public static int tv_theme_peach_status = 0x7f08022f;
        public static int tv_theme_peach_title = 0x7f080230;
        public static int tv_theme_sunset_status = 0x7f080231;
        public static int tv_theme_sunset_title = 0x7f080232;
    }

    public static final class style {
        private style() {}

        public static int Theme_ASLKey = 0x7f10022b;
    }
}

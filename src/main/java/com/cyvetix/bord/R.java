package com.cyvetix.bord;

public final class R {
    public static final class anim {
        public static final int fadein=0x7f040000;
        public static final int fadeout=0x7f040001;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int chalk=0x7f070000;
    }
    public static final class drawable {
        public static final int background_black=0x7f020000;
        public static final int background_green=0x7f020001;
        public static final int brush=0x7f020002;
        public static final int brush_big=0x7f020003;
        public static final int brush_highlight=0x7f020004;
        public static final int brush_medium=0x7f020005;
        public static final int brush_no_highlight=0x7f020006;
        public static final int brush_small=0x7f020007;
        public static final int button_black_board=0x7f020008;
        public static final int button_brush_selector=0x7f020009;
        public static final int button_green_board=0x7f02000a;
        public static final int button_load_normal=0x7f02000b;
        public static final int button_load_pressed=0x7f02000c;
        public static final int button_load_selector=0x7f02000d;
        public static final int button_send_normal=0x7f02000e;
        public static final int button_send_pressed=0x7f02000f;
        public static final int button_send_selector=0x7f020010;
        public static final int chalk_blue=0x7f020011;
        public static final int chalk_blue_selected=0x7f020012;
        public static final int chalk_blue_selector=0x7f020013;
        public static final int chalk_green=0x7f020014;
        public static final int chalk_green_selected=0x7f020015;
        public static final int chalk_green_selector=0x7f020016;
        public static final int chalk_pink=0x7f020017;
        public static final int chalk_pink_selected=0x7f020018;
        public static final int chalk_pink_selector=0x7f020019;
        public static final int chalk_red=0x7f02001a;
        public static final int chalk_red_selected=0x7f02001b;
        public static final int chalk_red_selector=0x7f02001c;
        public static final int chalk_white=0x7f02001d;
        public static final int chalk_white_selected=0x7f02001e;
        public static final int chalk_white_selector=0x7f02001f;
        public static final int chalk_yellow=0x7f020020;
        public static final int chalk_yellow_selected=0x7f020021;
        public static final int chalk_yellow_selector=0x7f020022;
        public static final int de_popup_share_button=0x7f020023;
        public static final int en_help=0x7f020024;
        public static final int en_popup_save_button=0x7f020025;
        public static final int en_popup_save_button_pressed=0x7f020026;
        public static final int en_popup_share_button=0x7f020027;
        public static final int en_popup_share_button_pressed=0x7f020028;
        public static final int gallery_popup=0x7f020029;
        public static final int icon=0x7f02002a;
        public static final int load_close=0x7f02002b;
        public static final int load_popup=0x7f02002c;
        public static final int load_popup_close=0x7f02002d;
        public static final int menu_button_normal=0x7f02002e;
        public static final int menu_button_pressed=0x7f02002f;
        public static final int menu_save_button_selector=0x7f020030;
        public static final int menu_share_button_selector=0x7f020031;
        public static final int popup_load_background=0x7f020032;
        public static final int popup_load_wood=0x7f020033;
        public static final int popup_save_background=0x7f020034;
        public static final int save_popup=0x7f020035;
        public static final int selectorgridview=0x7f020036;
        public static final int speed_1=0x7f020037;
        public static final int speed_1_pressed=0x7f020038;
        public static final int speed_2=0x7f020039;
        public static final int speed_2_pressed=0x7f02003a;
        public static final int speed_4=0x7f02003b;
        public static final int speed_4_pressed=0x7f02003c;
        public static final int speed_8=0x7f02003d;
        public static final int speed_8_pressed=0x7f02003e;
        public static final int splash=0x7f02003f;
        public static final int splash_screen=0x7f020040;
        public static final int sponge=0x7f020041;
        public static final int sponge_selected=0x7f020042;
        public static final int sponge_selector=0x7f020043;
        public static final int stub=0x7f020044;
        public static final int wood=0x7f020045;
        public static final int wood_shadow=0x7f020046;
    }
    public static final class id {
        public static final int big_brush=0x7f080011;
        public static final int bord_view=0x7f080003;
        public static final int brush_size_radiogroup=0x7f080010;
        public static final int button_background=0x7f080004;
        public static final int button_load=0x7f080005;
        public static final int button_send=0x7f080007;
        public static final int button_speed=0x7f080006;
        public static final int chalk_blue=0x7f08000e;
        public static final int chalk_green=0x7f08000d;
        public static final int chalk_pink=0x7f08000f;
        public static final int chalk_radiobutton=0x7f080008;
        public static final int chalk_red=0x7f08000c;
        public static final int chalk_white=0x7f08000a;
        public static final int chalk_yellow=0x7f08000b;
        public static final int gallery_close_button=0x7f080000;
        public static final int gallery_dialog_gallery=0x7f080001;
        public static final int help_splash=0x7f080014;
        public static final int medium_brush=0x7f080012;
        public static final int root_view=0x7f080002;
        public static final int save_to_photos=0x7f080015;
        public static final int share=0x7f080016;
        public static final int small_brush=0x7f080013;
        public static final int sponge=0x7f080009;
    }
    public static final class layout {
        public static final int gallery_dialog=0x7f030000;
        public static final int main=0x7f030001;
        public static final int save_dialog=0x7f030002;
        public static final int splash=0x7f030003;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int loading=0x7f050005;
        public static final int save_to_photos=0x7f050001;
        public static final int saving=0x7f050004;
        public static final int share=0x7f050002;
        public static final int sharing=0x7f050003;
    }
    public static final class style {
        public static final int GalleryDialog=0x7f060000;
    }
}

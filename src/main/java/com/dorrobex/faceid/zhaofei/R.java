package com.dorrobex.faceid.zhaofei;

public final class R {

    public static final class anim {
        public static final int mg_slide_in_left=0x7f050004;
        public static final int mg_slide_in_right=0x7f050005;
        public static final int mg_slide_out_left=0x7f050006;
        public static final int mg_slide_out_right=0x7f050007;
        public static final int mg_liveness_leftout=0x7f050002;
        public static final int mg_liveness_rightin=0x7f050003;
    }

    public static final class attr {
        public static final int font=0x7f010008;
        public static final int fontProviderAuthority=0x7f010001;
        public static final int fontProviderCerts=0x7f010004;
        public static final int fontProviderFetchStrategy=0x7f010005;
        public static final int fontProviderFetchTimeout=0x7f010006;
        public static final int fontProviderPackage=0x7f010002;
        public static final int fontProviderQuery=0x7f010003;
        public static final int fontStyle=0x7f010007;
        public static final int fontWeight=0x7f010009;
        public static final int progress_width=0x7f010000;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs=0x7f080000;
    }

    public static final class color {
        public static final int agree_toast_bg_color=0x7f0b0001;
        public static final int black=0x7f0b0003;
        public static final int blue=0x7f0b0004;
        public static final int button_bg=0x7f0b0005;
        public static final int button_pressed=0x7f0b0006;
        public static final int detect_success=0x7f0b0008;
        public static final int dialog_check_btn_color=0x7f0b0009;
        public static final int flash_bg_color=0x7f0b000a;
        public static final int gray=0x7f0b000b;
        public static final int gray1=0x7f0b000c;
        public static final int image_desc_textcolor=0x7f0b000d;
        public static final int image_desc_textcolor1=0x7f0b000e;
        public static final int load_bg=0x7f0b000f;
        public static final int notification_action_color_filter=0x7f0b0000;
        public static final int notification_icon_bg_color=0x7f0b0010;
        public static final int notification_material_background_media_default_color=0x7f0b0011;
        public static final int primary_text_default_material_dark=0x7f0b001b;
        public static final int progress=0x7f0b001c;
        public static final int red=0x7f0b001d;
        public static final int ripple_material_light=0x7f0b001e;
        public static final int secondary_text_default_material_dark=0x7f0b001f;
        public static final int secondary_text_default_material_light=0x7f0b0020;
        public static final int text_title_loading_page=0x7f0b0021;
        public static final int toast_bg_color=0x7f0b0022;
        public static final int white=0x7f0b0024;
    }

    public static final class dimen {
        public static final int agree_toast_height=0x7f090004;
        public static final int agree_toast_text_size=0x7f090005;
        public static final int agree_toast_width=0x7f090006;
        public static final int bottom_bar_height=0x7f090007;
        public static final int bottom_bar_textsize=0x7f090008;
        public static final int center_img_size=0x7f090009;
        public static final int check_box_size=0x7f09000a;
        public static final int compat_button_inset_horizontal_material=0x7f09000b;
        public static final int compat_button_inset_vertical_material=0x7f09000c;
        public static final int compat_button_padding_horizontal_material=0x7f09000d;
        public static final int compat_button_padding_vertical_material=0x7f09000e;
        public static final int compat_control_corner_material=0x7f09000f;
        public static final int detect_tips_text_size=0x7f090010;
        public static final int dialog_content_margin_top=0x7f090011;
        public static final int dialog_item_height=0x7f090012;
        public static final int dialog_line_margin_top=0x7f090013;
        public static final int dialog_text_size=0x7f090014;
        public static final int face_bg_height=0x7f090015;
        public static final int face_bg_margin=0x7f090016;
        public static final int face_bg_width=0x7f090017;
        public static final int go_back_bt_height=0x7f090018;
        public static final int go_back_bt_width=0x7f090019;
        public static final int image_desc_text_size=0x7f09001a;
        public static final int image_desc_text_size_middle=0x7f09001b;
        public static final int image_desc_text_size_small=0x7f09001c;
        public static final int load_img_height=0x7f09001d;
        public static final int load_img_width=0x7f09001e;
        public static final int notification_action_icon_size=0x7f09001f;
        public static final int notification_action_text_size=0x7f090020;
        public static final int notification_big_circle_margin=0x7f090021;
        public static final int notification_content_margin_start=0x7f090001;
        public static final int notification_large_icon_height=0x7f090022;
        public static final int notification_large_icon_width=0x7f090023;
        public static final int notification_main_column_padding_top=0x7f090002;
        public static final int notification_media_narrow_margin=0x7f090003;
        public static final int notification_right_icon_size=0x7f090024;
        public static final int notification_right_side_padding_top=0x7f090000;
        public static final int notification_small_icon_background_padding=0x7f090025;
        public static final int notification_small_icon_size_as_large=0x7f090026;
        public static final int notification_subtext_size=0x7f090027;
        public static final int notification_top_pad=0x7f090028;
        public static final int notification_top_pad_large_text=0x7f090029;
        public static final int progress_width=0x7f09002a;
        public static final int start_bt_height=0x7f09002b;
        public static final int start_bt_margin_bottom=0x7f09002c;
        public static final int start_bt_width=0x7f09002d;
        public static final int text_loading_page_title_size=0x7f09002e;
        public static final int text_margin_image=0x7f09002f;
        public static final int text_margin_text=0x7f090030;
        public static final int tips_text_size=0x7f090031;
        public static final int title_bar_height=0x7f090032;
        public static final int title_bar_textsize=0x7f090033;
        public static final int title_margin_top=0x7f090034;
        public static final int user_agree_margin_bottom=0x7f09003b;
        public static final int user_agree_text_margin_left=0x7f09003c;
        public static final int user_agree_text_size=0x7f09003d;
    }

    public static final class drawable {
        public static final int eye_close=0x7f02000a;
        public static final int eye_open=0x7f02000b;
        public static final int left_shadow=0x7f02001c;
        public static final int liveness_eye_open_closed=0x7f02001d;
        public static final int liveness_head_nod=0x7f02001e;
        public static final int liveness_head_shake=0x7f02001f;
        public static final int liveness_mouth_open_closed=0x7f020020;
        public static final int mouth_close=0x7f020039;
        public static final int mouth_open=0x7f02003a;
        public static final int nod_down=0x7f02003b;
        public static final int nod_up=0x7f02003c;
        public static final int notification_action_background=0x7f02003d;
        public static final int notification_bg=0x7f02003e;
        public static final int notification_bg_low=0x7f02003f;
        public static final int notification_bg_low_normal=0x7f020040;
        public static final int notification_bg_low_pressed=0x7f020041;
        public static final int notification_bg_normal=0x7f020042;
        public static final int notification_bg_normal_pressed=0x7f020043;
        public static final int notification_icon_background=0x7f020044;
        public static final int notification_template_icon_bg=0x7f020061;
        public static final int notification_template_icon_low_bg=0x7f020062;
        public static final int notification_tile_bg=0x7f020045;
        public static final int notify_panel_notification_icon_bg=0x7f020046;
        public static final int progress=0x7f02004b;
        public static final int progress_circle_shape=0x7f02004c;
        public static final int selector_checkbox=0x7f02004f;
        public static final int selector_start_button=0x7f020050;
        public static final int shakehead_left=0x7f020051;
        public static final int shakehead_right=0x7f020052;
        public static final int shape_agreement_toast_bg=0x7f020053;
        public static final int shape_dialog_bg=0x7f020054;
        public static final int shape_start_button_disable=0x7f020055;
        public static final int shape_start_button_enable=0x7f020056;
        public static final int shape_start_button_pressed=0x7f020057;
        public static final int shape_toast_bg=0x7f020058;
        public static final int toast_bg=0x7f02005c;
    }

    public static final class id {
        public static final int action0=0x7f0c00b9;
        public static final int action_container=0x7f0c00b6;
        public static final int action_divider=0x7f0c00bd;
        public static final int action_image=0x7f0c00b7;
        public static final int action_text=0x7f0c00b8;
        public static final int actions=0x7f0c00c7;
        public static final int async=0x7f0c0008;
        public static final int begin_detect=0x7f0c007d;
        public static final int blocking=0x7f0c0009;
        public static final int bn_grant=0x7f0c0079;
        public static final int bottombar=0x7f0c0030;
        public static final int cancel_action=0x7f0c00ba;
        public static final int cb_user_agreement=0x7f0c0080;
        public static final int chronometer=0x7f0c00c2;
        public static final int end_padder=0x7f0c00c9;
        public static final int et_sign=0x7f0c0078;
        public static final int forever=0x7f0c000a;
        public static final int fragment_grant=0x7f0c0077;
        public static final int icon=0x7f0c00c4;
        public static final int icon_group=0x7f0c00c8;
        public static final int image=0x7f0c007c;
        public static final int image_animation=0x7f0c002e;
        public static final int img_bar_left=0x7f0c001b;
        public static final int info=0x7f0c00c3;
        public static final int italic=0x7f0c000b;
        public static final int iv_power=0x7f0c0019;
        public static final int line=0x7f0c006f;
        public static final int line1=0x7f0c0001;
        public static final int line3=0x7f0c0002;
        public static final int linearlayout_agreement=0x7f0c007e;
        public static final int linearlayout_checkbox_hot_area=0x7f0c007f;
        public static final int liveness_layout_cameraView=0x7f0c002c;
        public static final int liveness_layout_textureview=0x7f0c002b;
        public static final int livess_layout_coverview=0x7f0c002d;
        public static final int ll_bar_left=0x7f0c001a;
        public static final int ll_detect_close=0x7f0c0031;
        public static final int main=0x7f0c007a;
        public static final int media_actions=0x7f0c00bc;
        public static final int normal=0x7f0c000c;
        public static final int notification_background=0x7f0c00c5;
        public static final int notification_main_column=0x7f0c00bf;
        public static final int notification_main_column_container=0x7f0c00be;
        public static final int pb_megvii_load=0x7f0c00f2;
        public static final int right_icon=0x7f0c00c6;
        public static final int right_side=0x7f0c00c0;
        public static final int rl_mask=0x7f0c00ee;
        public static final int rl_title_bar=0x7f0c00ef;
        public static final int status_bar_latest_event_content=0x7f0c00bb;
        public static final int text=0x7f0c0004;
        public static final int text0=0x7f0c007b;
        public static final int text2=0x7f0c0005;
        public static final int time=0x7f0c00c1;
        public static final int title=0x7f0c0006;
        public static final int title_bar=0x7f0c002f;
        public static final int title_bar_left=0x7f0c00f0;
        public static final int toast_tv=0x7f0c0082;
        public static final int tv_agreement_toast=0x7f0c0018;
        public static final int tv_bar_title=0x7f0c001c;
        public static final int tv_exit_confirm=0x7f0c0072;
        public static final int tv_megvii_dialog_title=0x7f0c006e;
        public static final int tv_megvii_exit=0x7f0c0070;
        public static final int tv_megvii_retry=0x7f0c0071;
        public static final int tv_tips_text=0x7f0c00f1;
        public static final int tv_user_agreement=0x7f0c0081;
        public static final int web_agreement=0x7f0c00ed;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha=0x7f0d0000;
        public static final int status_bar_notification_info_maxnum=0x7f0d0001;
    }

    public static final class layout {
        public static final int agreement_toast=0x7f040001;
        public static final int bar_bottom=0x7f040002;
        public static final int bar_title=0x7f040003;
        public static final int camera_preview=0x7f040005;
        public static final int dialog_check_result=0x7f04001a;
        public static final int dialog_exit=0x7f04001b;
        public static final int fragment_grant=0x7f04001d;
        public static final int grant_activity=0x7f04001e;
        public static final int idcard_toast=0x7f04001f;
        public static final int loading_activity=0x7f040021;
        public static final int notification_action=0x7f04002c;
        public static final int notification_action_tombstone=0x7f04002d;
        public static final int notification_media_action=0x7f04002e;
        public static final int notification_media_cancel_action=0x7f04002f;
        public static final int notification_template_big_media=0x7f040030;
        public static final int notification_template_big_media_custom=0x7f040031;
        public static final int notification_template_big_media_narrow=0x7f040032;
        public static final int notification_template_big_media_narrow_custom=0x7f040033;
        public static final int notification_template_custom_big=0x7f040034;
        public static final int notification_template_icon_group=0x7f040035;
        public static final int notification_template_lines_media=0x7f040036;
        public static final int notification_template_media=0x7f040037;
        public static final int notification_template_media_custom=0x7f040038;
        public static final int notification_template_part_chronometer=0x7f040039;
        public static final int notification_template_part_time=0x7f04003a;
        public static final int toast_agreement=0x7f04004a;
        public static final int user_agreement=0x7f04004c;
        public static final int video_fmp_activity=0x7f04004d;
    }

    public static final class mipmap {
        public static final int checked=0x7f030000;
        public static final int ic_close=0x7f030001;
        public static final int ic_return=0x7f030002;
        public static final int image=0x7f030003;
        public static final int poweredby=0x7f030007;
        public static final int unchecked=0x7f030008;
    }

    public static final class raw {
        public static final int meg_action=0x7f060000;
        public static final int meg_facelandmark=0x7f060001;
        public static final int meg_facerect=0x7f060002;
        public static final int meglive_eye_blink_m4a=0x7f060003;
        public static final int meglive_mouth_open_m4a=0x7f060004;
        public static final int meglive_pitch_down_m4a=0x7f060005;
        public static final int meglive_well_done_m4a=0x7f060006;
        public static final int meglive_yaw_m4a=0x7f060007;
    }

    public static final class string {
        public static final int agree_toast_text=0x7f070001;
        public static final int app_name=0x7f070002;
        public static final int camera_open_failed=0x7f070004;
        public static final int check_again=0x7f070008;
        public static final int check_end=0x7f070009;
        public static final int check_fail=0x7f07000a;
        public static final int check_success=0x7f07000b;
        public static final int detect_title_text=0x7f07000d;
        public static final int remind_action_live_action_type_0=0x7f070022;
        public static final int remind_action_live_action_type_1=0x7f070023;
        public static final int remind_action_live_action_type_2=0x7f070024;
        public static final int remind_action_live_action_type_3=0x7f070025;
        public static final int remind_action_live_action_type_4=0x7f070026;
        public static final int remind_action_live_action_type_5=0x7f070027;
        public static final int remind_action_live_action_type_6=0x7f070028;
        public static final int remind_action_live_action_type_7=0x7f070029;
        public static final int remind_action_live_action_type_8=0x7f07002a;
        public static final int remind_flash_live_action_0=0x7f07002b;
        public static final int remind_flash_live_action_1=0x7f07002c;
        public static final int remind_flash_live_action_2=0x7f07002d;
        public static final int remind_flash_live_action_3=0x7f07002e;
        public static final int remind_live_look_mirrot_alignment_0=0x7f07002f;
        public static final int remind_live_look_mirrot_alignment_1=0x7f070030;
        public static final int remind_live_look_mirrot_alignment_10=0x7f070031;
        public static final int remind_live_look_mirrot_alignment_11=0x7f070032;
        public static final int remind_live_look_mirrot_alignment_12=0x7f070033;
        public static final int remind_live_look_mirrot_alignment_13=0x7f070034;
        public static final int remind_live_look_mirrot_alignment_2=0x7f070035;
        public static final int remind_live_look_mirrot_alignment_3=0x7f070036;
        public static final int remind_live_look_mirrot_alignment_4=0x7f070037;
        public static final int remind_live_look_mirrot_alignment_5=0x7f070038;
        public static final int remind_live_look_mirrot_alignment_6=0x7f070039;
        public static final int remind_live_look_mirrot_alignment_7=0x7f07003a;
        public static final int remind_live_look_mirrot_alignment_8=0x7f07003b;
        public static final int remind_live_look_mirrot_alignment_9=0x7f07003c;
        public static final int status_bar_notification_info_overflow=0x7f070000;
        public static final int title_no_source=0x7f070044;
        public static final int title_source=0x7f070045;
        public static final int user_agreement=0x7f070046;
    }

    public static final class style {
        public static final int DarkActionBar_Slide=0x7f0a000c;
        public static final int DarkActionBar_Slide_Animation=0x7f0a000d;
        public static final int TextAppearance_Compat_Notification=0x7f0a0001;
        public static final int TextAppearance_Compat_Notification_Info=0x7f0a0002;
        public static final int TextAppearance_Compat_Notification_Info_Media=0x7f0a0003;
        public static final int TextAppearance_Compat_Notification_Line2=0x7f0a000e;
        public static final int TextAppearance_Compat_Notification_Line2_Media=0x7f0a000f;
        public static final int TextAppearance_Compat_Notification_Media=0x7f0a0004;
        public static final int TextAppearance_Compat_Notification_Time=0x7f0a0005;
        public static final int TextAppearance_Compat_Notification_Time_Media=0x7f0a0006;
        public static final int TextAppearance_Compat_Notification_Title=0x7f0a0007;
        public static final int TextAppearance_Compat_Notification_Title_Media=0x7f0a0008;
        public static final int Widget_Compat_NotificationActionContainer=0x7f0a0009;
        public static final int Widget_Compat_NotificationActionText=0x7f0a000a;
        public static final int mProgress_circle=0x7f0a0013;
        public static final int sdkTheme=0x7f0a0000;
    }

    public static final class styleable {
        public static final int CoverView_progress_width=0;
        public static final int[] CoverView={
            0x7f010000
        };
        public static final int[] FontFamily={
            0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
            0x7f010005, 0x7f010006
        };
        public static final int[] FontFamilyFont={
            0x7f010007, 0x7f010008, 0x7f010009
        };
        public static final int FontFamilyFont_font=1;
        public static final int FontFamilyFont_fontStyle=0;
        public static final int FontFamilyFont_fontWeight=2;
        public static final int FontFamily_fontProviderAuthority=0;
        public static final int FontFamily_fontProviderCerts=3;
        public static final int FontFamily_fontProviderFetchStrategy=4;
        public static final int FontFamily_fontProviderFetchTimeout=5;
        public static final int FontFamily_fontProviderPackage=1;
        public static final int FontFamily_fontProviderQuery=2;
    }
}

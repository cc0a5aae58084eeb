package com.valratix.uzmodules;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int payment_dialog_payview_in=0x7f050008;
        public static final int payment_dialog_payview_out=0x7f050009;
    }
    public static final class color {
        public static final int payment_alipay=0x7f0b0013;
        public static final int payment_black=0x7f0b0014;
        public static final int payment_gray_e5=0x7f0b0015;
        public static final int payment_gray_gb=0x7f0b0016;
        public static final int payment_grayc4=0x7f0b0017;
        public static final int payment_graye3=0x7f0b0018;
        public static final int payment_grayf9=0x7f0b0019;
        public static final int payment_white=0x7f0b001a;
    }
    public static final class drawable {
        public static final int paydialog_payview_btn_selector=0x7f020049;
        public static final int paydialog_payview_stroke_gray_shape=0x7f02004a;
    }
    public static final class id {
        public static final int btNumber=0x7f0c00cc;
        public static final int gv_pass=0x7f0c00d6;
        public static final int iv_close=0x7f0c00cd;
        public static final int pay_View=0x7f0c00cb;
        public static final int tv_forget=0x7f0c00d5;
        public static final int tv_pass1=0x7f0c00cf;
        public static final int tv_pass2=0x7f0c00d0;
        public static final int tv_pass3=0x7f0c00d1;
        public static final int tv_pass4=0x7f0c00d2;
        public static final int tv_pass5=0x7f0c00d3;
        public static final int tv_pass6=0x7f0c00d4;
        public static final int tv_passText=0x7f0c00ce;
    }
    public static final class layout {
        public static final int payment_view_paypass_dialog=0x7f04003c;
        public static final int payment_view_paypass_gridview_item=0x7f04003d;
        public static final int payment_view_paypass_layout=0x7f04003e;
    }
    public static final class mipmap {
        public static final int payment_ic_pay_close=0x7f030004;
        public static final int payment_ic_pay_del0=0x7f030005;
        public static final int payment_ic_pay_del1=0x7f030006;
    }
    public static final class string {
        public static final int app_name=0x7f070002;
        public static final int paydialog_close=0x7f070016;
        public static final int paydialog_delete=0x7f070017;
        public static final int paydialog_forgetpassword=0x7f070018;
        public static final int paymentdialog_title=0x7f070019;
    }
    public static final class style {

        public static final int payment_dialogOpenAnimation=0x7f0a0014;
        public static final int payment_pay_theme=0x7f0a0015;
    }
}

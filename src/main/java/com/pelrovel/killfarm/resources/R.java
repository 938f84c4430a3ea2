package com.pelrovel.killfarm.resources;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f0d002a;
    }

    public static final class style {
        private style() {
        }

        public static final int AppBaseTheme = 0x7f0e0006;
        public static final int AppTheme = 0x7f0e0007;
    }

    public static final class xml {
        private xml() {
        }

        public static final int file_paths = 0x7f100004;
        public static final int gdt_file_path = 0x7f100005;
        public static final int mtg_provider_paths = 0x7f100007;
        public static final int my_file_path = 0x7f100008;
        public static final int network_security_config = 0x7f100009;
    }

    public static final class id {
        private id() {
        }

        public static final int app_logo = 0x7f080068;
        public static final int banner_container = 0x7f08006b;
        public static final int feed_large_img_btn = 0x7f080094;
        public static final int feed_large_img_description = 0x7f080095;
        public static final int feed_large_img_title = 0x7f080096;
        public static final int feed_large_imgview = 0x7f080097;
        public static final int gdt_feed_large_img_btn = 0x7f08009e;
        public static final int gdt_feed_large_img_description = 0x7f08009f;
        public static final int gdt_feed_large_img_title = 0x7f0800a0;
        public static final int gdt_feed_large_imgview = 0x7f0800a1;
        public static final int gdt_game_start = 0x7f0800a2;
        public static final int gdt_native_ad_container = 0x7f0800a3;
        public static final int gdt_native_ad_linear_container = 0x7f0800a4;
        public static final int iv_listitem_express = 0x7f0800b2;
        public static final int logo_area = 0x7f080180;
        public static final int lv_dislike_custom = 0x7f080181;
        public static final int splash_ad_container = 0x7f0801c1;
        public static final int splash_ad_skip = 0x7f0801c2;
        public static final int splash_container = 0x7f0801c3;
        public static final int toolBar = 0x7f0801e0;
        public static final int tt_game_start = 0x7f08023b;
        public static final int wd_surfaceViewForVideo = 0x7f0802cf;
        public static final int wd_videoJump = 0x7f0802d0;
        public static final int wd_videoView = 0x7f0802d1;
        public static final int webView = 0x7f0802d2;
        public static final int webViewback = 0x7f0802d3;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int ic_jump = 0x7f0700a3;
        public static final int ic_launcher = 0x7f0700a4;
        public static final int shape_feed_creative_bt = 0x7f07010d;
        public static final int webview_tb_back = 0x7f070197;
        public static final int webview_toolbar = 0x7f070198;
        public static final int yw_1222_0335_mwua = 0x7f070199;
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_banner = 0x7f0b001c;
        public static final int activity_splash = 0x7f0b001d;
        public static final int dlg_dislike_custom = 0x7f0b003b;
        public static final int feed_ad_custom = 0x7f0b003c;
        public static final int gdt_feed_ad_custom = 0x7f0b003d;
        public static final int listitem_ad_native_express = 0x7f0b007a;
        public static final int splash_ad_show = 0x7f0b0087;
        public static final int wd_buildin_webview = 0x7f0b00cd;
        public static final int wd_playvideo = 0x7f0b00ce;
    }
}

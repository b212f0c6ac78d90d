package com.lz.lzadutis;

public final class R {
  private R() {}

  public static final class drawable {
    public static final int bg_kp_click_tips=2131165285;
    public static final int bg_kp_djs=2131165286;
    public static final int bg_kp_logo=2131165287;
    public static final int ttdownloader_icon_download=2131165385;
    public static final int lz_appdownloader_action_bg=2131165322;
    public static final int lz_appdownloader_download_progress_bar_horizontal_new=2131165323;
    public static final int progress_ad_loading=2131165344;
    public static final int shape_ad_loading=2131165356;
    private drawable() {}
  }

  public static final class id {
    public static final int pb_load=2131231100;
    public static final int fl_ad_kp=2131230847;
    public static final int fl_click_tip=2131230853;
    public static final int fl_container=2131230854;
    public static final int iv_hand=2131230942;
    public static final int iv_kp=2131230955;
    public static final int iv_qq=2131230967;
    public static final int ll_djs=2131231020;
    public static final int tt_appdownloader_icon=2131231213;
    public static final int tt_appdownloader_action=2131231203;
    public static final int tt_appdownloader_desc=2131231204;
    public static final int tt_appdownloader_download_progress_new=2131231206;
    public static final int tt_appdownloader_download_size=2131231207;
    public static final int tt_appdownloader_download_status=2131231208;
    public static final int tt_appdownloader_download_success=2131231209;
    public static final int tt_appdownloader_download_success_size=2131231210;
    public static final int tt_appdownloader_download_success_status=2131231211;
    public static final int tt_appdownloader_download_text=2131231212;
    public static final int tt_appdownloader_root=2131231214;
    public static final int tv_click_tip=2131231238;
    public static final int tv_djs=2131231257;
    public static final int tv_load_dialog=2131231283;
    public static final int web_float=2131231383;
    private id() {}
  }

  public static final class layout {
    public static final int activity_reward_video=2131361831;
    public static final int dialog_ad_loading=2131361836;
    public static final int view_kp=2131361886;
    public static final int view_lzad_download_notify=2131361888;
    private layout() {}
  }

  public static final class mipmap {
    public static final int hand_click_kp=2131427356;
    public static final int qq_kp_click=2131427459;
    private mipmap() {}
  }

  public static final class string {
    public static final int default_filedownloader_notification_content=2131558443;
    public static final int default_filedownloader_notification_title=2131558444;
    private string() {}
  }

  public static final class color {
    public static final int transparent=2131034214;
    private color() {}
  }

  public static final class style {
    public static final int lz_appdownloader_style_progress_bar_new=2131624308;
    public static final int adLoadingDialog=2131624302;
    private style() {}
  }
}

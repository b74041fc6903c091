package com.umeng.message.push;

public final class R {
  private R() {}

  public static final class drawable {
    public static final int umeng_union_close = 0x7f080427;
    public static final int umeng_union_close2 = 0x7f080428;
    public static final int umeng_union_floating_admark = 0x7f080429;
    public static final int umeng_union_floating_close = 0x7f08042a;
    public static final int umeng_union_mark = 0x7f08042b;
    public static final int umeng_union_mark2 = 0x7f08042c;

    private drawable() {}
  }

  public static final class id {
    public static final int notification_bar_image = 0x7f0904cf;
    public static final int u_push_notification_banner_image = 0x7f090754;
    public static final int u_push_notification_content = 0x7f090755;
    public static final int u_push_notification_icon = 0x7f090756;
    public static final int u_push_notification_title = 0x7f090757;
    public static final int u_push_notification_top = 0x7f090758;
    public static final int umeng_ad_close = 0x7f090759;
    public static final int umeng_ad_floataction_layout = 0x7f09075a;
    public static final int umeng_ad_img = 0x7f09075b;
    public static final int umeng_ad_mark = 0x7f09075c;

    private id() {}
  }

  public static final class layout {
    public static final int umeng_floataction_layout = 0x7f0c0203;
    public static final int upush_bar_image_notification = 0x7f0c0204;
    public static final int upush_notification_banner = 0x7f0c0205;

    private layout() {}
  }

  public static final class string {
    public static final int app_name = 0x7f100024;

    private string() {}
  }
}

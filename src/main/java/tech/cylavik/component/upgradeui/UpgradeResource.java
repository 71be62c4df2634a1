/*
 * Fixed integer resource ids for layouts, views and drawables, grouped into nested classes by
 * resource type. UpgradeDialog passes the Layout value to the inflater and the Id values to
 * findViewById. These constants must name real resources in the app's resource table. Otherwise
 * inflation throws, or lookups return null and the dialog's view casts or field uses fail.
 */
package tech.cylavik.component.upgradeui;

public final class UpgradeResource {


  /**
   * Layout resource ids. UpgradeDialog inflates com_upgrade_dialog_confirm_view as its whole
   * content view.
   */
  public static final class Layout {
    public static final int com_upgrade_dialog_confirm_view = 0x7f040033;
    public static final int com_upgrade_dialog_progress_view = 0x7f040034;
    public static final int com_upgrade_notification_view = 0x7f040035;
  }


  /**
   * View ids. UpgradeDialog looks up tv_title, tv_content, cb_disable_tip,
   * layout_dialog_container, both button containers and their label ids in the confirm layout.
   */
  public static final class Id {
    public static final int tv_title = 0x7f0f00c8;           // 标题
    public static final int tv_content = 0x7f0f00fc;
    public static final int cb_disable_tip = 0x7f0f00fd;     // 不再提示
    public static final int layout_dialog_container = 0x7f0f00fe;
    /**
     * Click handlers attach to cancel_button and ok_button, while text and styling go to
     * tv_cancel_btn and tv_ok_btn inside them.
     */
    public static final int cancel_button = 0x7f0f00ff;
    public static final int tv_cancel_btn = 0x7f0f0100;
    public static final int ok_button = 0x7f0f0101;
    public static final int tv_ok_btn = 0x7f0f0102;
    public static final int ll_progress_view = 0x7f0f0103;   // 更新中layout
    public static final int pb_progress_bar = 0x7f0f0104;
    public static final int tv_size = 0x7f0f0105;
    public static final int tv_speed = 0x7f0f0106;
    public static final int ll_buttons_view = 0x7f0f0107;
    public static final int iv_pause = 0x7f0f0108;
    public static final int iv_cancel = 0x7f0f0109;
    public static final int icon_view = 0x7f0f010a;
    public static final int name_view = 0x7f0f010b;
    public static final int progress_view = 0x7f0f010c;
    public static final int size_view = 0x7f0f010d;
    public static final int percent_view = 0x7f0f010e;
    public static final int speed_view = 0x7f0f010f;
  }


  /**
   * Drawable resource ids. As plain ints, any of them can be passed to setTitleBackground or
   * setButtonBackground, which skip only 0.
   */
  public static final class Drawable {
    // 图标
    public static final int com_upgrade_app_icon = 0x7f020092;
    public static final int com_upgrade_app_icon2 = 0x7f020093;
    public static final int com_upgrade_dialog_bg = 0x7f020094;
    public static final int com_upgrade_dialog_checkbox_focus = 0x7f020095;
    public static final int com_upgrade_dialog_checkbox_normal = 0x7f020096;
    public static final int com_upgrade_dialog_checkbox_sel = 0x7f020097;
    public static final int com_upgrade_dialog_progress = 0x7f020098;
    public static final int com_upgrade_dialog_progress_bg = 0x7f020099;
    public static final int com_upgrade_dialog_progress_sel = 0x7f02009a;
    public static final int com_upgrade_notification_btn_focus = 0x7f02009b;
    public static final int com_upgrade_notification_btn_normal = 0x7f02009c;
    public static final int com_upgrade_notification_btn_sel = 0x7f02009d;
    public static final int com_upgrade_notification_cancel = 0x7f02009e;
    public static final int com_upgrade_notification_pause = 0x7f02009f;
    public static final int com_upgrade_notification_progress = 0x7f0200a0;
    public static final int com_upgrade_notification_progress_bg = 0x7f0200a1;
    public static final int com_upgrade_notification_progress_sel = 0x7f0200a2;
  }
}

/*
 * Shows the settings screen: the account name, a fixed version label, an auto-upload switch, and
 * entries for upgrade check, password change and logout. It needs no presenter. The switch starts
 * from the current config and writes each change to SharedPrefs under "auto_upload". Logout asks
 * for confirmation first, then drops the user's data and push registration and restarts at the
 * login screen in a fresh task.
 */
package com.cylavik.power.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylavik.power.R;
import com.cylavik.power.app.MyApplication;
import com.cylavik.power.base.BaseFragment2;
import com.cylavik.power.base.BasePresenter;
import com.cylavik.power.model.local.prefs.SharedPrefs;
import com.cylavik.power.ui.activity.ChangePassowrdActivity;
import com.cylavik.power.ui.activity.LoginActivity;
import com.cylavik.power.utils.ConfigManager;
import com.cylavik.power.utils.PowerUtils;
import com.suke.widget.SwitchButton;

import tech.cylavik.component.push.PushManager;

public class MoreFragment extends BaseFragment2 {

    @BindView(R.id.viewPhone)
    TextView viewPhone;
    @BindView(R.id.viewImageSwitch)
    SwitchButton viewImageSwitch;
    @BindView(R.id.right_icon_change_password)
    ImageView rightIconChangePassword;
    @BindView(R.id.viewChangePsw)
    RelativeLayout viewChangePsw;
    @BindView(R.id.viewLogout)
    TextView viewLogout;
    @BindView(R.id.viewUpgradeVersion)
    TextView viewUpgradeVersion;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_more2;
    }

    @Override
    protected BasePresenter createPresenter() {
        // Returning null means this fragment has no presenter.
        return null;
    }

    @Override
    protected void initView() {
        showUserInfo();
        // The switch turns auto-upload of saved photos on or off (read by AppConfig.isUploadEnabled).
        viewImageSwitch.setChecked(ConfigManager.getInstance().getConfig().isUploadEnabled());
        viewImageSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                SharedPrefs.put("auto_upload", isChecked);
            }
        });
    }

    private void showUserInfo() {
        // viewPhone shows the account's name, not a phone number.
        viewPhone.setText(MyApplication.getUserInfo().getAccount().getName());
        // The version text is a fixed string here, not read from the installed package.
        viewUpgradeVersion.setText("1.6.0.3");
    }


    /**
     * viewImageSwitch is bound to this handler too, but SwitchButton ignores click listeners: its
     * taps reach the listener set in initView.
     */
    @OnClick({R.id.upgrade_version, R.id.viewChangePsw, R.id.viewLogout,R.id.viewImageSwitch})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.upgrade_version:
                PowerUtils.getInstance().checkUpgrade(getActivity());
                break;
            case R.id.viewChangePsw:
                openActivity(ChangePassowrdActivity.class, false);
                break;
            case R.id.viewLogout:
                showLogoutDialog();
                break;
            // The switch's id has no case of its own and ends here, so a click on it does nothing
            // in this method.
            default:
                break;
        }
    }

    private void showLogoutDialog() {
        PowerUtils.getInstance().showConfirmDialog(getActivity(), getString(R.string.logout_msg), getString(R.string.logout_sure), getString(R.string.logout_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // User info is cleared and push is unregistered before the login screen starts, so
                // nothing from the old session is left for it.
                MyApplication.clearUserInfo();
                PushManager.getInstance().unregisterDefault();
                //返回登录页面
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                // NEW_TASK with CLEAR_TASK removes the current activities, so back from the login
                // screen cannot return to this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getActivity().startActivity(intent);
            }
        }, null);
    }


}

/*
 * Collects an old password, a new one and its confirmation, checks them locally and, when they
 * pass, hands a request body to the presenter created for this screen. A tap on the confirm button
 * runs validation, builds the body and calls the presenter. The presenter answers through the
 * MessageView methods: a message closes the screen, and one specific error text opens a dialog
 * that offers a call to a support line. That call path checks the phone permission first and, if
 * it is missing, asks for it with request code 1 and resumes in the permission callback.
 */
package com.cylavik.power.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylavik.power.R;
import com.cylavik.power.base.BaseActivity2;
import com.cylavik.power.base.BasePresenter;
import com.cylavik.power.view.MessageView;
import com.cylavik.power.model.http.RequestParams2;
import com.cylavik.power.presenter.ChangePasswordPresenter;
import com.cylavik.power.utils.PowerUtils;
import com.cylavik.power.utils.ToastUtil;

import okhttp3.RequestBody;

public class ChangePassowrdActivity extends BaseActivity2 implements MessageView{

    @BindView(R.id.toolbar_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.bar_shadow)
    View barShadow;
    @BindView(R.id.title_container)
    LinearLayout titleContainer;
    @BindView(R.id.old_password_edit)
    EditText oldEdit;
    @BindView(R.id.old_password_container)
    RelativeLayout oldPasswordContainer;
    @BindView(R.id.new_password_edit)
    EditText newEdit;
    @BindView(R.id.confirm_password_edit)
    EditText confirmEdit;
    @BindView(R.id.conirm_password_container)
    RelativeLayout conirmPasswordContainer;
    @BindView(R.id.ok_btn)
    LinearLayout okBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_password;
    }

    /**
     * Kept separate from createPresenter so the exact type is known. submitChange casts the
     * inherited presenter back to this type, so the two must stay in step.
     */
    protected ChangePasswordPresenter newPresenter() {
        return new ChangePasswordPresenter(this);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initView() {
        initTitleBar();
    }

    private void initTitleBar() {
        tvTitle.setText(getString(R.string.change_password));
        tvTitle.setTextColor(getResources().getColor(R.color.actionbar_text_color));
        mToolbar.setNavigationIcon(R.drawable.actionbar_back);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The generated binding routes both the toolbar and the confirm button here. A toolbar tap
     * closes the screen without sending anything.
     */
    @OnClick({R.id.toolbar, R.id.ok_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar:
                finish();
                break;
            case R.id.ok_btn:
                submitChange();
                break;
        }
    }

    /**
     * Reads the three fields at click time and calls the presenter only when validation returns
     * true. A failed check has already shown its own toast.
     */
    private void submitChange() {
        String oldpw = oldEdit.getText().toString();
        String newpw = newEdit.getText().toString();
        String confirmpw = confirmEdit.getText().toString();
        boolean isValidate = validatePasswords(oldpw, newpw, confirmpw);
        // The cast below holds because createPresenter returned a ChangePasswordPresenter.
        if(isValidate){
            ((ChangePasswordPresenter)presenter).changePassword(buildRequestBody(oldpw, newpw));
        }
    }

    /**
     * Only the old and new passwords are sent, under the keys old_password and new_password. The
     * confirmation is checked locally and is not part of the body.
     */
    private RequestBody buildRequestBody(String oldpw, String newpw) {
        return RequestParams2.create()
                .putString("old_password", oldpw)
                .putString("new_password", newpw)
                .toRequestBody();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows exactly one toast:
     * empty old, empty new, empty confirmation, new length outside 6 to 12 inclusive, then
     * mismatch. For example, a new password "abc12" with the same confirmation fails on length
     * (5), while "abcdef" confirmed as "abcdeg" passes the length check and fails the match. The
     * old password's length is never checked.
     */
    public boolean validatePasswords(String oldPassword, String newPassword,
            String confirmPassword) {
        boolean canSubmit = false;
        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtil.showCenterToast(this,getString(R.string.old_password_isnull));
        } else if (TextUtils.isEmpty(newPassword)) {
            ToastUtil.showCenterToast(this,getString(R.string.new_password_isnull));
        } else if (TextUtils.isEmpty(confirmPassword)) {
            ToastUtil.showCenterToast(this,getString(R.string.confirm_confirmpsPassword_isnull));
        } else if (!(newPassword.length() >= 6 && newPassword.length() <= 12)) {
            ToastUtil.showCenterToast(this,getString(R.string.new_password_length_error));
        } else if (!newPassword.equals(confirmPassword)) {
            ToastUtil.showCenterToast(this,getString(R.string.confirm_passoword_equals_err));
        } else {
            canSubmit = true;
        }
        return canSubmit;
    }

    /**
     * Any message the presenter reports here is treated as success: a fixed text is shown and the
     * screen closes.
     */
    @Override
    public void showToast(String content) {
        ToastUtil.showCenterToast(this,"修改登录密码成功");
        finish();
    }

    @Override
    public void showError(String error) {
        // The base error handling always runs first; the dialog is only an extra step.
        super.showError(error);
        showServiceDialog(error);
    }

    private void showServiceDialog(String error) {
        // Only an exact match with this one fixed network message opens the dialog. Any other
        // error gets just the base handling.
        if ("网络貌似出问题了，请您检查网络".equals(error)) {
            PowerUtils.getInstance().showConfirmDialog(this, "修改密码失败, 请您拨打\n客服电话 010-55501234", null, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming the dialog starts the dial flow, which first passes through the
                    // permission check.
                    checkCallPermission();
                }
            }, null);
        }
    }

    /**
     * Request code 1 must match the case handled in onRequestPermissionsResult, which resumes the
     * call once the user grants the permission.
     */
    private void checkCallPermission() {

        // Check if the CALL_PHONE permission has been granted
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {

            // 未获得Call Phone权限，发起申请
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    1);
        } else {
            callServicePhone();
        }

    }

    private void callServicePhone() {
        try {
            // ACTION_DIAL opens the dialer with the number filled in. A SecurityException from
            // starting it is caught and printed, so the screen stays open.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "010-55501234"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // An empty grantResults array, which Android delivers when the request is interrupted,
            // falls into the denied branch and shows a toast.
            case 1: {
                //用户授权拨打电话
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callServicePhone();
                } else {
                    // Permission Denied
                    ToastUtil.showCenterToast(this, "权限被拒绝");
                }
                return;
            }
        }
    }
}

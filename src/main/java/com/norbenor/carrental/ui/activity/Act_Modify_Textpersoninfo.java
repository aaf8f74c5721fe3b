package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbenor.carrental.R;
import com.norbenor.carrental.network.BaseEntity;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.utils.AccountManager;

import java.util.HashMap;

public class Act_Modify_Textpersoninfo extends BaseActivity {
    private String modifyType = "";
    private String oldString = "";
    private EditText editText;
    private TextView tipstextview;
    private ImageView returnbtn;
    private TextView titlebar;
    private TextView titleright;
    private LoadingDialog dialog;
    /**
     * 修改昵称
     */
    private static final String MODIFYNICKNAME = "nickname";
    /**
     * 修改邮箱
     */
    private static final String MODIFYEMAIL = "email";


    private void initViews() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // When extras exist they must hold "modifytype", because the switches below throw
            // NullPointerException on a null String.
            modifyType = bundle.getString("modifytype");
            oldString = bundle.getString("oldstring");
        }
        dialog = new LoadingDialog(this);
        returnbtn = (ImageView) findViewById(R.id.top_title_back);
        titlebar = (TextView) findViewById(R.id.top_title_title);
        titleright = (TextView) findViewById(R.id.top_title_right);
        titleright.setVisibility(View.VISIBLE);
        titleright.setText("保存");
        editText = (EditText) findViewById(R.id.textpersoninfo_edit);
        tipstextview = (TextView) findViewById(R.id.textpersoninfo_tipstv);
        // Prefilling with the old value means saving without edits takes the finish-only branch.
        editText.setText(oldString);
        switch (modifyType) {
            case MODIFYNICKNAME: {
                titlebar.setText("修改昵称");
                tipstextview.setText("昵称可使用4~15位中英文、数字(不可为纯数字)");
                editText.setHint("请输入昵称");
                break;
            }
            case MODIFYEMAIL: {
                titlebar.setText("修改邮箱");
                tipstextview.setText("邮箱格式必须是标准格式");
                editText.setHint("请输入邮箱");
                break;
            }
        }
    }

    private void submitModifytext() {
        HashMap<String, String> modifyparam = new HashMap<>();
        modifyparam.put("userId", AccountManager.getInstance().getUserId());
        switch (modifyType) {
            case MODIFYNICKNAME: {
                // Trimming changes nothing for input that got this far, since neither pattern
                // accepts whitespace.
                modifyparam.put("nickName", editText.getText().toString().trim());
                break;
            }
            case MODIFYEMAIL: {
                modifyparam.put("email", editText.getText().toString().trim());
                break;
            }
        }
        // On failure the toast shows the server message and the screen stays open for another try.
        HttpRequestManager.postRequest("http://203.0.113.10/account/info", modifyparam, new NetWorkCallBack<BaseEntity>(BaseEntity.class) {
            @Override
            public Dialog getDialog() {
                return dialog;
            }

            @Override
            public void doFailure(int failType, String errorcode, String message) {
                Log.w("bbbbModifyTextparam", "Failed");
                Toast.makeText(Act_Modify_Textpersoninfo.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void doSuccess(BaseEntity result) {
                Log.w("bbbbbModifyTextparam", "success");
                finish();
            }
        });
    }

    private boolean isRightNickName(String nickname) {
        // For example, "abc1" passes, "12345" fails the all-digits check, "abc" is too short and
        // "ab_cd" fails the character class.
        return !nickname.matches("\\d+") && nickname.matches("[\\u4e00-\\u9fa5a-zA-Z0-9]{4,15}");
    }

    private boolean isRightEmail(String emailString) {
        return emailString.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_textpersoninfo_layout);
        initViews();
    }

    /**
     * Checks run in order: empty text, then format, then whether the value changed; only the last
     * step may send a request.
     */
    public void onTitleRightClick(View v) {
        String modifystr = editText.getText().toString();
        switch (modifyType) {
            case MODIFYNICKNAME: {
                if (!TextUtils.isEmpty(modifystr)) {
                    if (isRightNickName(modifystr)) {
                        // The comparison is exact, so re-entering the same value closes the screen
                        // without a request.
                        if (!modifystr.equals(oldString)) {
                            //保存，发起修改昵称网络请求
                            submitModifytext();
                        } else {
                            finish();
                        }
                    } else {
                        Toast.makeText(this, "昵称可使用4~15位中英文、数字（不可为纯数字）", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(this, "修改昵称不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case MODIFYEMAIL: {
                if (!TextUtils.isEmpty(modifystr)) {
                    if (isRightEmail(modifystr)) {
                        if (!modifystr.equals(oldString)) {
                            //保存，发起修改邮箱网络请求
                            submitModifytext();
                        } else {
                            finish();
                        }
                    } else {
                        Toast.makeText(this, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(this, "修改邮箱不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * Closes the screen without saving.
     */
    public void onTitleViewClick(View v) {
        finish();
    }
}

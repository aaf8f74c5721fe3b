/*
 * Collects an optional free-text reason and submits a deposit refund request. The messages and the
 * deposit id arrive as intent extras in onCreate, before initViews fills the two tip views; the
 * second tip gets colored, resized ranges from buildColoredText. The reason field shows a live
 * character count and removes a just-typed character that isInvalidChar rejects, together with the
 * one before it. On success the screen opens Act_Guarantee_Pay in state 0 with the deposit amount,
 * broadcasts a finish signal to the deposit screen and closes itself. Error code 5029 opens
 * Act_Guarantee_Pay in state 1 instead.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.network.BaseEntity;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.bean.CarGuaranteeMoneyRemindsEntity;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

public class Act_GuaranteeReturnReason extends BaseActivity {
    //------------------views------------------
    private TextView firstMsgView, secondMsgView;
    private EditText reasonEditText;
    private TextView textNumView;
    private TextView applyReturnButton, noReturnButton;
    //------------------data-------------------
    private String firstMsg = "";
    /**
     * Holds the title and color ranges for the second tip; if it is null or its title is empty,
     * the view shows "---".
     */
    private CarGuaranteeMoneyRemindsEntity.Data.StrColorConfigEntity secondMsg = null;
    /**
     * -1 means no id was passed, and the apply button refuses to submit in that case.
     */
    private long depositPayId = -1;
    /**
     * Passed unchanged to the result screen on success.
     */
    private String payDeposit = "";

    private LoadingDialog loadingDialog = null;

    private void initViews() {
        ((TextView) (findViewById(R.id.top_title_title))).setText("保证金退回");

        loadingDialog = new LoadingDialog(this);

        firstMsgView = (TextView) findViewById(R.id.guarantee_returnReason_tipsFirstMsg);
        secondMsgView = (TextView) findViewById(R.id.guarantee_returnReason_tipsSecondMsg);
        reasonEditText = (EditText) findViewById(R.id.guarantee_returnReason_edittext);
        textNumView = (TextView) findViewById(R.id.guarantee_returnReason_textNum);

        applyReturnButton = (TextView) findViewById(R.id.guarantee_returnReason_applyReturnBtn);
        noReturnButton = (TextView) findViewById(R.id.guarantee_returnReason_noReturnBtn);

        firstMsgView.setText(TextUtils.isEmpty(firstMsg) ? "---" : firstMsg);
        if (secondMsg != null && !TextUtils.isEmpty(secondMsg.getTitle())) {
            secondMsgView.setText(buildColoredText(secondMsg.getTitle(), secondMsg.getPosition()));
        } else {
            secondMsgView.setText("---");
        }

        reasonEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int before, int count) {
                // Counts UTF-16 code units, so a single emoji counts as 2.
                int counter = charSequence.toString().length();
                textNumView.setText(counter + "");
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // 防止表情符号出现
                int posinput = reasonEditText.getSelectionEnd() - 1;
                if (posinput > 0 && isInvalidChar(editable.charAt(posinput))) {
                    reasonEditText.getText().delete(posinput - 1, posinput + 1);
                }
            }
        });

        //申请退还
        applyReturnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (depositPayId != -1) {
                    submitRefund();
                } else {
                    ToastUtils.show("未获取到保证金信息，请退出后重试");
                }
            }
        });

        noReturnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Act_GuaranteeReturnReason.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_guarantee_returnreason);

        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra yields null for a missing key; initViews treats null the same as
            // empty.
            firstMsg = intent.getStringExtra("firstMsg");
            secondMsg = intent.getParcelableExtra("secondMsg");
            depositPayId = intent.getLongExtra("depositPayId", -1);
            payDeposit = intent.getStringExtra("paydespoit");
        }
        initViews();
    }

    //--------------------------HTTP--------------------------
    private void submitRefund() {
        // backReason is always sent empty; the typed text, trimmed, goes in otherReason, and an
        // empty reason is allowed.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", AccountManager.getInstance().getUserInfo().getUserId());
        params.put("depositPayId", depositPayId + "");
        params.put("backReason", "");
        params.put("otherReason", reasonEditText.getText().toString().trim());

        HttpRequestManager.postRequest("https://app.rental.example/deposit/refund/v3", params,
                new NetWorkCallBack<BaseEntity>(BaseEntity.class) {

                    @Override
                    public Dialog getDialog() {
                        return loadingDialog;
                    }

                    @Override
                    public void doFailure(int reason, String errorCode, String errorMessage) {
                        // Code 5029 opens the result screen in state 1 (refund in progress). Any
                        // other failure only shows the server's message.
                        if (!TextUtils.isEmpty(errorCode) && errorCode.equals("5029")) { //错误码5029时进入退款处理中界面
                            Intent intent = new Intent(Act_GuaranteeReturnReason.this, Act_Guarantee_Pay.class);
                            intent.putExtra("returnStateFlag", 1);
                            startActivity(intent);
                        } else {
                            ToastUtils.show(errorMessage);
                        }
                    }

                    @Override
                    public void doSuccess(BaseEntity result) {
                        //退款申请成功，进入保证金支付成功页面
                        Intent intent = new Intent(Act_GuaranteeReturnReason.this, Act_Guarantee_Pay.class);
                        intent.putExtra("returnStateFlag", 0);
                        intent.putExtra("paydespoit", payDeposit); //保证金额
                        startActivity(intent);
                        //退款申请成功，销毁Act_CarGuaranteeMoney
                        LocalBroadcastManager.getInstance(Act_GuaranteeReturnReason.this)
                                .sendBroadcast(new Intent("Act_CarGuaranteeMoney_Finish"));
                        //销毁本页
                        Act_GuaranteeReturnReason.this.finish();
                    }
                });
    }
    //--------------------------HTTP--------------------------

    public void onTitleViewClick(View v) {
        this.finish();
    }

    //根据颜色列表给文字设置颜色
    private SpannableStringBuilder buildColoredText(String text, List<CarGuaranteeMoneyRemindsEntity.Data.StrColorConfigEntity.PositionAndColor> colorConfigs) {
        // For each config with a valid range, the characters from pos up to pos + length get the
        // given RGB color and a 16dp text size. For example, text of length 10 with pos 2, length
        // 3 and color [255, 0, 0] turns characters 2 to 4 red. A config with a null range, a
        // negative pos, a non-positive length or a range past the end is skipped. colorConfigs
        // must be non-null, and each color needs at least three components.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
        //根据颜色列表重新渲染部分文字颜色
        if (colorConfigs.size() > 0) {
            for (CarGuaranteeMoneyRemindsEntity.Data.StrColorConfigEntity.PositionAndColor pc : colorConfigs) {
                if (pc.getRange() == null) { //没有需要渲染颜色的范围
                    // do nothing
                } else {
                    int pos = pc.getRange().getLocation();
                    int length = pc.getRange().getLength();
                    int[] rgb = pc.getColor();
                    if (pos < 0 || length <= 0 || pos+length > text.length()) { //范围不合法
                        // do nothing
                    } else {
                        stringBuilder.setSpan(
                                new ForegroundColorSpan(Color.argb(0xff, rgb[0], rgb[1], rgb[2])),
                                pos,
                                pos + length,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        //设置字体大小
                        stringBuilder.setSpan(new AbsoluteSizeSpan(16, true),
                                pos,
                                pos+length,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        return stringBuilder;
    }

    //字符文本不合法判断（如表情符号的代理字符）
    private boolean isInvalidChar(char ch) {
        // Accepts NUL, tab, newline, carriage return, everything from space to U+D7FF, and U+E000
        // to U+FFFD. This rejects the surrogate halves U+D800 to U+DFFF, the other control
        // characters, and U+FFFE and U+FFFF.
        return !((ch == 0) || (ch == '\t') || (ch == '\n') || (ch == '\r')
                || (ch >= ' ' && ch <= '\uD7FF')
                || (ch >= '\uE000' && ch <= '\uFFFD')
                || (ch >= 65536 && ch <= 1114111));
    }

}

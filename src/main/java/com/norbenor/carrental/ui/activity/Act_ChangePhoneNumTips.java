/*
 * Shows the current phone number with a list of tips and a button that opens the change-number
 * screen. Tips come from a shared cached field when it is already set; otherwise they are loaded
 * through AccountManager with a loading dialog, and the whole content stays hidden until a result
 * arrives. Each tip becomes its own TextView; the tip at the server-given 1-based index gets a
 * clickable blue link appended. A local broadcast receiver, registered in onCreate and removed in
 * onDestroy, closes this screen once the number has been changed.
 */
package com.norbenor.carrental.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.control.JumpActControl;
import com.norbenor.carrental.bean.ChangePhoneNumTipsEntity;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.AppUtils;
import com.norbenor.carrental.utils.Constans;
import com.norbenor.carrental.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class Act_ChangePhoneNumTips extends BaseActivity {
    private LoadingDialog loadingDialog=null;

    private LinearLayout totalBg;
    private TextView oldPhoneText;
    private LinearLayout tipsLayout;
    private TextView changeButton;

    private void registerFinishReceiver() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter("Act_ChangePhoneNumTips_Finish");
        localBroadcastManager.registerReceiver(finishReceiver, intentFilter);
    }

    /**
     * Reacts to the action sent by the change screen after a successful change; the isFinishing
     * check skips a second finish if the screen is already closing.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isFinishing()) {
                finish();
            }
        }
    };

    private void initViews(){
        ((TextView) findViewById(R.id.top_title_title)).setText("更换手机号");
        loadingDialog=new LoadingDialog(this);

        totalBg=(LinearLayout)findViewById(R.id.changePhoneNumTips_totalBg);

        oldPhoneText=(TextView)findViewById(R.id.changePhoneNumTips_oldPhoneNum);
        changeButton=(TextView)findViewById(R.id.changePhoneNumTips_changeBtn);

        tipsLayout=(LinearLayout)findViewById(R.id.changePhoneNumTips_tipsLinear);

        if(AccountManager.getInstance().getUserInfo()!=null) {
            String mbl=AccountManager.getInstance().getUserInfo().getMobile();
            if(!TextUtils.isEmpty(mbl)){
                // Same 3-4-4 grouping as the change screen, but without the label text before it.
                if(mbl.length()==11){
                    StringBuilder stringBuilder=new StringBuilder(mbl);
                    stringBuilder.insert(3," ");
                    stringBuilder.insert(8," ");
                    oldPhoneText.setText(stringBuilder.toString());
                }else{
                    oldPhoneText.setText(mbl);
                }
            }else{
                oldPhoneText.setText("---");
            }
        }else{
            oldPhoneText.setText("---");
        }

        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the change screen by its registered name without extras; this screen stays
                // underneath until the finish broadcast arrives.
                JumpActControl.jumpActivity(Act_ChangePhoneNumTips.this,"ActChangePhoneNum",null);
            }
        });

        // With cached tips the content is shown at once and no request is made.
        if(Constans.changePhoneTipsData!=null) {
            showTips(Constans.changePhoneTipsData);
            totalBg.setVisibility(View.VISIBLE);
        }else{
            AccountManager.getInstance().loadChangePhoneTips(loadingDialog, new AccountManager.UserInfoCallback() {
                @Override
                public void onFailure(String code, String message) {
                    // On failure both the tips and the whole content stay hidden and the server
                    // message is shown.
                    tipsLayout.setVisibility(View.GONE);
                    totalBg.setVisibility(View.GONE);
                    ToastUtils.show(message);
                }

                @Override
                public void onSuccess(ChangePhoneNumTipsEntity.Data data) {
                    if(data!=null) {
                        // The shared cached field, not the data argument, is what gets rendered
                        // here; the argument only decides whether tips exist.
                        showTips(Constans.changePhoneTipsData);
                    }else{
                        tipsLayout.setVisibility(View.GONE);
                    }

                    // The content becomes visible on any success, even when there are no tips.
                    totalBg.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_change_phonenum_tips);

        initViews();
        // Registered after the views are set up and removed in onDestroy, so it never outlives the
        // activity.
        registerFinishReceiver();
    }

    /**
     * The span covers only the appended link text: an origin of 10 chars and a link of 4 give a
     * span from 10 to 14.
     */
    private SpannableStringBuilder buildLinkText(String originStr,String linkText){
        SpannableStringBuilder stringBuilder=new SpannableStringBuilder(originStr+linkText);
        stringBuilder.setSpan(new HelpLinkSpan(),
                originStr.length(),originStr.length()+linkText.length(),SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
        return stringBuilder;
    }

    /**
     * Adds views without clearing the layout first, so it is meant to run once per screen; an
     * empty document list hides the layout and adds no title.
     */
    private void showTips(ChangePhoneNumTipsEntity.Data dataList){
        if(dataList.getDocuments().size()>0){
            TextView titleView=new TextView(this);
            LinearLayout.LayoutParams titleParams=new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            titleView.setTextColor(ContextCompat.getColor(this,R.color.textgray));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            titleView.getPaint().setFakeBoldText(true);
            titleView.setText("温馨提示");

            tipsLayout.addView(titleView,titleParams);

            for(int i=0;i< dataList.getDocuments().size();i++){
                TextView itemView=new TextView(this);
                LinearLayout.LayoutParams textParams=new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                textParams.topMargin= AppUtils.dpToPx(this,3);

                itemView.setTextColor(ContextCompat.getColor(this,R.color.textgray));
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                itemView.setLineSpacing(AppUtils.dpToPx(this,3),1.0f);

                // the document at the given (1-based) index gets the clickable link appended
                if(i==dataList.getIndex()-1){
                    // A transparent highlight removes the colored flash on tap, and
                    // LinkMovementMethod is what lets the span receive clicks.
                    itemView.setHighlightColor(ContextCompat.getColor(this, R.color.transparent));
                    itemView.setText(buildLinkText(dataList.getDocuments().get(i), Constans.tipsLinkText));
                    itemView.setMovementMethod(LinkMovementMethod.getInstance());
                }else{
                    itemView.setText(dataList.getDocuments().get(i));
                }

                tipsLayout.addView(itemView,textParams);
            }

            tipsLayout.setVisibility(View.VISIBLE);
        }else{
            tipsLayout.setVisibility(View.GONE);
        }
    }

    public void onTitleViewClick(View view) {
        hideSystemKeyBoard(view);

        finish();
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerFinishReceiver so the manager keeps no reference to the destroyed
        // activity.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    /**
     * Draws the link in blue without an underline and opens the tips link when tapped.
     */
    private class HelpLinkSpan extends ClickableSpan{

        @Override
        public void onClick(View widget) {
            AppUtils.openTipsLink(Act_ChangePhoneNumTips.this);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ContextCompat.getColor(Act_ChangePhoneNumTips.this, R.color.textblue));
            ds.setUnderlineText(false);
        }
    }
}

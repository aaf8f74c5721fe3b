/*
 * Collects free-text feedback and posts it with the user id, keeping an unsent draft in
 * AccountManager between visits. initViews restores the draft into the edit box and character
 * counter. A text watcher keeps the counter current and strips characters judged to be emoji. The
 * submit button sends only when the user is logged in and the text is non-empty; otherwise it
 * opens the login screen or shows a toast. Leaving by the title back button or the system back key
 * saves the text as the draft when it differs from the stored one, and a successful submit clears
 * the draft.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

public class Act_FeedBcak extends BaseActivity {

    private ImageView returnbtn;
    private TextView titlebar;
    private TextView submitbtn;
    private EditText feedinputet;
    private TextView textnumtv;
    private LoadingDialog dialog;

    private void initViews() {
        returnbtn = (ImageView) findViewById(R.id.top_title_back);
        titlebar = (TextView) findViewById(R.id.top_title_title);
        titlebar.setText("意见反馈");
        submitbtn = (TextView) findViewById(R.id.feedback_submitbtn);
        feedinputet = (EditText) findViewById(R.id.feedback_edittext);
        textnumtv = (TextView) findViewById(R.id.feedback_textnum);
        String str = AccountManager.getInstance().getFeedback();
        if(!TextUtils.isEmpty(str)){
            feedinputet.setText(str);
            // The counter shows the UTF-16 length of the text, the same measure the text watcher
            // uses.
            textnumtv.setText(""+str.length());
            // The cursor is placed after the restored text so typing continues at its end.
            feedinputet.setSelection(str.length());
        }

        dialog = new LoadingDialog(this);
        feedinputet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Counts the whole text rather than the change, so pastes and deletions are
                // reflected as well.
                int num =feedinputet.getText().toString().length();
                textnumtv.setText(""+num);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the char just before the cursor is checked, i.e. the last one typed or
                // pasted. index>0 requires the cursor at position 2 or later, so a char at
                // position 0 is never checked.
                int selectlen = feedinputet.getSelectionEnd();
                int index = selectlen-1;
                if(index>0){
                    if(isEmojiCharacter(editable.charAt(index))){
                        Editable edit = feedinputet.getText();
                        // Removes the two chars ending at the cursor, the span of a UTF-16
                        // surrogate pair; e.g. cursor at 5 deletes positions 3 and 4. Editing here
                        // runs the watcher again on the shortened text.
                        edit.delete(selectlen - 2, selectlen);
                        Toast.makeText(Act_FeedBcak.this,"不支持输入表情符号",Toast.LENGTH_SHORT).show();
                    }

                }

            }
        });
        submitbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is checked first: a logged-out user is sent to Act_Login even with text
                // entered, and the text stays in the box.
                if(AccountManager.getInstance().isLogined()){
                    if(!TextUtils.isEmpty(feedinputet.getText().toString())){
                        submitfeedback();
                    }else{
                        Toast.makeText(Act_FeedBcak.this,"请输入反馈内容",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Intent intent = new Intent(Act_FeedBcak.this,Act_Login.class);
                    startActivity(intent);
                }

            }
        });

    }

    /**
     * 提交反馈
     */
    private void submitfeedback(){
        HashMap<String, String> feedbackparam = new HashMap<>();
        feedbackparam.put("userId", AccountManager.getInstance().getUserId());
        feedbackparam.put("content",feedinputet.getText().toString());
        HttpRequestManager.postRequest("http://203.0.113.10/feedback/send", feedbackparam, new NetWorkCallBack<BaseEntity>(BaseEntity.class) {
            @Override
            public Dialog getDialog() {
                return dialog;
            }

            @Override
            public void doFailure(int reason, String errorcode, String message) {
                Toast.makeText(Act_FeedBcak.this,message,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void doSuccess(BaseEntity data) {
                // The draft is cleared only on success; after a failure the text stays in the box
                // for another try.
                AccountManager.getInstance().clearFeedback();
                Act_FeedBcak.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedbacklayout);
        initViews();
    }
    public void onTitleViewClick(View v) {
        // The draft is written only when the text differs from it, and an emptied box replaces a
        // stored non-empty draft.
        String storeStr = AccountManager.getInstance().getFeedback();
        String editStr = feedinputet.getText().toString();
        if(!editStr.equals(storeStr)){
            AccountManager.getInstance().storeFeedBack(editStr);
        }
        finish();
    }
    @Override
    public void onBackPressed() {
        String storeStr = AccountManager.getInstance().getFeedback();
        String editStr = feedinputet.getText().toString();
        if(!editStr.equals(storeStr)){
            AccountManager.getInstance().storeFeedBack(editStr);
        }
        finish();
    }

    //字符不在常规文本范围内时视为表情符号
    public boolean isEmojiCharacter(char codePoint) {
        // True for chars outside the XML-allowed text ranges: control chars other than tab, LF and
        // CR, the surrogate range 0xD800–0xDFFF, and 0xFFFE/0xFFFF. Because a char is 16-bit, the
        // low half of an emoji's surrogate pair falls in 0xD800–0xDFFF and is flagged. For
        // example, 0xDE00 gives true while 'A' (0x41) gives false.
        return (codePoint != 0x0) &&
                (codePoint != 0x9) &&
                (codePoint != 0xA) &&
                (codePoint != 0xD) &&
                ((codePoint < 0x20) || (codePoint > 0xD7FF)) &&
                ((codePoint < 0xE000) || (codePoint > 0xFFFD)) &&
                ((codePoint < 0x10000) || (codePoint > 0x10FFFF));
    }

}

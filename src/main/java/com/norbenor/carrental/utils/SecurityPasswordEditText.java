/*
 * Shows typed characters one per cell across six text views that are driven by a single EditText.
 * On every text change, the TextWatcher upper-cases the whole text and hands it to
 * setBuilderValue. That method compares the new length with the previous text kept in
 * inputBuilder, then clears the cells that were dropped or fills the cells that were added. When
 * the length equals the number of cells, it reports the text to the registered
 * InputCompleteListener.
 */
package com.norbenor.carrental.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbenor.carrental.R;

/**
 * 六位密码输入框
 */

public class SecurityPasswordEditText extends LinearLayout {

    private EditText mEditText;
    private TextView[] pwdTextViews;
    /**
     * Holds the last text the cells were drawn from, so the next change can be compared against
     * its length.
     */
    private StringBuilder inputBuilder ;
    private InputCompleteListener compileListener;

    {
        // This instance initializer runs before the constructor body, so inputBuilder is already
        // empty when the watcher is attached and first fires.
        inputBuilder = new StringBuilder();
    }
    public SecurityPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = LayoutInflater.from(context);

        initView(mInflater);
    }

    private void initView(LayoutInflater mInflater) {
        // Inflated without attaching to this layout, so that addView below can attach it with full
        // width and content height.
        View linearLayout = mInflater.inflate(R.layout.auth_code_edittext_widget,this,false);
        mEditText = (EditText) linearLayout.findViewById(R.id.sdk2_pwd_edit_simple);
        TextView pwd_one_tv = (TextView) linearLayout.findViewById(R.id.pwd_one_tv);
        TextView pwd_two_tv = (TextView) linearLayout.findViewById(R.id.pwd_two_tv);
        TextView pwd_three_tv = (TextView) linearLayout.findViewById(R.id.pwd_three_tv);
        TextView pwd_four_tv = (TextView) linearLayout.findViewById(R.id.pwd_four_tv);
        TextView pwd_five_tv = (TextView) linearLayout.findViewById(R.id.pwd_five_tv);
        TextView pwd_six_tv = (TextView) linearLayout.findViewById(R.id.pwd_six_tv);

        LinearLayout.LayoutParams mEtParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mEditText.addTextChangedListener(mTextWatcher);

        // The array order fixes which cell shows which character index, so cell 0 shows the first
        // character.
        pwdTextViews = new TextView[]{pwd_one_tv, pwd_two_tv, pwd_three_tv, pwd_four_tv, pwd_five_tv, pwd_six_tv};

        addView(linearLayout, mEtParams);

    }

    /**
     * Redraws only the cells whose index lies between the old and new lengths: going from "AB" to
     * "A" clears cell 1 and sets the no-input color, while going from "A" to "ABC" writes "B" into
     * cell 1 and "C" into cell 2.
     */
    private void setBuilderValue(String result) {

        int curLength = result.length();
        int formerLength = inputBuilder.length();

        // An edit that keeps the same length returns here, leaving both the cells and inputBuilder
        // unchanged.
        if (curLength == formerLength) {
            return;
        }
        if (curLength < formerLength) {
            for (int i = curLength; i <= formerLength-1; i++) {
                pwdTextViews[i].setText("");
                pwdTextViews[i].setBackgroundColor(ContextCompat.getColor(getContext(),R.color.lpn_noinput_color));
            }
            inputBuilder = new StringBuilder(result);
        } else {
            inputBuilder = new StringBuilder(result);
            for (int i = formerLength; i <= curLength-1; i++) {
                pwdTextViews[i].setText(inputBuilder.toString().substring(i, i + 1));
                pwdTextViews[i].setBackgroundColor(ContextCompat.getColor(getContext(),R.color.lpn_input_color));
            }
        }
        // Fires on any change that ends at six characters, so deleting one character and typing it
        // again notifies the listener a second time.
        if(pwdTextViews.length == inputBuilder.length()){
            if(compileListener!=null)
                compileListener.onInputComplete(result);
        }

    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

        @Override
        public void afterTextChanged(Editable s) {
            // Upper-casing here makes the cells, the listener argument and getInputText all agree
            // on case.
            String result = s.toString().toUpperCase();
            setBuilderValue(result);
        }
    };
    public void setSecurityEditCompileListener(InputCompleteListener listener){
        this.compileListener = listener;
    }
    public String getInputText (){
        return mEditText.getText().toString().toUpperCase();
    }

    public interface InputCompleteListener {
        void onInputComplete(String result);
    }
}

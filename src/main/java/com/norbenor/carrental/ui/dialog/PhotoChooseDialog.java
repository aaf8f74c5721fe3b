package com.norbenor.carrental.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.norbenor.carrental.R;

/**
 * 底部弹出的图片来源选择：拍照 / 从相册选择 / 取消，点击后关闭
 */
public class PhotoChooseDialog extends Dialog implements View.OnClickListener {

    public interface OnPhotoChooseListener {
        void takePhoto();

        void pickFromGallery();
    }

    private OnPhotoChooseListener listener;

    public PhotoChooseDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
    }

    public void setOnPhotoChooseListener(OnPhotoChooseListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.replace_headimag_dialogview);
        findViewById(R.id.fromcamerabtn).setOnClickListener(this);
        findViewById(R.id.frompicturebtn).setOnClickListener(this);
        findViewById(R.id.cameracancelbtn).setOnClickListener(this);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.y = 20;
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.fromcamerabtn:
                listener.takePhoto();
                break;
            case R.id.frompicturebtn:
                listener.pickFromGallery();
                break;
            default:
                break;
        }
    }
}

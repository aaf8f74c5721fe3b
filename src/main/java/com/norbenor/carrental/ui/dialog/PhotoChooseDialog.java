/*
 * Bottom sheet for choosing an image source: camera, gallery or cancel. Every button dismisses the
 * sheet. The camera button then calls takePhoto and the gallery button calls pickFromGallery on
 * the registered OnPhotoChooseListener.
 */
package com.norbenor.carrental.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norbenor.carrental.R;

/**
 * 底部弹出的图片来源选择：拍照 / 从相册选择 / 取消，点击后关闭
 */
public class PhotoChooseDialog extends ActionSheetDialog implements View.OnClickListener {

    public interface OnPhotoChooseListener {
        void takePhoto();

        void pickFromGallery();
    }

    private OnPhotoChooseListener listener;

    public PhotoChooseDialog(Context context) {
        super(context);
    }

    public void setOnPhotoChooseListener(OnPhotoChooseListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentAtBottom(R.layout.replace_headimag_dialogview);
        findViewById(R.id.fromcamerabtn).setOnClickListener(this);
        findViewById(R.id.frompicturebtn).setOnClickListener(this);
        findViewById(R.id.cameracancelbtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first closes the sheet on every tap. With no listener set, the taps only
        // close the sheet.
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
            // The cancel button lands here and needs nothing beyond the dismiss above.
            default:
                break;
        }
    }
}

/*
 * Bottom sheet with a button for photographing the driving licence and a cancel button. The caller
 * registers a CaptureSourceListener. Only the camera button reaches that listener, and only after
 * the sheet has been dismissed.
 */
package com.norbenor.carrental.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norbenor.carrental.R;

/**
 * 底部弹出的驾驶证拍摄选择：拍摄驾驶证 / 取消，点击后关闭
 */
public class CaptureSourceDialog extends ActionSheetDialog implements View.OnClickListener {

    public interface CaptureSourceListener {
        void launchCamera();
    }

    private CaptureSourceListener listener;

    public CaptureSourceDialog(Context context) {
        super(context);
    }

    public void setListener(CaptureSourceListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentAtBottom(R.layout.capture_source_dialogview);
        findViewById(R.id.capturesource_camerabtn).setOnClickListener(this);
        findViewById(R.id.capturesource_cancelbtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the id check closes the sheet for both buttons. If no listener is set,
        // the camera button only closes the sheet.
        dismiss();
        if (v.getId() == R.id.capturesource_camerabtn && listener != null) {
            listener.launchCamera();
        }
    }
}

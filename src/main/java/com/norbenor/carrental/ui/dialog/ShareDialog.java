/*
 * Lets the user pick a share target and reports the choice. onCreate routes every option button
 * and cancel to this dialog. onClick dismisses, maps the clicked id to a ShareChannel and hands it
 * to the listener if one is set. Cancel closes the dialog with no callback.
 */
package com.norbenor.carrental.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norbenor.carrental.R;

/**
 * 分享对话框：选择分享渠道，选中后关闭并通知监听者
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    public enum ShareChannel {
        WX, WXCIRCLE, QQ, QQZONE, WB, SMS
    }

    public interface ShareListener {
        void onShareChannelSelected(ShareChannel shareChannel);
    }

    private ShareListener shareListener;

    public ShareDialog(Context context) {
        super(context, R.style.loading_dialog);
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_dialogview);
        // The cancel id is in this list only so that its click dismisses the dialog; it has no
        // channel and falls through to the default branch.
        int[] ids = {R.id.share_dialog_wx, R.id.share_dialog_wxcircle, R.id.share_dialog_qq,
                R.id.share_dialog_qqzone, R.id.share_dialog_wb, R.id.share_dialog_sms, R.id.share_dialog_cancel};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes before the id check, so every registered button, cancel included, closes
        // the dialog.
        dismiss();
        ShareChannel channel;
        switch (v.getId()) {
            case R.id.share_dialog_wx:
                channel = ShareChannel.WX;
                break;
            case R.id.share_dialog_wxcircle:
                channel = ShareChannel.WXCIRCLE;
                break;
            case R.id.share_dialog_qq:
                channel = ShareChannel.QQ;
                break;
            case R.id.share_dialog_qqzone:
                channel = ShareChannel.QQZONE;
                break;
            case R.id.share_dialog_wb:
                channel = ShareChannel.WB;
                break;
            case R.id.share_dialog_sms:
                channel = ShareChannel.SMS;
                break;
            // Ids with no channel, such as cancel, return here, so nothing is reported and channel
            // is never read unassigned.
            default:
                return;
        }
        // A missing listener is tolerated, and the selection is then dropped.
        if (shareListener != null) {
            shareListener.onShareChannelSelected(channel);
        }
    }
}

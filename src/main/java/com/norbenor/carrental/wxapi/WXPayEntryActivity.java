/*
 * Receives WeChat SDK callbacks for payments and routes each result by the global
 * Constans.WXPAYFLAG, which is read only when the response arrives, so it must still hold the flag
 * of the payment in progress. Both onCreate and onNewIntent hand the incoming intent to the
 * IWXAPI, which calls back onResp. For a pay response, flags 0 and 1 get toasts or refresh calls
 * directly, while flags 3, 6, 7, 8 and 9 get a local broadcast carrying the error code. The
 * activity then finishes.
 */
package com.norbenor.carrental.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.norbenor.carrental.R;
import com.norbenor.carrental.ui.activity.Act_LeaseWaitPay;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.Constans;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate; onNewIntent relies on it being non-null.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest callback, not the one
        // the activity was created with.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.w("TAG", "onPayFinish, errCode = " + resp.errCode);

        // Other response types leave the activity open, because finish is only reached inside this
        // branch.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // 0: lease payment, 1: account top-up
                switch (Constans.WXPAYFLAG) {
                    case 0:
                        // Static reference to the lease screen; it is null when that screen is not
                        // alive, and then the refresh is skipped.
                        if (Act_LeaseWaitPay.instans != null) {
                            Act_LeaseWaitPay.instans.wxPayUpdateViews();
                        }
                        break;
                    case 1:
                        Toast.makeText(this, "充值成功", Toast.LENGTH_SHORT).show();
                        AccountManager.getInstance().updateUserInfo(this, null);
                        break;

                }

            }
            // The three checks are mutually exclusive; any other error code gets no toast but
            // still reaches the broadcast and finish below.
            if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
                switch (Constans.WXPAYFLAG) {
                    case 0:
                        Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(this, "充值失败", Toast.LENGTH_SHORT).show();
                        break;

                }
            }
            if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                switch (Constans.WXPAYFLAG) {
                    case 0:
                        Toast.makeText(this, "取消支付", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(this, "取消充值", Toast.LENGTH_SHORT).show();
                        break;

                }
            }
            // The newer pay screens wait for the result as a local broadcast.
            String action = payResultAction(Constans.WXPAYFLAG);
            // The action is null for flags 0 and 1 and any unmapped flag, so those send no
            // broadcast; for example, flag 6 with a user cancel sends Act_MemPackage's action with
            // wx_errcode set to the cancel code.
            if (action != null) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action).putExtra("wx_errcode", resp.errCode));
            }
            finish();
        }
    }

    /**
     * 3: extra fees, 6: packages, 7: trip cards, 8: traffic violations, 9: trip cards bought in a web page.
     */
    private static String payResultAction(int wxPayFlag) {
        switch (wxPayFlag) {
            case 3:
                return "com.wxcallbak.Act_WaitPayCost";
            case 6:
                return "com.wxcallbak.Act_MemPackage";
            case 7:
                return "com.wxcallbak.Act_CardCouponsDetailed";
            case 8:
                return "com.wxcallbak.Act_PeccancyDisposeDetail";
            case 9:
                return "com.wxcallbak.Act_WebView_tripCard";
            // Flags 0, 1 and any other unlisted value fall here.
            default:
                return null;
        }
    }
}

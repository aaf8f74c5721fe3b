/*
 * Turns a short string key into an Android Intent for one of the app's screens and starts it, so
 * callers name a destination by constant instead of importing each screen class. jumpActivity is
 * the general entry point: it checks its inputs, picks the target class with a string switch over
 * the FLAG constants, attaches the caller's extras and launches it. The other jump methods always
 * start Act_Main instead, carrying the requested flag inside the extras under a string key. A
 * single static field, lastFlag, is shared by every caller in the process; it is written by
 * jumpActivityFromMainActivity and emptied by clearLastFlag.
 */
package com.norbenor.carrental.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.norbenor.carrental.ui.activity.Act_About;
import com.norbenor.carrental.ui.activity.Act_AccountInformation;
import com.norbenor.carrental.ui.activity.Act_CancelCause;
import com.norbenor.carrental.ui.activity.Act_CardCouponsDetailed;
import com.norbenor.carrental.ui.activity.Act_CardCoupons_NoPay;
import com.norbenor.carrental.ui.activity.Act_MemPackage;
import com.norbenor.carrental.ui.activity.Act_CarBooking;
import com.norbenor.carrental.ui.activity.Act_CarGuaranteeMoney;
import com.norbenor.carrental.ui.activity.Act_ChangePhoneNum;
import com.norbenor.carrental.ui.activity.Act_ChangePhoneNumTips;
import com.norbenor.carrental.ui.activity.Act_CommonAddress;
import com.norbenor.carrental.ui.activity.Act_CouponList;
import com.norbenor.carrental.ui.activity.Act_FeeExpected;
import com.norbenor.carrental.ui.activity.Act_FeeExpectedCarLine;
import com.norbenor.carrental.ui.activity.Act_FeedBcak;
import com.norbenor.carrental.ui.activity.Act_Idauth_Scan;
import com.norbenor.carrental.ui.activity.Act_Invoice;
import com.norbenor.carrental.ui.activity.Act_LeaseDetailed;
import com.norbenor.carrental.ui.activity.Act_LeaseWaitPay;
import com.norbenor.carrental.ui.activity.Act_Login;
import com.norbenor.carrental.ui.activity.Act_Main;
import com.norbenor.carrental.ui.activity.Act_ModifyInformation;
import com.norbenor.carrental.ui.activity.Act_Modify_Personinfo;
import com.norbenor.carrental.ui.activity.Act_Modify_Textpersoninfo;
import com.norbenor.carrental.ui.activity.Act_MyTour;
import com.norbenor.carrental.ui.activity.Act_MyWallet;
import com.norbenor.carrental.ui.activity.Act_NewsCenter;
import com.norbenor.carrental.ui.activity.Act_OpenInvoice;
import com.norbenor.carrental.ui.activity.Act_PeccancyList;
import com.norbenor.carrental.ui.activity.Act_ChargeQRCode_Scan;
import com.norbenor.carrental.ui.activity.Act_Parking_Lock_Controll;
import com.norbenor.carrental.qr_code.MipcaActivityCapture;
import com.norbenor.carrental.ui.activity.Act_Charge_Result;
import com.norbenor.carrental.ui.activity.Act_Recharge;
import com.norbenor.carrental.ui.activity.Act_RechargeHistory;
import com.norbenor.carrental.ui.activity.Act_RedPocketInfoMap;
import com.norbenor.carrental.ui.activity.Act_ReserveALL;
import com.norbenor.carrental.ui.activity.Act_SeeDetailed;
import com.norbenor.carrental.ui.activity.Act_SeeMyTour;
import com.norbenor.carrental.ui.activity.Act_ShareReward;
import com.norbenor.carrental.ui.activity.Act_ThirdAuthUnBind;
import com.norbenor.carrental.ui.activity.Act_UseHelp;
import com.norbenor.carrental.utils.AccountManager;

/**
 * Holds only static members; each method receives the Context to launch from as an argument, so no
 * instance is needed.
 */
public class JumpActControl {

    /**
     * Each value below is matched exactly, case included, by the switch in jumpActivity, so a
     * caller passing "ActCoupon" instead of the value of FLAG_COUPON_ACTIVITY, "Actcoupon",
     * reaches the default branch and nothing opens. Values must stay distinct, because two case
     * labels with the same constant string do not compile; changing a value also breaks any caller
     * that passes the old string literally rather than through the constant.
     */
    public static final String FLAG_ABOUT_ACTIVITY ="ActAbout";
    public static final String FLAG_ACCOUNTINFO_ACTIVITY="ActAccountInformation";
    public static final String FLAG_CANCELCAUSE_ACTIVITY="ActCancelCause";
    public static final String FLAG_CARDCOUPONSDETAILED_ACTIVITY="ActCardCouponsDetailed";
    public static final String FLAG_CARDCOUPONSNOPAY_ACTIVITY="ActCardCouponsNoPay";
    public static final String FLAG_CARGUARANTEEMONEY_ACTIVITY="ActCarGuaranteeMoney";
    public static final String FLAG_CARBOOKING_ACTIVITY="ActCarBooking";
    public static final String FLAG_CHANGEPHONENUM_ACTIVITY="ActChangePhoneNum";
    public static final String FLAG_CHANGEPHONENUMTIPS_ACTIVITY="ActChangePhoneTipsNum";
    public static final String FLAG_CHARGEQRCODESCAN_ACTIVITY="ActChargeQRCodeScan";
    public static final String FLAG_CHARGERESULT_ACTIVITY="ActChargeResult";
    public static final String FLAG_COMMONADDRESS_ACTIVITY="ActCommonAddress";
    public static final String FLAG_COUPON_ACTIVITY="Actcoupon";
    public static final String FLAG_FEEDBACK_ACTIVITY="ActFeedback";
    public static final String FLAG_FEEEXPECTED_ACTIVITY="ActFeeExpected";
    public static final String FLAG_FEEEXPECTEDCARLINE_ACTIVITY="ActFeeExpectedCarLine";
    public static final String FLAG_IDAUTHSCAN_ACTIVITY="ActIdauthScan";
    public static final String FLAG_INVOICE_ACTIVITY="ActInvoice";
    public static final String FLAG_LEASEDETAILED_ACTIVITY="ActLeaseDetailed";
    public static final String FLAG_LEASEWAITPAY_ACTIVITY="ActLeaseWaitPay";
    public static final String FLAG_LOGIN_ACTIVITY_BY_MAIN_ACTIVITY="LoginActivityByMainActivity";
    public static final String FLAG_MEMPACKAGE_ACTIVITY="ActMemPackage";
    public static final String FLAG_MIAN_ACTIVITY="MainActivity";
    public static final String FLAG_MIPCACAPTURE_ACTIVITY="MipcaActivityCapture";
    public static final String FLAG_MODIFYINFORMATION_ACTIVITY="ActModifyInformation";
    public static final String FLAG_MODIFYPERSONINFO_ACTIVITY="ActModifyPersoninfo";
    public static final String FLAG_MODIFYTEXTPERSONINFO_ACTIVITY="ActModifyTextPersoninfo";
    public static final String FLAG_MYTOUR_ACTIVITY="ActMyTour";
    public static final String FLAG_MYWALLET_ACTIVITY="ActMyWallet";
    public static final String FLAG_NEWSCENTER_ACTIVITY="ActNewsCenter";
    public static final String FLAG_OPENINVOICE_ACTIVITY="ActOpenInvoice";
    public static final String FLAG_PARKINGLOCKCONTROLL_ACTIVITY="ActParkingLockControll";
    public static final String FLAG_PECCANCY_ACTIVITY="ActPeccancy";
    public static final String FLAG_RECHARGEHISTORY_ACTIVITY="ActRechargeHistory";
    public static final String FLAG_RECHARGE_ACTIVITY="ActRechasrge";
    public static final String FLAG_REDPOCKETINFOMAP_ACTIVITY="ActRedPocketInfoMap";
    public static final String FLAG_RESERVEALL_ACTIVITY="ActReserveall";
    public static final String FLAG_SEEDETAILED_ACTIVITY="ActSeeDetailed";
    public static final String FLAG_SEEMYTOUR_ACTIVITY="ActSeeMyTour";
    public static final String FLAG_SHAREREWARD_ACTIVITY="ActShareReward";
    public static final String FLAG_THIRDAUTHUNBIND_ACTIVITY="ActThirdAuthUnBInd";
    public static final String FLAG_USEHELP_ACTIVITY="ActUsehelp";

    /**
     * Starts empty, lives for the whole process because it is static, and is shared by all
     * callers; jumpActivityFromMainActivity replaces it with each new non-empty flag and
     * clearLastFlag resets it.
     */
    private static String lastFlag= "";

    /**
     * Starts the screen registered under actFlag with bundle as its extras, and returns without
     * doing anything when the flag is unknown or the inputs are missing.
     */
    public static void jumpActivity(Context context, String actFlag, Bundle bundle) {
        // A null context could not launch anything and a null or empty flag cannot match any case;
        // TextUtils.isEmpty covers both null and "" in one check, and returning here also keeps a
        // null flag out of the String switch, which would throw a NullPointerException on it.
        if (context == null || TextUtils.isEmpty(actFlag)) {
            return;
        }

        // Replacing a missing bundle with an empty one lets the later putExtras call run
        // unconditionally; for example jumpActivity(ctx, FLAG_COUPON_ACTIVITY, null) starts
        // Act_CouponList with no extras.
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Stays null unless a case below assigns it, which is how an unrecognised flag is detected
        // after the switch.
        Intent intent = null;
        // Each case builds an explicit Intent naming one screen class; case order has no effect
        // because at most one label can match a given string.
        switch (actFlag) {
            case FLAG_ABOUT_ACTIVITY:
                intent = new Intent(context, Act_About.class);
                break;
            case FLAG_ACCOUNTINFO_ACTIVITY:
                intent = new Intent(context, Act_AccountInformation.class);
                break;
            case FLAG_CANCELCAUSE_ACTIVITY:
                intent = new Intent(context, Act_CancelCause.class);
                break;
            case FLAG_MIPCACAPTURE_ACTIVITY:
                intent = new Intent(context, MipcaActivityCapture.class);
                break;
            case FLAG_PARKINGLOCKCONTROLL_ACTIVITY:
                intent = new Intent(context, Act_Parking_Lock_Controll.class);
                break;
            case FLAG_CHARGEQRCODESCAN_ACTIVITY:
                intent = new Intent(context, Act_ChargeQRCode_Scan.class);
                break;
            case FLAG_CHARGERESULT_ACTIVITY:
                intent = new Intent(context, Act_Charge_Result.class);
                break;
            case FLAG_CARDCOUPONSDETAILED_ACTIVITY:
                intent = new Intent(context, Act_CardCouponsDetailed.class);
                break;
            case FLAG_CARDCOUPONSNOPAY_ACTIVITY:
                intent = new Intent(context, Act_CardCoupons_NoPay.class);
                break;
            case FLAG_CARGUARANTEEMONEY_ACTIVITY:
                intent = new Intent(context, Act_CarGuaranteeMoney.class);
                break;
            case FLAG_CARBOOKING_ACTIVITY:
                intent = new Intent(context, Act_CarBooking.class);
                break;
            case FLAG_CHANGEPHONENUM_ACTIVITY:
                intent = new Intent(context, Act_ChangePhoneNum.class);
                break;
            case FLAG_CHANGEPHONENUMTIPS_ACTIVITY:
                intent = new Intent(context, Act_ChangePhoneNumTips.class);
                break;
            case FLAG_COMMONADDRESS_ACTIVITY:
                intent = new Intent(context, Act_CommonAddress.class);
                break;
            case FLAG_COUPON_ACTIVITY:
                intent = new Intent(context, Act_CouponList.class);
                break;
            case FLAG_FEEDBACK_ACTIVITY:
                intent = new Intent(context, Act_FeedBcak.class);
                break;
            case FLAG_FEEEXPECTED_ACTIVITY:
                intent = new Intent(context, Act_FeeExpected.class);
                break;
            case FLAG_FEEEXPECTEDCARLINE_ACTIVITY:
                intent = new Intent(context, Act_FeeExpectedCarLine.class);
                break;
            case FLAG_IDAUTHSCAN_ACTIVITY:
                intent = new Intent(context, Act_Idauth_Scan.class);
                break;
            case FLAG_INVOICE_ACTIVITY:
                intent = new Intent(context, Act_Invoice.class);
                break;
            case FLAG_LEASEDETAILED_ACTIVITY:
                intent = new Intent(context, Act_LeaseDetailed.class);
                break;
            case FLAG_LEASEWAITPAY_ACTIVITY:
                intent = new Intent(context, Act_LeaseWaitPay.class);
                break;
            case FLAG_LOGIN_ACTIVITY_BY_MAIN_ACTIVITY:
                intent = new Intent(context, Act_Login.class);
                break;
            case FLAG_MEMPACKAGE_ACTIVITY:
                intent = new Intent(context, Act_MemPackage.class);
                break;
            case FLAG_MIAN_ACTIVITY:
                intent = new Intent(context, Act_Main.class);
                break;
            case FLAG_MODIFYINFORMATION_ACTIVITY:
                intent = new Intent(context, Act_ModifyInformation.class);
                break;
            case FLAG_MODIFYPERSONINFO_ACTIVITY:
                intent = new Intent(context, Act_Modify_Personinfo.class);
                break;
            case FLAG_MODIFYTEXTPERSONINFO_ACTIVITY:
                intent = new Intent(context, Act_Modify_Textpersoninfo.class);
                break;
            case FLAG_MYTOUR_ACTIVITY:
                intent = new Intent(context, Act_MyTour.class);
                break;
            case FLAG_MYWALLET_ACTIVITY:
                intent = new Intent(context, Act_MyWallet.class);
                break;
            case FLAG_NEWSCENTER_ACTIVITY:
                intent = new Intent(context, Act_NewsCenter.class);
                break;
            case FLAG_OPENINVOICE_ACTIVITY:
                intent = new Intent(context, Act_OpenInvoice.class);
                break;
            case FLAG_PECCANCY_ACTIVITY:
                intent = new Intent(context, Act_PeccancyList.class);
                break;
            case FLAG_RECHARGEHISTORY_ACTIVITY:
                intent = new Intent(context, Act_RechargeHistory.class);
                break;
            case FLAG_RECHARGE_ACTIVITY:
                intent = new Intent(context, Act_Recharge.class);
                break;
            case FLAG_REDPOCKETINFOMAP_ACTIVITY:
                intent = new Intent(context, Act_RedPocketInfoMap.class);
                break;
            case FLAG_RESERVEALL_ACTIVITY:
                intent = new Intent(context, Act_ReserveALL.class);
                break;
            case FLAG_SEEDETAILED_ACTIVITY:
                intent = new Intent(context, Act_SeeDetailed.class);
                break;
            case FLAG_SEEMYTOUR_ACTIVITY:
                intent = new Intent(context, Act_SeeMyTour.class);
                break;
            case FLAG_SHAREREWARD_ACTIVITY:
                intent = new Intent(context, Act_ShareReward.class);
                break;
            case FLAG_THIRDAUTHUNBIND_ACTIVITY:
                intent = new Intent(context, Act_ThirdAuthUnBind.class);
                break;

            case FLAG_USEHELP_ACTIVITY:
                intent = new Intent(context, Act_UseHelp.class);
                break;

            // Unknown flags land here and leave intent null, so the call ends silently with no
            // error or log.
            default:
                break;


        }
        // Reached with a non-null intent only when a case matched; the extras are copied onto the
        // Intent before startActivity because changes made to it after the launch would not travel
        // with it.
        if (intent != null) {

            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Always opens Act_Main and stores actFlag in the extras under "activity_flag"; unlike
     * jumpActivity it does not check its arguments, so callers must pass a non-null context.
     */
    public static void jumpActivityToMainActivity(Context context, String actFlag, Bundle bindle) {
        Intent intent = new Intent(context, Act_Main.class);
        // A null bundle is replaced with an empty one, while a bundle passed by the caller is
        // modified in place and afterwards also holds the "activity_flag" entry.
        if (bindle == null) {
            bindle = new Bundle();
        }
        // actFlag is stored as given, even when null or empty; this key differs from the
        // "key_activity_flag" used by jumpActivityFromMainActivity, so the two methods leave the
        // flag under different names in the extras.
        bindle.putString("activity_flag", actFlag);
        intent.putExtras(bindle);
        context.startActivity(intent);
    }

    /**
     * Also always opens Act_Main, first recording actFlag in lastFlag and then in the extras under
     * "key_activity_flag"; the context must be non-null because it is used without a check.
     */
    public static void jumpActivityFromMainActivity(Context context, String actFlag, Bundle bundle) {
        // lastFlag changes only for a non-empty flag that differs from the stored one; a null or
        // empty flag, as sent by gotoMainActivity, leaves the previous value in place. For
        // example, after calls with "ActMyWallet" and then null, lastFlag is still "ActMyWallet"
        // until clearLastFlag runs.
        if (!TextUtils.isEmpty(actFlag) && !actFlag.equals(lastFlag)) {
            lastFlag = actFlag;

        }
        // The Intent is created whatever the outcome of the check above, so a null or repeated
        // flag still launches Act_Main.
        Intent intent = new Intent(context, Act_Main.class);
        if (bundle == null) {
            bundle = new Bundle();
        }
        // A null actFlag is stored as a null string value, so the key is present in the extras
        // even when no flag was given.
        bundle.putString("key_activity_flag", actFlag);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Opens Act_Main with no flag: both arguments are null, so an empty bundle is created,
     * lastFlag is left untouched and "key_activity_flag" is present with a null value.
     */
    public static void gotoMainActivity(Context context) {
        jumpActivityFromMainActivity(context, null, null);
    }

    /**
     * Restores the starting value, so the next non-empty flag passed to
     * jumpActivityFromMainActivity is recorded even if it equals the one stored before.
     */
    public static void clearLastFlag() {
        lastFlag = "";
    }

    /**
     * The result comes from AccountManager.getInstance().isLogined() alone; no screen is started
     * and lastFlag is not read or changed.
     */
    public static boolean checkLoginStatus(Context context) {
        return AccountManager.getInstance().isLogined();
    }

}

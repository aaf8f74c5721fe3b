/*
 * Central store for account and app state. A lazily created singleton wraps the "cacheinfo"
 * SharedPreferences file, which holds the logged-in user id, several flags, the search history and
 * the update timing. The full user entity, the city and the car Bluetooth key are kept only in
 * memory. The network methods post to the server through HttpRequestManager and, on success,
 * refresh this state or static caches in Constans before calling the caller's listener. Much
 * depends on the stored user id: isLogined, getUserId (which supplies the userId request
 * parameter) and updateUserInfo all read it, storeUserInfo writes it and clearUserInfo removes it.
 */
package com.norbenor.carrental.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.norbenor.carrental.NorbeNorShareApplication;
import com.google.gson.JsonParser;
import com.norbenor.carrental.bean.BalanceRefundTipsListEntity;
import com.norbenor.carrental.bean.CarBLEInfoEntity;
import com.norbenor.carrental.bean.ChangePhoneNumTipsEntity;
import com.norbenor.carrental.bean.DictListEntity;
import com.norbenor.carrental.bean.HasCarRemindConfigEntity;
import com.norbenor.carrental.bean.PkgUseDirctionsListEntity;
import com.norbenor.carrental.bean.SearchListEntity;
import com.norbenor.carrental.bean.UserInfoEntity;
import com.norbenor.carrental.network.BaseEntity;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.JsonUtils;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.ui.activity.Act_LeaseDetailed;
import com.norbenor.carrental.ui.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class AccountManager {


    /**
     * Outcome of updateUserInfo: doIfAccountStatusCorrect runs after the fresh user entity has
     * been stored, and doFailure runs when the request fails.
     */
    public interface ActionAfterUpdateUserInfo {
        void doIfAccountStatusCorrect();
        void doFailure();
    }

    /**
     * Result of loadChangePhoneTips; onSuccess receives the same data that is cached in
     * Constans.changePhoneTipsData.
     */
    public interface UserInfoCallback {
        void onFailure(String code, String message);
        void onSuccess(ChangePhoneNumTipsEntity.Data data);
    }

    /**
     * Result of loadAppConfig and loadBalanceRefundConfig, which both go through loadConfig.
     */
    public interface ConfigLoadListener {
        void onLoadFailed();
        void onLoadSuccess();
    }

    public interface PayResultListener {
        void onPaySuccess();
        void onPayFailed();
    }

    /**
     * The user entity is static and held only in memory. After a process restart, getUserInfo
     * returns an empty User until updateUserInfo runs again, while isLogined still sees the
     * persisted id.
     */
    private static UserInfoEntity mUserInfo;
    private static AccountManager instance;
    /**
     * Not persisted. getCity falls back to 郑州 while this is null or empty.
     */
    private String city;
    /** 当前订单车辆的蓝牙钥匙信息 */
    private CarBLEInfoEntity.Data carBleInfo;


    /**
     * Opened when the singleton is built, so the application instance must already exist at the
     * first getInstance call.
     */
    private SharedPreferences mySharedPreferences = NorbeNorShareApplication.getInstance()
            .getSharedPreferences("cacheinfo", Context.MODE_PRIVATE);
    /**
     * All store methods share this one editor, and each of them commits synchronously.
     */
    private SharedPreferences.Editor editor = mySharedPreferences.edit();

    public static final String NOMORE_SHOW_OPENDOOR_DIALOG = "no_more_show_dialog";
    public static final String FIRST_INSTALL = "first_install";
    public static final String VERSIONCODE = "versioncode";
    public static final String MSGLISTINFO = "msglist";
    public static final String CACHEINFO = "cacheinfo";
    public static final String XGPUSHMESSAGE = "pushmessage";
    public static final String FEEDBACK = "feedback";
    public static final String XGTOKEN = "xgtoken";
    public static final String MSG_OPTION = "msg_option";
    public static final String MSG_OPTION_TIME = "msg_option_time";
    public static final String SHOW_AD_TIME = "show_ad_time";
    public static final String SEARCH_HISTORY = "search_history";
    public static final String USERINFO = "userinfo";
    public static final String FIND_CAR = "findcar";


    /**
     * Saves a plain int flag, which getfindcar reads back with 0 as the default.
     */
    public void storefindcar(int flag) {
        try {
            editor.putInt(FIND_CAR, flag);
            editor.commit();
        } catch (Exception e) {
            throw e;
        }

    }

    public int getfindcar() {
        int flag = mySharedPreferences.getInt(FIND_CAR, 0);
        return flag;
    }

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * Writes the option and the current time in milliseconds in the same commit, so the two values
     * stay paired.
     */
    private void storeMsgOption(String msgOption) {
        try {
            editor.putString(MSG_OPTION, msgOption);
            editor.putLong(MSG_OPTION_TIME, Calendar.getInstance().getTimeInMillis());
            editor.commit();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Forgets the user both in memory and on disk, along with the message list and the feedback
     * text. After this, isLogined returns false and getUserId returns an empty string.
     */
    private void clearUserInfo() {
        mUserInfo = null;
        editor.remove(USERINFO);
        editor.remove(MSGLISTINFO);
        editor.commit();
        clearFeedback();
    }
    public void clearFeedback() {
        try {
            editor.putString(FEEDBACK,"");
            editor.commit();
        } catch (Exception e) {
            throw e;
        }
    }
    /**
     * An empty string counts as no history for both hasSearchHistory and getSearchHistory.
     */
    public void clearSearchHistory() {
        editor.putString(SEARCH_HISTORY, "");
        editor.commit();
    }

    public void clearXGPushMessage() {
        try {
            editor.putString(XGPUSHMESSAGE, "");
            editor.commit();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Compares first and then records. It returns true only if the stored code already matched,
     * and it saves the new code either way. For example, on a fresh install the stored value is 0,
     * so a call with 5 returns false and stores 5, and a second call with 5 returns true.
     */
    public boolean equalsVersionCode(int versionCode) {
        int storageVersionCode = mySharedPreferences.getInt(VERSIONCODE, 0);
        storeVersionCode(versionCode);
        return storageVersionCode == versionCode;
    }

    public String getCity() {
        return TextUtils.isEmpty(city)?"郑州":city;
    }

    public String getFeedback() {
        return mySharedPreferences.getString(FEEDBACK,"");
    }

    public long getNoPayedOrderId() {
        return getUserInfo()!=null?getUserInfo().getNoPayOrderId():0;
    }
    public long getProgressOrderID() {

        // getProgressOrderId gives a boxed value that can be null; it is checked before unboxing,
        // so a missing order yields 0.
        return getUserInfo()!=null&&getUserInfo().getProgressOrderId()!=null?getUserInfo().getProgressOrderId():0;
    }

    public double getWalletMoney() {
        return getUserInfo()!=null?getUserInfo().getWallet():0;
    }

    /**
     * 地锁降下后释放车位：告知服务端该车位的锁已降下
     */
    public void releaseSpace(String spaceId) {
        // A release request that does nothing visible: it shows no dialog, only logs a failure and
        // ignores success.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("spaceId", spaceId);
        hashMap.put("status", "0");
        HttpRequestManager.postRequest("http://203.0.113.10/parkingSpace/use", hashMap, new NetWorkCallBack<BaseEntity>(BaseEntity.class) {
            @Override
            public Dialog getDialog() {
                return null;
            }

            @Override
            public void doFailure(int reason, String errorcode, String message) {
                Log.w("releaseSpace", errorcode + message);
            }

            @Override
            public void doSuccess(BaseEntity baseEntity) {
            }
        });
    }

    /**
     * The stored user id, or an empty string when no one is logged in.
     */
    public String getUserId() {
        return mySharedPreferences.getString(USERINFO, "");
    }

    /**
     * Defaults to null, unlike the other string getters, so callers must handle null when nothing
     * was ever stored. After clearXGPushMessage it returns an empty string instead.
     */
    public String getXGPushMessage() {
        return mySharedPreferences.getString(XGPUSHMESSAGE,null);
    }

    public String getXgtoken() {
        return mySharedPreferences.getString(XGTOKEN,"");
    }

    public boolean hasSearchHistory() {
        return !TextUtils.isEmpty(mySharedPreferences.getString(SEARCH_HISTORY, ""));
    }

    /**
     * Reads the flag and then clears it, so only the first call after install returns true and
     * every later call returns false.
     */
    public boolean isFirstInstall() {
        boolean isFirstInstall = mySharedPreferences.getBoolean(FIRST_INSTALL, true);
        setNotFirstInstall();
        return isFirstInstall;
    }



    public boolean isLogined() {
        return !TextUtils.isEmpty(mySharedPreferences.getString(USERINFO, ""));
    }

    /**
     * Defaults to true until noMoreShowOpenDoorDialog sets it to false.
     */
    public boolean isShowOpenDoorDialog() {
        return mySharedPreferences.getBoolean(NOMORE_SHOW_OPENDOOR_DIALOG,true);

    }

    /**
     * Returns true whenever the given version differs from the stored one, including on first run,
     * when the stored default is 0. Unlike equalsVersionCode it does not store anything, so
     * storeCommonUpdateVersion must be called to mark the version as seen.
     */
    public boolean isUpadateVersion(int updateversion) {
        int storageversion = mySharedPreferences.getInt("commonupdateversion", 0);
        return updateversion != storageversion;
    }

    public void storeCommonUpdateVersion(int updateVersion) {
        try {
            editor.putInt("commonupdateversion", updateVersion);
            editor.commit();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Resets the stored version to 0, so the next isUpadateVersion call with any non-zero version
     * returns true.
     */
    public void clearCommonUpdateVersion() {
        try {
            editor.putInt("commonupdateversion", 0);
            editor.commit();
        } catch (Exception e) {
            throw e;
        }
    }
    public void storeImportantLasttime(long time) {

        try {
            editor.putLong("importtantupdatelasttiem", time);
            editor.commit();
        } catch (Exception e) {
            throw e;
        }
    }
    public void storeImportantUpdateInfo(int interval, String intervalflag) {
        try {
            editor.putInt("importtantupdateintervals", interval);
            editor.putString("importtantupdateintervalUnit", intervalflag);
            editor.commit();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Returns the time in milliseconds at which the next important-update prompt is due: the last
     * time plus the interval in its stored unit. For example, a last time of 1,000,000 with
     * interval 2 and unit "h" gives 1,000,000 + 7,200,000 = 8,200,000. With no unit stored it
     * returns 0. With an unknown unit the difference stays 0, so the result equals the last time.
     */
    public long getImportantDifference() {
        String intervalflag = mySharedPreferences.getString("importtantupdateintervalUnit", "");
        int interval = mySharedPreferences.getInt("importtantupdateintervals", 0);
        long lasttime = mySharedPreferences.getLong("importtantupdatelasttiem", 0);
        long timedifference = 0;
        long sumtime = 0;
        if (!TextUtils.isEmpty(intervalflag)) {
            // Unit: d = days, h = hours, m = minutes
            switch (intervalflag) {
                case "d":
                    // The L suffixes make each product a long before multiplying, so large day
                    // counts do not overflow int.
                    timedifference = interval * 24L * 60L * 60L * 1000L;
                    break;
                case "h":
                    timedifference = interval * 60L * 60L * 1000L;
                    break;
                case "m":
                    timedifference = interval * 60L * 1000L;
                    break;
            }
            sumtime = lasttime + timedifference;


        }
        return sumtime;
    }
    public void storeorderid(String orderid) {
        try {
            editor.putString("storeorderid", orderid);
            editor.commit();
        } catch (Exception e) {
            throw e;
        }
    }
    public String getstoreorderid() {
        String orderid = mySharedPreferences.getString("storeorderid", "");
        return orderid;
    }

    public void noMoreShowOpenDoorDialog() {
        try {
            editor.putBoolean(NOMORE_SHOW_OPENDOOR_DIALOG, false);
            editor.commit();
        } catch (Exception e) {
            throw e;
        }
    }
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Sets the in-memory unread message count to 0 before saving the list. A user entity must
     * already be in memory, because mUserInfo is used directly.
     */
    public void storeMsgListInfo(String msgListInfo) {
        try {
            mUserInfo.getData().getUser().setMessageCount(0);
            editor.putString(MSGLISTINFO,msgListInfo);
            editor.commit();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Returns a new empty User when no entity is loaded, so callers get an object instead of null
     * in that case.
     */
    public UserInfoEntity.Data.User getUserInfo() {
        return mUserInfo!=null?mUserInfo.getData().getUser():new UserInfoEntity.Data.User();
    }

    public CarBLEInfoEntity.Data getCarBleInfo() {
        return carBleInfo != null ? carBleInfo : new CarBLEInfoEntity.Data();
    }

    public void storeCarBleInfo(CarBLEInfoEntity.Data carBleInfo) {
        this.carBleInfo = carBleInfo;
    }

    public void storeFeedBack(String feedBack) {
        try {
            editor.putString(FEEDBACK,feedBack);
            editor.commit();
        } catch (Exception e) {
            throw e;
        }

    }

    /**
     * Keeps the whole entity in memory but persists only the user id. It also copies the progress
     * order status into Act_LeaseDetailed.orderStatus.
     */
    public void storeUserInfo(UserInfoEntity userInfoEntity) {
        try {
            mUserInfo = userInfoEntity;
            Act_LeaseDetailed.orderStatus = userInfoEntity.getData().getUser().getProgressOrderStatus();
            editor.putString(USERINFO,userInfoEntity.getData().getUser().getUserId());
            editor.commit();
        } catch (Exception e) {
            throw e;
        }
    }

    public void storeVersionCode(int versionCode) {
        try {
            editor.putInt(VERSIONCODE, versionCode);
            editor.commit();
        } catch (Exception e) {
            throw e;
        }

    }


    public void storeXGPushMessage(String pushMessage) {
        try {
            editor.putString(XGPUSHMESSAGE, pushMessage);
            editor.commit();
        } catch (Exception e) {
            throw e;
        }
    }
    public void storeXGToken(String token) {
        try {
            editor.putString(XGTOKEN, token);
            editor.commit();
        } catch (Exception e) {
            throw e;
        }
    }
    /**
     * Removes duplicates by POI name: if an entry with the same name exists, it returns without
     * saving. Otherwise it appends the entry and rewrites the whole list as JSON.
     */
    public void storeSerchHistory(SearchListEntity searchListEntity) {
        List<SearchListEntity> searchListEntities = getSearchHistory();
        for (SearchListEntity listEntity : searchListEntities) {
            if (searchListEntity.getPoiname().equals(listEntity.getPoiname())) {
                return;
            }
        }
        searchListEntities.add(searchListEntity);
        try {
            editor.putString(SEARCH_HISTORY, JsonUtils.jsonStringFromObj(searchListEntities));
            editor.commit();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * An empty stored string gives a new, mutable empty list, which storeSerchHistory can append
     * to.
     */
    public List<SearchListEntity> getSearchHistory() {
        String jsonResult = mySharedPreferences.getString(SEARCH_HISTORY, "");
        return TextUtils.isEmpty(jsonResult)?new ArrayList<SearchListEntity>():
               (List<SearchListEntity>)JsonUtils.parseBeanFromJson(jsonResult,new TypeToken<List<SearchListEntity>>() {}.getType());

      }

    public void setNotFirstInstall() {
        try {
            editor.putBoolean(FIRST_INSTALL,false);
            editor.commit();
        } catch (Exception e) {
            throw e;
        }
    }
    /**
     * When no user id is stored it does nothing, and calls no callback either. On success,
     * storeUserInfo replaces the cached user before the caller's action runs, so the action sees
     * the fresh data.
     */
    public void updateUserInfo(Context context, final LoadingDialog loadingDialog, final ActionAfterUpdateUserInfo actionAfterUpdateUserInfo) {
        String userId = mySharedPreferences.getString(USERINFO, "");
        if (!TextUtils.isEmpty(userId)){
            HashMap<String,String> hashMap = new HashMap<>();
            hashMap.put("userId", userId);
            HttpRequestManager.postRequest("http://203.0.113.10/account/user", hashMap, new NetWorkCallBack<UserInfoEntity>(UserInfoEntity.class) {
                @Override
                public void doFailure(int reason, String errorcode, String message) {
                    if (actionAfterUpdateUserInfo != null) {
                        actionAfterUpdateUserInfo.doFailure();
                    }
                }

                @Override
                public void doSuccess(UserInfoEntity userInfoEntity) {
                    AccountManager.getInstance().storeUserInfo(userInfoEntity);
                    if (actionAfterUpdateUserInfo != null) {
                        actionAfterUpdateUserInfo.doIfAccountStatusCorrect();
                    }
                }

                @Override
                public Dialog getDialog() {
                    return loadingDialog;
                }
            });
        }

    }

    /**
     * The same as the full overload, without a loading dialog.
     */
    public void updateUserInfo(Context context, final ActionAfterUpdateUserInfo actionAfterUpdateUserInfo) {
        updateUserInfo(context, null, actionAfterUpdateUserInfo);
    }

    /**
     * 支付APP报告成功后，向服务端核实用户最近一笔支付是否已到账；未到账时提示服务端的说明
     */
    public void checkPayResult(final Context context, final LoadingDialog loadingDialog, final PayResultListener payResultListener) {
        // The request carries only the user id and names no order. On failure it shows the
        // server's message as a toast and then calls onPayFailed.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userId", getUserId());
        HttpRequestManager.postRequest("http://203.0.113.10/pay/result", hashMap, new NetWorkCallBack<BaseEntity>(BaseEntity.class) {
            @Override
            public void doFailure(int reason, String errorcode, String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                payResultListener.onPayFailed();
            }

            @Override
            public void doSuccess(BaseEntity baseEntity) {
                payResultListener.onPaySuccess();
            }

            @Override
            public Dialog getDialog() {
                return loadingDialog;
            }
        });
    }


    public void logout() {
        // When no user id is stored, the request is skipped and local state is left as it is.
        String userid = mySharedPreferences.getString(USERINFO, "");
        if (!TextUtils.isEmpty(userid)) {
            HashMap<String,String> parameterHashMap = new HashMap<String,String>();
            parameterHashMap.put("userId",userid);
            HttpRequestManager.postRequest("http://203.0.113.10/account/verify/logout", parameterHashMap, new NetWorkCallBack<BaseEntity>(BaseEntity.class) {
                @Override
                public Dialog getDialog() {
                    return null;
                }

                @Override
                public void doFailure(int reason, String errorcode, String message) {
                    Log.w("logout",errorcode+message);
                }

                @Override
                public void doSuccess(BaseEntity baseEntity) {
                    Log.w("logout",baseEntity.getErrorCode()+baseEntity.getErrorMessage());
                    Toast.makeText(NorbeNorShareApplication.getCurrentActivity(),baseEntity.getErrorMessage(),Toast.LENGTH_SHORT).show();
                    // Local user data is cleared only after the server confirms. On failure the
                    // request is only logged and the user stays logged in locally.
                    AccountManager.this.clearUserInfo();
                    // 当前页面（退出后重启的主页）按未登录刷新
                    NorbeNorShareApplication.getCurrentActivity().doIfAccountStatusCorrect();
                }
            });
        }

    }

    /**
     * 有车提醒的选项（提醒距离、续航里程、提前提醒时间），成功后缓存在 Constans.appConfig
     */
    public void loadAppConfig(final LoadingDialog loadingDialog, final ConfigLoadListener listener) {
        // The same data object is parsed twice: once into the car-reminder options and once into
        // the package usage directions.
        loadConfig("http://203.0.113.10/app/config", loadingDialog, listener, new ConfigStore() {
            @Override
            public void store(String data) {
                Constans.appConfig = JsonUtils.fromJson(data, HasCarRemindConfigEntity.class);
                Constans.pkgUseDirctions = JsonUtils.fromJson(data, PkgUseDirctionsListEntity.class);
            }
        });
    }

    /**
     * Lets each config loader decide how to parse and cache the raw data JSON.
     */
    private interface ConfigStore {
        void store(String data);
    }

    /**
     * 取一项配置：应答的 data 交给 store 缓存，再回调 listener
     */
    private void loadConfig(String url, final LoadingDialog loadingDialog, final ConfigLoadListener listener, final ConfigStore store) {
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("userId", getUserId());
        HttpRequestManager.postRequest(url, hashMap, new NetWorkCallBack<BaseEntity>(BaseEntity.class) {
            @Override
            public void saveRespondResult(String result) {
                // Takes the "data" member out of the raw response and turns it back into a string,
                // so the store receives just that object as JSON.
                store.store(new JsonParser().parse(result).getAsJsonObject().get("data").toString());
            }

            @Override
            public void doFailure(int reason, String errorcode, String message) {
                listener.onLoadFailed();
            }

            @Override
            public void doSuccess(BaseEntity entity) {
                listener.onLoadSuccess();
            }

            @Override
            public Dialog getDialog() {
                return loadingDialog;
            }
        });
    }

    /**
     * 车牌号前缀（扫码页预先取），成功且不为空时缓存在 Constans.PLATEPREFIXES
     */
    public void requestPlatePrefixes() {
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("userId", getUserId());
        hashMap.put("type", "lpnPre");
        HttpRequestManager.postRequest("http://203.0.113.10/dict/list", hashMap, new NetWorkCallBack<DictListEntity>(DictListEntity.class) {
            @Override
            public void doFailure(int reason, String errorcode, String message) {
            }

            @Override
            public void doSuccess(DictListEntity entity) {
                // An empty list leaves any previously cached prefixes in place.
                if (entity.getData().getDicts().length > 0) {
                    Constans.PLATEPREFIXES = java.util.Arrays.asList(entity.getData().getDicts());
                }
            }

            @Override
            public Dialog getDialog() {
                return null;
            }
        });
    }

    /**
     * 更换手机号的提示，成功后缓存在 Constans.changePhoneTipsData
     */
    public void loadChangePhoneTips(final LoadingDialog loadingDialog, final UserInfoCallback callback) {
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("userId", getUserId());
        HttpRequestManager.postRequest("http://203.0.113.10/account/alterMobile/tips", hashMap, new NetWorkCallBack<ChangePhoneNumTipsEntity>(ChangePhoneNumTipsEntity.class) {
            @Override
            public void doFailure(int reason, String errorcode, String message) {
                callback.onFailure(errorcode, message);
            }

            @Override
            public void doSuccess(ChangePhoneNumTipsEntity entity) {
                // The data is cached before the callback runs, so the callback can also read it
                // from Constans.
                Constans.changePhoneTipsData = entity.getData();
                callback.onSuccess(entity.getData());
            }

            @Override
            public Dialog getDialog() {
                return loadingDialog;
            }
        });
    }

    /**
     * 退来贝（余额退款）提示，成功后缓存在 Constans.balanceRefundConfig
     */
    public void loadBalanceRefundConfig(final LoadingDialog loadingDialog, final ConfigLoadListener listener) {
        loadConfig("http://203.0.113.10/wallet/back/tips", loadingDialog, listener, new ConfigStore() {
            @Override
            public void store(String data) {
                Constans.balanceRefundConfig = JsonUtils.fromJson(data, BalanceRefundTipsListEntity.class);
            }
        });
    }

    /**
     * 该订单是否已开过一次锁（第一次开锁成功后由 storeorderid 记下）
     */
    public boolean isOrderUnlocked(String orderId) {
        // Compares with the single stored order id, so only the most recently stored order is
        // remembered. orderId must not be null.
        return orderId.equals(getstoreorderid());
    }

    /**
     * 当前订单车辆的蓝牙钥匙信息（getCarBleInfo）各项，厂商即其类型
     */
    public String getBleVendor() {
        return getCarBleInfo().getType();
    }

    /**
     * Like getBleVendor, each of these getters reads through getCarBleInfo. With no key stored,
     * they return the fields of an empty Data instead of failing on null.
     */
    public String getMacAddress() {
        return getCarBleInfo().getMacAddress();
    }

    public String getPinCode() {
        return getCarBleInfo().getPinCode();
    }

    public String getSecurityCode() {
        return getCarBleInfo().getSecurityCode();
    }

    public String getCardNumber() {
        return getCarBleInfo().getCardNumber();
    }

    public String getSn() {
        return getCarBleInfo().getSn();
    }

    public String getCharReadUuid() {
        return getCarBleInfo().getCharReadUuid();
    }

    public String getCharWriteUuid() {
        return getCarBleInfo().getCharWriteUuid();
    }

    public String getServiceReadUuid() {
        return getCarBleInfo().getServiceReadUuid();
    }

    public String getServiceWriteUuid() {
        return getCarBleInfo().getServiceWriteUuid();
    }
}

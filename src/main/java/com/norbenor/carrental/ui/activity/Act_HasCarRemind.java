/*
 * Screen for creating, or for viewing and cancelling, a server-side alarm tied to a use-car time,
 * a location, a reminder lead time, a distance and a minimum mileage. The isSetCarRemind intent
 * flag picks the mode. When it is true, loadAlarm fetches the saved alarm and fillAlarm shows it
 * read-only with a cancel button. Otherwise the remind config, cached in Constans.appConfig or
 * loaded through AccountManager, supplies default values, and fillAlarm(null) enables editing with
 * a submit button. The time picker, the shared options picker and the location broadcast receiver
 * all write to the same fields, which validateAndSubmit checks and submitAlarm posts; a successful
 * submit or cancel closes the screen.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.d.g;
import com.a.a.f.b;
import com.a.a.f.c;
import com.norbenor.carrental.R;
import com.norbenor.carrental.network.BaseEntity;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.network.LoadingHelper;
import com.norbenor.carrental.bean.HasCarRemindConfigEntity;
import com.norbenor.carrental.bean.HasCarRemindInfoEntity;
import com.norbenor.carrental.bean.RemindDistanceEntity;
import com.norbenor.carrental.bean.RemindMileagesEntity;
import com.norbenor.carrental.bean.RemindTimeAgoEntity;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.ui.dialog.NoCompensateDialog;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.AppUtils;
import com.norbenor.carrental.utils.ToastUtils;
import com.norbenor.carrental.utils.Constans;
import com.suke.widget.SwitchButton;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnClickListener for the rows wired in initViews, and LoadingListener so loadingView
 * can ask for a reload through onRefresh.
 */
public class Act_HasCarRemind extends BaseActivity implements View.OnClickListener, LoadingHelper.LoadingListener {
    private LoadingHelper loadingView;

    private LinearLayout totalBgLayout;

    private RadioGroup useCarTimeGroup;
    private RadioButton todayRadio;
    private RadioButton tomorrowRadio;

    private LinearLayout selectTimeBtn;
    private TextView selectTimeText;

    private RelativeLayout useCarLocationBtn;
    private TextView useCarLocationText;

    private RelativeLayout enduranceMileageBtn;
    private TextView enduranceMileageText;

    private RelativeLayout remindTimeBtn;
    private TextView remindTimeText;

    private RelativeLayout remindDistanceBtn;
    private TextView remindDistanceText;

    private SwitchButton autoReserveSwitch;
    private LinearLayout noCompensateBg;
    private ImageView noCompensateRulesBtn;
    private LinearLayout noCompensateCheckboxBtn;
    private CheckBox noCompensateCheckbox;

    private TextView submitButton;

    /**
     * Both pickers are built once in onCreate and reused. The options picker serves three rows,
     * which is why pickerType exists.
     */
    private c timePicker;
    private b optionsPicker;

    /**
     * Parses the saved alarm's use-car time and also formats the times later submitted, so both
     * directions use the same pattern; timeFormat only renders the HH:mm text shown on
     * selectTimeText.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);

    // Which list the options picker shows: 1 = remind time, 2 = remind distance, 3 = mileage
    private int pickerType = 0;

    /**
     * Read from the launching intent in onCreate; true means an alarm already exists, so the
     * screen only displays it and offers cancellation.
     */
    private boolean isSetCarRemind = false;
    /**
     * Set only by showDefaultConfig, so it stays null in existing-alarm mode; the option rows
     * would then only toast, but fillAlarm disables them in that mode.
     */
    private HasCarRemindConfigEntity.UseCarRemindConfig useCarRemindConfig = null;
    private LoadingDialog loadingDialog = null;

    /**
     * Full date-time strings for the chosen clock time on the base day and one day later;
     * submitListener sends one of them according to the checked radio button. An empty string
     * means no time has been chosen.
     */
    private String todayTime = "";
    private String tomorrowTime = "";
    /**
     * Filled by fillAlarm or locationReceiver. Empty strings and zero coordinates mean unset, and
     * validateAndSubmit rejects any of them.
     */
    private String areaCode = "";
    private String useCarAddressName = "";
    private String useCarAddress = "";
    private double useCarLat = 0;
    private double useCarLng = 0;
    /**
     * Zero means unset, because validateAndSubmit requires all three to be positive. They come
     * from the saved alarm, the config defaults or the options picker.
     */
    private int alarmMinutes = 0;
    private int alarmDistance = 0;
    private int mileage = 0;

    /**
     * Binds views, routes row clicks to onClick and sets the starting state: auto-reserve off and
     * the no-deductible box checked. It must run before registerBroadcast and fillAlarm, which
     * write to these views.
     */
    private void initViews() {
        ((TextView) findViewById(R.id.top_title_title)).setText("有车提醒设置");
        TextView textView = (TextView) findViewById(R.id.top_title_right);
        textView.setText("使用说明");
        textView.setVisibility(View.VISIBLE);

        // loadingView wraps the loading container and calls back onRefresh. Only loadAlarm reports
        // to it, while every request shows loadingDialog.
        loadingDialog = new LoadingDialog(this);
        loadingView = new LoadingHelper(this, findViewById(R.id.loading_container));
        loadingView.setOnRefreshListener(this);

        totalBgLayout = (LinearLayout) findViewById(R.id.hascarRemind_totalBg);

        useCarTimeGroup = (RadioGroup) findViewById(R.id.hascarRemind_useCarTime_radioGroup);
        // The two radios only choose between the two precomputed time strings; they never change
        // the chosen clock time.
        todayRadio = (RadioButton) findViewById(R.id.hascarRemind_useCarTime_today);
        tomorrowRadio = (RadioButton) findViewById(R.id.hascarRemind_useCarTime_tomorrow);

        selectTimeBtn = (LinearLayout) findViewById(R.id.hascarRemind_useCarTime_selectTimeBtn);
        selectTimeBtn.setOnClickListener(Act_HasCarRemind.this);
        selectTimeText = (TextView) findViewById(R.id.hascarRemind_useCarTime_selectTimeText);

        useCarLocationBtn = (RelativeLayout) findViewById(R.id.hascarRemind_useCarLocation_selectBtn);
        useCarLocationBtn.setOnClickListener(Act_HasCarRemind.this);
        useCarLocationText = (TextView) findViewById(R.id.hascarRemind_useCarLocation_secText);

        enduranceMileageBtn = (RelativeLayout) findViewById(R.id.hascarRemind_enduranceMileage_selectBtn);
        enduranceMileageBtn.setOnClickListener(Act_HasCarRemind.this);
        enduranceMileageText = (TextView) findViewById(R.id.hascarRemind_enduranceMileage_secText);

        remindTimeBtn = (RelativeLayout) findViewById(R.id.hascarRemind_remindTime_selectBtn);
        remindTimeBtn.setOnClickListener(Act_HasCarRemind.this);
        remindTimeText = (TextView) findViewById(R.id.hascarRemind_remindTime_secText);

        remindDistanceBtn = (RelativeLayout) findViewById(R.id.hascarRemind_remindDistance_selectBtn);
        remindDistanceBtn.setOnClickListener(Act_HasCarRemind.this);
        remindDistanceText = (TextView) findViewById(R.id.hascarRemind_remindDistance_secText);

        autoReserveSwitch = (SwitchButton) findViewById(R.id.hascarRemind_autoReserve_switchBtn);
        autoReserveSwitch.setChecked(false);
        noCompensateBg = (LinearLayout) findViewById(R.id.hascarRemind_noCompensateBg);
        noCompensateRulesBtn = (ImageView) findViewById(R.id.hascarRemind_noCompensateRules_Btn);
        noCompensateRulesBtn.setOnClickListener(Act_HasCarRemind.this);
        noCompensateCheckboxBtn = (LinearLayout) findViewById(R.id.hascarRemind_noCompensate_checkboxBtn);
        noCompensateCheckboxBtn.setOnClickListener(Act_HasCarRemind.this);
        noCompensateCheckbox = (CheckBox) findViewById(R.id.hascarRemind_noCompensate_checkbox);
        noCompensateCheckbox.setChecked(true);

        // No listener is attached here; fillAlarm attaches submitListener or cancelListener
        // depending on the mode.
        submitButton = (TextView) findViewById(R.id.hascarRemind_submitBtn);

        // The no-deductible option only matters with auto-reserve, so its row is visible only
        // while the switch is on. submitAlarm likewise sends noDeductibles as 0 whenever the
        // switch is off.
        autoReserveSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
                if (isChecked) {
                    noCompensateBg.setVisibility(View.VISIBLE);
                } else {
                    noCompensateBg.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The location search screen reports its result through a local broadcast with this action,
     * not through an activity result; the receiver is removed in onDestroy.
     */
    private void registerBroadcast() {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter("com.hascarRemind.useCarLocation");
        lbm.registerReceiver(locationReceiver, intentFilter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        this.setContentLayout(R.layout.activity_hascar_remind);

        this.isSetCarRemind = getIntent().getBooleanExtra("isSetCarRemind", false);

        // initViews has to come before registerBroadcast because the receiver writes to
        // useCarLocationText.
        this.initViews();
        this.registerBroadcast();

        this.initTimePicker();
        this.initOptionsPicker();

        // Existing alarm: fetch it and show it read-only. New alarm: use the cached app config if
        // there is one, otherwise load it first; both new-alarm paths end in showDefaultConfig.
        if (this.isSetCarRemind) {
            this.loadAlarm();
        } else {
            if (Constans.appConfig != null) {
                this.showDefaultConfig();
            } else {
                this.loadConfig();
            }
        }
    }

    /**
     * Fills the form and switches its mode. A non-null alarm is shown read-only, and the button
     * becomes cancel. Null means a new alarm: the config defaults are applied, inputs are enabled
     * and the button becomes submit. Both paths end by making the form visible, and nothing else
     * in this class does that.
     */
    private void fillAlarm(HasCarRemindInfoEntity.Data.HasCarRemindAlarm alarm) {
        if (alarm != null) {
            selectTimeText.setTextColor(ContextCompat.getColor(this, R.color.textblack));
            useCarLocationText.setTextColor(ContextCompat.getColor(this, R.color.textblack));
            remindTimeText.setTextColor(ContextCompat.getColor(this, R.color.textblack));
            remindDistanceText.setTextColor(ContextCompat.getColor(this, R.color.textblack));
            enduranceMileageText.setTextColor(ContextCompat.getColor(this, R.color.textblack));

            // Rebuilds the today/tomorrow pair from one stored time. For a stored time of today at
            // 08:30, todayTime is that value, tomorrowTime is 08:30 a day later and today is
            // checked. A stored time on any other day is treated as tomorrow, so todayTime becomes
            // the same clock time one day earlier.
            if (!TextUtils.isEmpty(alarm.getUseCarTime())) {
                try {
                    Date date = dateTimeFormat.parse(alarm.getUseCarTime());
                    Calendar cale = Calendar.getInstance();
                    cale.setTime(date);
                    if (AppUtils.isToday(alarm.getUseCarTime())) {
                        cale.add(Calendar.DATE, 1);
                        todayTime = dateTimeFormat.format(date);
                        tomorrowTime = dateTimeFormat.format(cale.getTime());
                        todayRadio.setChecked(true);
                        tomorrowRadio.setChecked(false);
                    } else {
                        cale.add(Calendar.DATE, -1);
                        todayTime = dateTimeFormat.format(cale.getTime());
                        tomorrowTime = dateTimeFormat.format(date);
                        todayRadio.setChecked(false);
                        tomorrowRadio.setChecked(true);
                    }
                    selectTimeText.setText(timeFormat.format(date));
                } catch (ParseException e) {
                    todayTime = "";
                    tomorrowTime = "";
                    todayRadio.setChecked(true);
                    tomorrowRadio.setChecked(false);
                    selectTimeText.setText("---");
                }
            } else {
                todayTime = "";
                tomorrowTime = "";
                todayRadio.setChecked(true);
                tomorrowRadio.setChecked(false);
                selectTimeText.setText("---");
            }

            // The address is kept only with a non-empty name and both coordinates positive.
            // Otherwise every location field is reset, so no partial location stays in the fields.
            if (!TextUtils.isEmpty(alarm.getUseCarAddressName()) && !TextUtils.isEmpty(alarm.getUseCarAddressName())
                    && (!TextUtils.isEmpty(alarm.getUseCarAddressName()) && alarm.getUseCarLat() > 0 && alarm.getUseCarLng() > 0)) {
                useCarAddressName = alarm.getUseCarAddressName();
                useCarAddress = alarm.getUseCarAddress();
                areaCode = alarm.getAreaCode();
                useCarLat = alarm.getUseCarLat();
                useCarLng = alarm.getUseCarLng();
                useCarLocationText.setText(useCarAddressName);
            } else {
                useCarAddressName = "";
                useCarAddress = "";
                areaCode = "";
                useCarLat = 0;
                useCarLng = 0;
                useCarLocationText.setText("---");
            }

            // A non-positive saved value shows a placeholder and leaves the field unchanged.
            if (alarm.getAlarmMin() > 0) {
                alarmMinutes = alarm.getAlarmMin();
                remindTimeText.setText("提前" + alarm.getAlarmMin() + "分钟");
            } else {
                remindTimeText.setText("---");
            }

            if (alarm.getAlarmDistance() > 0) {
                alarmDistance = alarm.getAlarmDistance();
                remindDistanceText.setText(alarm.getAlarmDistance() + "米");
            } else {
                remindDistanceText.setText("---");
            }

            if (alarm.getMileage() > 0) {
                mileage = alarm.getMileage();
                enduranceMileageText.setText(alarm.getMileage() + "km以上");
            } else {
                enduranceMileageText.setText("---");
            }

            // For autoOrder and noDeductibles only the value 1 counts as on; any other value is
            // treated as off.
            if (alarm.getAutoOrder() == 1) {
                autoReserveSwitch.setChecked(true);
                noCompensateBg.setVisibility(View.VISIBLE);
            } else {
                autoReserveSwitch.setChecked(false);
                noCompensateBg.setVisibility(View.GONE);
            }

            if (alarm.getNoDeductibles() == 1) {
                noCompensateCheckbox.setChecked(true);
            } else {
                noCompensateCheckbox.setChecked(false);
            }

            // In read-only mode the only action left is cancelling the saved alarm.
            submitButton.setText("取消");
            submitButton.setOnClickListener(cancelListener);

            // Every input is disabled so the shown alarm cannot be edited; the new-alarm branch
            // below re-enables the same set.
            useCarTimeGroup.setEnabled(false);
            todayRadio.setEnabled(false);
            tomorrowRadio.setEnabled(false);
            selectTimeBtn.setEnabled(false);
            useCarLocationBtn.setEnabled(false);
            remindTimeBtn.setEnabled(false);
            remindDistanceBtn.setEnabled(false);
            enduranceMileageBtn.setEnabled(false);
            autoReserveSwitch.setEnabled(false);
            noCompensateCheckboxBtn.setEnabled(false);
        } else {
            selectTimeText.setTextColor(ContextCompat.getColor(this, R.color.textgray));
            useCarLocationText.setTextColor(ContextCompat.getColor(this, R.color.textgray));

            selectTimeText.setText("请选择时间");
            useCarLocationText.setText("请选择");

            // Each default is an index into its config list and is bounds-checked. For example, a
            // default index of 2 with a two-item list is out of range, so the row shows the gray
            // prompt and the value stays 0 until the user picks one, which validateAndSubmit then
            // demands.
            int defaultTimeNo = useCarRemindConfig.getAlarmMinsDefNum();
            if (defaultTimeNo >= 0 && defaultTimeNo < useCarRemindConfig.getAlarmMins().size()) {
                alarmMinutes = useCarRemindConfig.getAlarmMins().get(defaultTimeNo).getMinute();
                remindTimeText.setTextColor(ContextCompat.getColor(this, R.color.textblack));
                remindTimeText.setText(useCarRemindConfig.getAlarmMins().get(defaultTimeNo).getMinuteStr());
            } else {
                remindTimeText.setTextColor(ContextCompat.getColor(this, R.color.textgray));
                remindTimeText.setText("请选择");
            }

            int defaultDistanceNo = useCarRemindConfig.getAlarmDistancesDefNum();
            if (defaultDistanceNo >= 0 && defaultDistanceNo < useCarRemindConfig.getAlarmDistancesPicker().size()) {
                alarmDistance = useCarRemindConfig.getAlarmDistancesPicker().get(defaultDistanceNo).getDistance();
                remindDistanceText.setTextColor(ContextCompat.getColor(this, R.color.textblack));
                remindDistanceText.setText(useCarRemindConfig.getAlarmDistancesPicker().get(defaultDistanceNo).getDistanceStr());
            } else {
                remindDistanceText.setTextColor(ContextCompat.getColor(this, R.color.textgray));
                remindDistanceText.setText("请选择");
            }

            int defaultMileageNo = useCarRemindConfig.getMileagesDefNum();
            if (defaultMileageNo >= 0 && defaultMileageNo < useCarRemindConfig.getMileagesPicker().size()) {
                mileage = useCarRemindConfig.getMileagesPicker().get(defaultMileageNo).getMileage();
                enduranceMileageText.setTextColor(ContextCompat.getColor(this, R.color.textblack));
                enduranceMileageText.setText(useCarRemindConfig.getMileagesPicker().get(defaultMileageNo).getMileageStr());
            } else {
                enduranceMileageText.setTextColor(ContextCompat.getColor(this, R.color.textgray));
                enduranceMileageText.setText("请选择");
            }

            useCarTimeGroup.setEnabled(true);
            todayRadio.setEnabled(true);
            tomorrowRadio.setEnabled(true);
            selectTimeBtn.setEnabled(true);
            useCarLocationBtn.setEnabled(true);
            remindTimeBtn.setEnabled(true);
            remindDistanceBtn.setEnabled(true);
            enduranceMileageBtn.setEnabled(true);
            // Resets auto-reserve to off and the no-deductible box to checked, matching the state
            // set in initViews.
            autoReserveSwitch.setChecked(false);
            autoReserveSwitch.setEnabled(true);
            noCompensateCheckbox.setChecked(true);
            noCompensateCheckboxBtn.setEnabled(true);

            submitButton.setText("提交");
            submitButton.setOnClickListener(submitListener);
        }

        totalBgLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Handles the rows wired in initViews. Each of the three option rows first sets pickerType,
     * then puts that row's list from useCarRemindConfig into the shared picker. A missing config
     * or an empty list gives a toast instead of an empty picker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hascarRemind_noCompensateRules_Btn:
                Intent noCompensateIntent = new Intent(Act_HasCarRemind.this, Act_WebView.class);
                noCompensateIntent.putExtra("key_url", "https://api.rental.example/pages/noCompensate.html");
                startActivity(noCompensateIntent);
                break;
            // Unchecking no-deductible needs confirmation: the box is cleared only in
            // NoCompensateDialog's confirm callback. Checking it again takes effect at once.
            case R.id.hascarRemind_noCompensate_checkboxBtn:
                if (noCompensateCheckbox.isChecked()) {
                    NoCompensateDialog autoDialog = new NoCompensateDialog(this);
                    autoDialog.setConfirmListener(new NoCompensateDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            noCompensateCheckbox.setChecked(false);
                        }
                    });
                    autoDialog.show();
                } else {
                    noCompensateCheckbox.setChecked(true);
                }
                break;
            // The picker's callback, set in initTimePicker, writes todayTime, tomorrowTime and the
            // shown time.
            case R.id.hascarRemind_useCarTime_selectTimeBtn:
                timePicker.b(Calendar.getInstance());
                timePicker.show();
                break;
            case R.id.hascarRemind_enduranceMileage_selectBtn:
                pickerType = 3;
                if (useCarRemindConfig != null) {
                    List<RemindMileagesEntity> remindMileagesEntities = useCarRemindConfig.getMileagesPicker();
                    if (remindMileagesEntities.size() > 0) {
                        optionsPicker.aO("续航里程");
                        optionsPicker.l(remindMileagesEntities);
                        optionsPicker.show();
                    } else {
                        ToastUtils.show("获取续航里程数据失败");
                    }
                } else {
                    ToastUtils.show("获取续航里程数据失败");
                }
                break;
            // The chosen place comes back later through locationReceiver, not through this intent.
            case R.id.hascarRemind_useCarLocation_selectBtn:
                Intent secIntent = new Intent(this, Act_HasCarRemindSearchPoi.class);
                startActivity(secIntent);
                break;
            case R.id.hascarRemind_remindTime_selectBtn:
                pickerType = 1;
                if (useCarRemindConfig != null) {
                    List<RemindTimeAgoEntity> remindTimeAgoEntities = useCarRemindConfig.getAlarmMins();
                    if (remindTimeAgoEntities.size() > 0) {
                        optionsPicker.aO("提醒时间");
                        optionsPicker.l(remindTimeAgoEntities);
                        optionsPicker.show();
                    } else {
                        ToastUtils.show("获取提醒时间数据失败");
                    }
                } else {
                    ToastUtils.show("获取提醒时间数据失败");
                }
                break;
            case R.id.hascarRemind_remindDistance_selectBtn:
                pickerType = 2;
                if (useCarRemindConfig != null) {
                    List<RemindDistanceEntity> remindDistanceEntities = useCarRemindConfig.getAlarmDistancesPicker();
                    if (remindDistanceEntities.size() > 0) {
                        optionsPicker.aO("提醒距离");
                        optionsPicker.l(remindDistanceEntities);
                        optionsPicker.show();
                    } else {
                        ToastUtils.show("获取提醒距离数据失败");
                    }
                } else {
                    ToastUtils.show("获取提醒距离数据失败");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives the place picked on the search screen and overwrites every location field, even
     * when extras are missing. Absent strings become null and absent coordinates 0, and
     * validateAndSubmit rejects both.
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                useCarAddressName = intent.getStringExtra("useCarAddressName");
                useCarAddress = intent.getStringExtra("useCarAddress");
                useCarLat = intent.getDoubleExtra("useCarLat", 0);
                useCarLng = intent.getDoubleExtra("useCarLng", 0);
                areaCode = intent.getStringExtra("areaCode");
                useCarLocationText.setTextColor(ContextCompat.getColor(Act_HasCarRemind.this, R.color.textblack));
                useCarLocationText.setText(useCarAddressName);
            }
        }
    };

    /**
     * Picks which precomputed time to send: tomorrowTime if the tomorrow radio is checked,
     * otherwise todayTime, including when no radio is checked and the id is -1.
     */
    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int checkedRadioButtonId = useCarTimeGroup.getCheckedRadioButtonId();
            if (checkedRadioButtonId == R.id.hascarRemind_useCarTime_tomorrow) {
                validateAndSubmit(tomorrowTime);
            } else {
                validateAndSubmit(todayTime);
            }
        }
    };

    /**
     * Submits only when every field is set. Otherwise a single toast names the first missing item,
     * in the order time, location, mileage, remind time, distance. For example, with time and
     * place chosen but mileage and alarmMinutes both 0, only the mileage prompt appears.
     */
    private void validateAndSubmit(String submitTime) {
        if (!TextUtils.isEmpty(submitTime) && !TextUtils.isEmpty(areaCode) && !TextUtils.isEmpty(useCarAddressName)
                && !TextUtils.isEmpty(useCarAddress) && useCarLat > 0 && useCarLng > 0
                && alarmDistance > 0 && mileage > 0 && alarmMinutes > 0) {
            submitAlarm(submitTime);
        } else {
            if (TextUtils.isEmpty(submitTime)) {
                ToastUtils.show("请选择用车时间");
            } else if (TextUtils.isEmpty(areaCode) || TextUtils.isEmpty(useCarAddressName) || TextUtils.isEmpty(useCarAddress)
                    || useCarLat <= 0 || useCarLng <= 0) {
                ToastUtils.show("请选择用车位置");
            } else if (mileage <= 0) {
                ToastUtils.show("请选择续航里程");
            } else if (alarmMinutes <= 0) {
                ToastUtils.show("请选择提醒时间");
            } else if (alarmDistance <= 0) {
                ToastUtils.show("请选择提醒距离");
            }
        }
    }

    /**
     * Builds the request from the fields validateAndSubmit has just checked, plus the current user
     * id. Numbers become strings through concatenation, so an int 500 is sent as 500 and doubles
     * in Double.toString form.
     */
    private void submitAlarm(String submitTime) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", AccountManager.getInstance().getUserId());
        params.put("useCarTime", submitTime);
        params.put("areaCode", areaCode);
        params.put("useCarAddressName", useCarAddressName);
        params.put("useCarAddress", useCarAddress);
        params.put("useCarLat", useCarLat + "");
        params.put("useCarLng", useCarLng + "");
        params.put("alarmDistance", alarmDistance + "");
        params.put("mileage", mileage + "");
        params.put("alarmMin", alarmMinutes + "");
        // autoOrder and noDeductibles are sent as 1 or 0. noDeductibles is forced to 0 when
        // auto-reserve is off, whatever the checkbox shows.
        if (autoReserveSwitch.isChecked()) {
            params.put("autoOrder", "1");
            if (noCompensateCheckbox.isChecked()) {
                params.put("noDeductibles", "1");
            } else {
                params.put("noDeductibles", "0");
            }
        } else {
            params.put("autoOrder", "0");
            params.put("noDeductibles", "0");
        }

        // Only loadingDialog signals progress here, not the page-level loading view. A failure
        // therefore only toasts and leaves the filled form on screen for another try.
        HttpRequestManager.postRequest("https://api.rental.example/alarm/set", params, new NetWorkCallBack<BaseEntity>(BaseEntity.class) {
            @Override
            public Dialog getDialog() {
                return loadingDialog;
            }

            @Override
            public void doFailure(int reason, String errorCode, String errorMessage) {
                ToastUtils.show(errorMessage);
            }

            @Override
            public void doSuccess(BaseEntity baseResponse) {
                ToastUtils.show(baseResponse.getErrorMessage());
                Act_HasCarRemind.this.finish();
            }
        });
    }

    /**
     * Fetches the user's saved alarm. This is the only request tied to loadingView, so onRefresh
     * re-runs it after a failure.
     */
    private void loadAlarm() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", AccountManager.getInstance().getUserId());

        HttpRequestManager.postRequest(loadingView, "https://api.rental.example/alarm/get", params, new NetWorkCallBack<HasCarRemindInfoEntity>(HasCarRemindInfoEntity.class) {
            @Override
            public Dialog getDialog() {
                return loadingDialog;
            }

            // Any failure hides the form. One specific error code shows a non-cancelable dialog
            // whose button broadcasts the car-list finish action and closes this screen. Other
            // errors only show a toast and leave the page open with the form hidden.
            @Override
            public void doFailure(int reason, String errorCode, String errorMessage) {
                loadingView.hide();
                totalBgLayout.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(errorCode) && errorCode.equals("1026")) {
                    new AlertDialog.Builder(Act_HasCarRemind.this).setCancelable(false).setTitle("温馨提示")
                            .setMessage(errorMessage)
                            .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LocalBroadcastManager lbcManager = LocalBroadcastManager.getInstance(Act_HasCarRemind.this);
                                    lbcManager.sendBroadcast(new Intent("Act_HasCarRemindCarList_Finish"));
                                    Act_HasCarRemind.this.finish();
                                }
                            }).create().show();
                } else {
                    ToastUtils.show(errorMessage);
                }
            }

            @Override
            public void doSuccess(HasCarRemindInfoEntity hasCarRemindInfoEntity) {
                loadingView.hide();
                // A response without an alarm is treated as a failure rather than passed on as
                // null. A null alarm would send fillAlarm into new-alarm mode, which needs
                // useCarRemindConfig, and that is not loaded in this mode.
                if (hasCarRemindInfoEntity.getData().getAlarm() != null) {
                    fillAlarm(hasCarRemindInfoEntity.getData().getAlarm());
                } else {
                    totalBgLayout.setVisibility(View.GONE);
                    ToastUtils.show("获取提醒数据失败");
                }
            }
        });
    }

    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            cancelAlarm();
        }
    };

    /**
     * Cancels the current user's saved alarm. On success it also broadcasts the car-list finish
     * action before closing, the same as the dialog in loadAlarm.
     */
    private void cancelAlarm() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", AccountManager.getInstance().getUserId());

        HttpRequestManager.postRequest("https://api.rental.example/alarm/cancel", params, new NetWorkCallBack<BaseEntity>(BaseEntity.class) {
            @Override
            public Dialog getDialog() {
                return loadingDialog;
            }

            @Override
            public void doFailure(int reason, String errorCode, String errorMessage) {
                ToastUtils.show(errorMessage);
            }

            @Override
            public void doSuccess(BaseEntity baseResponse) {
                ToastUtils.show(baseResponse.getErrorMessage());
                LocalBroadcastManager lbcManager = LocalBroadcastManager.getInstance(Act_HasCarRemind.this);
                lbcManager.sendBroadcast(new Intent("Act_HasCarRemindCarList_Finish"));
                Act_HasCarRemind.this.finish();
            }
        });
    }

    /**
     * Loads the app config when none is cached. On success showDefaultConfig reads
     * Constans.appConfig; on failure a non-cancelable dialog leaves closing the screen as the only
     * choice.
     */
    private void loadConfig() {
        AccountManager.getInstance().loadAppConfig(loadingDialog, new AccountManager.ConfigLoadListener() {
            @Override
            public void onLoadFailed() {
                new AlertDialog.Builder(Act_HasCarRemind.this).setCancelable(false)
                        .setMessage("获取提醒配置数据失败。")
                        .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Act_HasCarRemind.this.finish();
                            }
                        }).create().show();
            }

            @Override
            public void onLoadSuccess() {
                showDefaultConfig();
            }
        });
    }

    /**
     * Takes the remind config from the cached app config and requires all three option lists to be
     * non-empty. Without them no value could be picked and validation could never pass, so the
     * user is told and the screen closes. Does nothing if no app config is cached.
     */
    private void showDefaultConfig() {
        if (Constans.appConfig != null) {
            useCarRemindConfig = Constans.appConfig.getUseCarRemindConfig();
            if (useCarRemindConfig.getAlarmMins().size() > 0 && useCarRemindConfig.getAlarmDistancesPicker().size() > 0
                    && useCarRemindConfig.getMileagesPicker().size() > 0) {
                fillAlarm(null);
            } else {
                new AlertDialog.Builder(this).setCancelable(false)
                        .setMessage("获取提醒配置数据失败。")
                        .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Act_HasCarRemind.this.finish();
                            }
                        }).create().show();
            }
        }
    }

    /**
     * Opens the title bar's help page in Act_WebView, passing the page under key_url.
     */
    public void onTitleRightClick(View view) {
        Intent intent = new Intent(this, Act_WebView.class);
        intent.putExtra("key_url", "https://api.rental.example/pages/useCarInstructions.html");
        startActivity(intent);
    }

    /**
     * Closes the screen from the title bar without any request.
     */
    public void onTitleViewClick(View view) {
        Act_HasCarRemind.this.finish();
    }

    /**
     * Unregisters the receiver added in registerBroadcast so the broadcast manager no longer holds
     * this finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager lbcManager = LocalBroadcastManager.getInstance(this);
        lbcManager.unregisterReceiver(locationReceiver);
    }

    /**
     * Builds the clock-time picker once. Its callback stores the chosen time in todayTime and the
     * same time one day later in tomorrowTime, so the today/tomorrow radio only decides which
     * string is sent.
     */
    private void initTimePicker() {
        timePicker = new com.a.a.b.b(Act_HasCarRemind.this, new g() {
            @Override
            public void a(Date date, View v) {
                // For a pick of 09:15, selectTimeText shows 09:15, todayTime holds the picked date
                // at that time, and tomorrowTime holds the next day at the same time.
                Calendar cale = Calendar.getInstance();
                cale.setTime(date);
                cale.add(Calendar.DATE, 1);
                Date tomorrowDate = cale.getTime();

                todayTime = dateTimeFormat.format(date);
                tomorrowTime = dateTimeFormat.format(tomorrowDate);

                selectTimeText.setTextColor(ContextCompat.getColor(Act_HasCarRemind.this, R.color.textblack));
                selectTimeText.setText(timeFormat.format(date));

                Log.w("bbbb_Today_timedate", "Today:" + dateTimeFormat.format(date));
                Log.w("bbbb_Tomorrow_timedate", "Tomorrow:" + dateTimeFormat.format(tomorrowDate));
            }
        }).c(new boolean[]{false, false, false, true, true, false}).aL("确定").aM("取消")
                .aG(ContextCompat.getColor(this, R.color.textgray))
                .aF(ContextCompat.getColor(this, R.color.textblue))
                .aK(15).aN("请选择用车时间").aL(16)
                .aJ(ContextCompat.getColor(this, R.color.textblack))
                .aI(ContextCompat.getColor(this, R.color.white))
                .t(2.2f).aN(ContextCompat.getColor(this, R.color.themefengegray))
                .aP(ContextCompat.getColor(this, R.color.textblack))
                .aM(17).b("", "", "", "", "", "").z(false)
                .b((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                .fJ();
    }

    /**
     * Builds the single options picker shared by the remind-time, distance and mileage rows. The
     * callback switches on pickerType, which onClick sets before showing the picker, to decide
     * which field the chosen index options1 fills. The other two indexes are ignored.
     */
    private void initOptionsPicker() {
        optionsPicker = new com.a.a.b.a(Act_HasCarRemind.this, new com.a.a.d.e() {
            @Override
            public void a(int options1, int option2, int options3, View view) {
                // If pickerType is still 0, a selection changes nothing.
                switch (pickerType) {
                    case 1:
                        List<RemindTimeAgoEntity> remindTimeAgoEntities = optionsPicker.fV();
                        alarmMinutes = remindTimeAgoEntities.get(options1).getMinute();
                        remindTimeText.setTextColor(ContextCompat.getColor(Act_HasCarRemind.this, R.color.textblack));
                        remindTimeText.setText(remindTimeAgoEntities.get(options1).getMinuteStr());
                        break;
                    case 2:
                        List<RemindDistanceEntity> remindDistanceEntities = optionsPicker.fV();
                        alarmDistance = remindDistanceEntities.get(options1).getDistance();
                        remindDistanceText.setTextColor(ContextCompat.getColor(Act_HasCarRemind.this, R.color.textblack));
                        remindDistanceText.setText(remindDistanceEntities.get(options1).getDistanceStr());
                        break;
                    case 3:
                        List<RemindMileagesEntity> remindMileagesEntities = optionsPicker.fV();
                        mileage = remindMileagesEntities.get(options1).getMileage();
                        enduranceMileageText.setTextColor(ContextCompat.getColor(Act_HasCarRemind.this, R.color.textblack));
                        enduranceMileageText.setText(remindMileagesEntities.get(options1).getMileageStr());
                        break;
                    default:
                        break;
                }
            }
        }).aI("确定").aJ("取消").as(ContextCompat.getColor(this, R.color.textgray))
                .ar(ContextCompat.getColor(this, R.color.textblue))
                .ax(16).ay(17).aw(ContextCompat.getColor(this, R.color.textblack))
                .av(ContextCompat.getColor(this, R.color.white))
                .s(2.2f).aA(ContextCompat.getColor(this, R.color.themefengegray))
                .aB(ContextCompat.getColor(this, R.color.textblack))
                .az(17).aD(0).y(true).v(false)
                .a((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                .fI();
    }

    /**
     * Retry hook from loadingView; only the existing-alarm load is tied to it.
     */
    @Override
    public void onRefresh() {
        this.loadAlarm();
    }

    /**
     * Reports page resume and pause to the analytics agent so it can track time spent on this
     * screen.
     */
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
}

/*
 * A list screen for picking one dictionary value: industry or profession, as given by the
 * "modifyType" extra. On create it posts that type, sorts the returned entries by index, fills the
 * adapter and preselects the entry whose code matches the "dictcode" extra. Leaving through the
 * title back view or the system back button compares the selected code with the starting one. A
 * change is posted as business or job and the screen closes on success; otherwise it simply
 * closes. A LoadingHelper shows the loading state and calls onRefresh to repeat the fetch.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbenor.carrental.R;
import com.norbenor.carrental.adapter.DictListAdapter;
import com.norbenor.carrental.bean.DictListEntity;
import com.norbenor.carrental.network.BaseEntity;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.LoadingHelper;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.utils.AccountManager;

import java.util.HashMap;

public class Act_Modify_Personinfo extends BaseActivity implements LoadingHelper.LoadingListener {

    /**
     * Also sent to the server as "type"; titles and submit fields exist only for the two constants
     * below.
     */
    private String modifyType = "";
    /**
     * Code selected when the screen opened; leaving compares the adapter's selection with it to
     * decide whether to submit.
     */
    private String dictCode = "";

    /**
     * 修改所在行业
     */
    private static final String INDUSTRY = "industry";
    /**
     * 修改职业
     */
    private static final String PROFESSION = "profession";
    private ListView listView;
    private DictListAdapter adapter;
    private ImageView returnbtn;
    private TextView titlebar;
    private LoadingDialog dialog;

    private void initViews() {
        Intent intent = getIntent();
        // Both extras are required: get(...).toString() throws if the bundle or either key is
        // missing.
        modifyType = intent.getExtras().get("modifyType").toString();
        dictCode = intent.getExtras().get("dictcode").toString();
        helper = new LoadingHelper(this, findViewById(R.id.loading_container));
        helper.setOnRefreshListener(this);
        dialog = new LoadingDialog(this);
        returnbtn = (ImageView) findViewById(R.id.top_title_back);
        titlebar = (TextView) findViewById(R.id.top_title_title);
        if (!TextUtils.isEmpty(modifyType)) {
            switch (modifyType) {
                case INDUSTRY: {
                    titlebar.setText("选择行业");
                    break;
                }
                case PROFESSION: {
                    titlebar.setText("选择职业");
                    break;
                }
            }
        }
        listView = (ListView) findViewById(R.id.modify_personinfo_listview);
        adapter = new DictListAdapter(this);
        listView.setAdapter(adapter);
        // A tap only marks the selection in the adapter; nothing is sent until the screen is left.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setIsSelected(position);
            }
        });
    }

    private void getDictData() {
        HashMap<String, String> dictparam = new HashMap<>();
        dictparam.put("type", modifyType);
        // The helper is passed in here, and both callbacks hide it when the request ends.
        HttpRequestManager.postRequest(helper, "http://203.0.113.10/dict/list", dictparam, new NetWorkCallBack<DictListEntity>(DictListEntity.class) {
            @Override
            public Dialog getDialog() {
                // No blocking dialog for this request; progress is shown through the helper
                // instead.
                return null;
            }

            @Override
            public void doFailure(int failType, String errorcode, String message) {
                Log.w("bbbbModifyPersoninfo", "Failed");
                Toast.makeText(Act_Modify_Personinfo.this, message, Toast.LENGTH_SHORT).show();
                helper.hide();
            }

            @Override
            public void doSuccess(DictListEntity result) {
                Log.w("bbbbbModifyPersoninfo", "success");
                helper.hide();
                /*
                当list有数据的时候才去排序。如果为空，返回空数据，不排序
                 */
                DictListEntity.Data.DictEntity[] list = result.getData().getDicts();
                // An empty array skips both the sort and the adapter update.
                if (list.length > 0) {
                    /*
                    对返回list根据列表顺序从小到大进行排序
                     */
                    int size = list.length;
                    // An exchange sort, ascending by getIndex: each pass swaps any later entry
                    // with a smaller index into slot i. For example, indexes 3,1,2 become 1,3,2
                    // and then 1,2,3.
                    for (int i = 0; i < size - 1; i++) {
                        for (int j = i + 1; j < size; j++) {
                            if (list[i].getIndex() > list[j].getIndex()) {
                                DictListEntity.Data.DictEntity mydict = list[i];
                                list[i] = list[j];
                                list[j] = mydict;
                            }
                        }
                    }
                    adapter.addItems(list);
                    if (!TextUtils.isEmpty(dictCode)) {
                        // The starting code must be numeric here, since Integer.parseInt throws on
                        // anything else; an empty code skips the preselection.
                        adapter.setcodeSelected(Integer.parseInt(dictCode));
                    }
                } else {
                    if (adapter.isEmpty()) {
                    }
                }

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_personinfo_layout);
        initViews();
        getDictData();
    }

    private void submitmodify() {
        HashMap<String, String> modifyparams = new HashMap<>();
        modifyparams.put("userId", AccountManager.getInstance().getUserId());
        // A type other than the two constants adds only userId, with no selected code.
        switch (modifyType) {
            case INDUSTRY: {
                modifyparams.put("business", adapter.getSelectCode());
                break;
            }
            case PROFESSION: {
                modifyparams.put("job", adapter.getSelectCode());
                break;
            }
        }
        if (modifyparams.size() > 0) {
            HttpRequestManager.postRequest("http://203.0.113.10/account/info", modifyparams, new NetWorkCallBack<BaseEntity>(BaseEntity.class) {
                @Override
                public Dialog getDialog() {
                    return dialog;
                }

                @Override
                public void doFailure(int failType, String errorcode, String message) {
                    Log.w("bbbbModifyparam", "Failed");
                    Toast.makeText(Act_Modify_Personinfo.this, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void doSuccess(BaseEntity result) {
                    Log.w("bbbbbModifyparam", "success");
                    // The screen closes only after the server accepts the change; on failure the
                    // toast shows and another back press retries.
                    finish();
                }
            });
        }
    }

    public void onTitleViewClick(View v) {
        // Same rule as onBackPressed: submit only when the selection differs from the starting
        // code, otherwise close at once.
        if (!adapter.getSelectCode().equals(dictCode)) {
            submitmodify();
        } else {
            finish();
        }

    }

    /**
     * 点击系统的返回按钮时，选中的itemcode有变化则提交，否则finish当前activity
     */
    @Override
    public void onBackPressed() {
        if (!adapter.getSelectCode().equals(dictCode)) {
            submitmodify();
        } else {
            finish();
        }

    }

    /**
     * Created in initViews and used by getDictData, its callbacks and onRefresh.
     */
    private LoadingHelper helper;

    /**
     * Called through the refresh listener set in initViews; repeats the dictionary fetch.
     */
    @Override
    public void onRefresh() {
        getDictData();

    }
}

/*
 * Shows the invoice screen: it sets the title, fills an expandable list from InvoiceListAdapter,
 * and opens the invoice-request screen when the request button is tapped.
 */
package com.norbenor.carrental.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.adapter.InvoiceListAdapter;
import com.norbenor.carrental.control.JumpActControl;
import com.norbenor.carrental.ui.BaseActivity;

public class Act_Invoice extends BaseActivity implements View.OnClickListener {
    /***
     * 返回按钮
     */
    private ImageView returnbtn;
    /***
     * 标题栏
     */
    private TextView titlebar;
    /***
     * 发票列表适配器
     */
    private InvoiceListAdapter adapter;
    /***
     * 可扩展的listview
     */
    private ExpandableListView expandableListView;
    /***
     * 提交申请按钮
     */
    private RelativeLayout openinvoicebtn;

    /***
     * 初始化所有View组件
     */
    private void initViews(){
        returnbtn = (ImageView) findViewById(R.id.top_title_back);
        titlebar = (TextView) findViewById(R.id.top_title_title);
        titlebar.setText("发票");
        openinvoicebtn = (RelativeLayout) findViewById(R.id.invoice_makeinvoicebg);
        // The activity itself is the click listener, and onClick tells buttons apart by their view
        // id.
        openinvoicebtn.setOnClickListener(this);
        expandableListView = (ExpandableListView) findViewById(R.id.invoice_expandableListView);
        adapter = new InvoiceListAdapter(this);
        expandableListView.setAdapter(adapter);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoicelayout);
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.invoice_makeinvoicebg:
                // JumpActControl picks the target screen from this string key, and no extras are
                // passed.
                JumpActControl.jumpActivity(this,"ActOpenInvoice",null);
                break;
        }
    }

    /**
     * Title-bar clicks close this screen at once, with no confirmation.
     */
    public void onTitleViewClick(View view) {
        finish();
    }
}

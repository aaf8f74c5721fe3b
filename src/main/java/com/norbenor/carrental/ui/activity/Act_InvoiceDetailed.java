/*
 * Shows the details of one invoice that the launching Intent passes as a Serializable extra under
 * "invoiceinfo". onCreate sets the layout and then calls initViews. initViews looks up every view.
 * Only when the invoice is present does it fill them and switch optional rows on or off: the
 * tax-number row, and the postal block, which depends on invoice type and send type. The title
 * bar's right text is set up as a customer-service entry that onTitleRightClick serves through
 * AppUtils, and onResume and onPause forward lifecycle events to MobclickAgent.
 */
package com.norbenor.carrental.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.bean.InvoiceListEntity;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.utils.AppUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 发票详情
 */
public class Act_InvoiceDetailed extends BaseActivity {

    /**
     * Invoice received from the caller; it stays null when there is no Intent or no extra, and
     * then every view keeps its layout default.
     */
    private InvoiceListEntity.InvoiceEntity invoice;
    private RelativeLayout dutyNumBg, receiveEmailBg;
    private TextView submitTime, invoiceType, header, amount, dutyNum, mailingMode, expressName, expressNum, mailFee, receivePerson,
            receivePhone, receiveEmail, area, address;
    private TextView mailingModeName;
    private LinearLayout mailingBg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById call there looks
        // inside it.
        setContentLayout(R.layout.invoice_detailed_layout);

        initViews();
    }

    private void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra yields null, but an extra of another Serializable type makes this
            // cast throw ClassCastException.
            invoice = (InvoiceListEntity.InvoiceEntity) intent.getSerializableExtra("invoiceinfo");
        }
        ((TextView) findViewById(R.id.top_title_title)).setText("发票详情");
        TextView mRight = (TextView)findViewById(R.id.top_title_right);
        mRight.setText("联系客服");
        mRight.setVisibility(View.VISIBLE);
        submitTime = (TextView) findViewById(R.id.invoice_detailed_submittime);
        invoiceType = (TextView) findViewById(R.id.invoice_detailed_invoiceType);
        header = (TextView) findViewById(R.id.invoice_detailed_header);
        amount = (TextView) findViewById(R.id.invoice_detailed_moenynum);
        dutyNumBg = (RelativeLayout) findViewById(R.id.invoice_detailed_dutyNumBg);
        dutyNum = (TextView) findViewById(R.id.invoice_detailed_dutyNum);

        mailingModeName = (TextView) findViewById(R.id.invoice_detailed_mailingModeName);
        mailingMode = (TextView) findViewById(R.id.invoice_detailed_mailingMode);
        mailingBg= (LinearLayout) findViewById(R.id.invoice_detailed_mailingBg);
        expressName = (TextView) findViewById(R.id.invoice_detailed_expressname);
        expressNum = (TextView) findViewById(R.id.invoice_detailed_expressnum);
        mailFee = (TextView) findViewById(R.id.invoice_detailed_mailfee);
        receivePerson = (TextView) findViewById(R.id.invoice_detailed_receiveperson);
        receivePhone = (TextView) findViewById(R.id.invoice_detailed_receivephone);
        receiveEmailBg = (RelativeLayout) findViewById(R.id.invoice_detailed_receiveEmailBg);
        receiveEmail = (TextView) findViewById(R.id.invoice_detailed_receiveEmail);
        area = (TextView) findViewById(R.id.invoice_detailed_area);
        address = (TextView) findViewById(R.id.invoice_detailed_address);
        //设置数据开始
        if (invoice != null) {
            submitTime.setText(invoice.getCreatetime());
            //发票类型：1电子发票，其他为纸质发票
            header.setText(invoice.getOpeninvoicename());
            amount.setText(invoice.getOpeninvoicemoney() + "元");
            // The tax-number row shows only for a non-empty value; otherwise the row is hidden and
            // its text is set to "---".
            if (!TextUtils.isEmpty(invoice.getIdTaxpayer())) {
                dutyNum.setText(invoice.getIdTaxpayer());
                dutyNumBg.setVisibility(View.VISIBLE);
            } else {
                dutyNum.setText("---");
                dutyNumBg.setVisibility(View.GONE);
            }
            // Only type 1 counts as an electronic invoice, and any other value, including 0, falls
            // to the paper branch. For electronic invoices the mailing-mode row is relabelled to
            // hold the email address ("---" when empty), and the whole postal block stays hidden.
            if (invoice.getInvoiceType() == 1) {
                invoiceType.setText("电子发票");
                mailingModeName.setText("电子邮箱");
                mailingMode.setText(TextUtils.isEmpty(invoice.getEmail()) ? "---" : invoice.getEmail());
                mailingBg.setVisibility(View.GONE);

            } else {
                invoiceType.setText("纸质发票");
                mailingModeName.setText("邮递方式");
                // A send type of 2 means pickup, so the postal block is hidden; any other value,
                // such as 0 or 1, counts as mailing and fills every postal field.
                if (invoice.getSendType() == 2) {
                    mailingMode.setText("自取");
                    mailingBg.setVisibility(View.GONE);
                } else{
                    mailingMode.setText("邮寄");
                    expressName.setText(invoice.getExpress());
                    expressNum.setText(invoice.getExpressNum());
                    mailFee.setText(invoice.getMailfee() + "元");
                    receivePerson.setText(invoice.getReciName());
                    receivePhone.setText(invoice.getReciPhone());
                    // Inside the postal block the email row is optional: shown for a non-empty
                    // address, otherwise cleared and hidden.
                    if (!TextUtils.isEmpty(invoice.getEmail())) {
                        receiveEmail.setText(invoice.getEmail());
                        receiveEmailBg.setVisibility(View.VISIBLE);
                    } else {
                        receiveEmail.setText("");
                        receiveEmailBg.setVisibility(View.GONE);
                    }
                    // Province, city and county are joined with no separator, so "A", "B", "C"
                    // display as "ABC".
                    area.setText(invoice.getReciProvince() + invoice.getReciCity() + invoice.getReciCounty());
                    address.setText(invoice.getDetailedaddress());
                    // The postal block becomes visible only after all of its fields have been
                    // filled.
                    mailingBg.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    //顶部返回按钮
    public void onTitleViewClick(View view){
        // The back button in the title bar closes this screen.
        finish();
    }

    public void onTitleRightClick(View view) {
        AppUtils.contactService(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each onResume is paired with the onPause below so that MobclickAgent can time this page.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}

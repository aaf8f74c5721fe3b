/*
 * Collects a fault report for an order: the user picks one fault type from a server-loaded
 * dictionary, writes an optional description, adds photos from the camera or gallery, then submits
 * everything as one multipart request. onCreate reads the order id, wires the views in initViews,
 * then loads the types. Photos come back through onActivityResult, which re-encodes each picture
 * as a copy in the external storage root. The grid adapter shows the source path, while picPaths
 * records the copy's path, and the copies are what get uploaded. finish deletes every file whose
 * name starts with the shared copy prefix, so the copies only last while the screen is open.
 */
package com.norbenor.carrental.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbenor.carrental.R;
import com.norbenor.carrental.adapter.DictListAdapter;
import com.norbenor.carrental.adapter.PicGridAdapter;
import com.norbenor.carrental.bean.DictListEntity;
import com.norbenor.carrental.network.BaseEntity;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.ui.dialog.PhotoChooseDialog;
import com.norbenor.carrental.utils.FileUtils;
import com.norbenor.carrental.utils.MyGridView;
import com.norbenor.carrental.utils.ToastUtils;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.AppUtils;
import com.lqr.imagepicker.ImagePicker;
import com.lqr.imagepicker.bean.ImageItem;
import com.lqr.imagepicker.ui.ImageGridActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class Act_FaultReport extends BaseActivity implements PhotoChooseDialog.OnPhotoChooseListener {

    /**
     * Dictionary type sent as the "type" parameter to fetch the list of fault types.
     */
    private static final String ACCIDENT_TYPE_KEY = "accidentType";

    private ImageView titleBackIcon;
    private TextView titleText;

    private MyGridView typeGridView;
    private DictListAdapter typeAdapter;

    /**
     * 文本输入框
     */
    private EditText descriptionEdit;

    /**
     * 文字个数
     */
    private TextView textCountView;

    private MyGridView picGridView;
    private PicGridAdapter picAdapter;
    private TextView submitButton;

    private PhotoChooseDialog picChooser;

    /**
     * Stays empty when the launching intent has no extras; sent as "orderId" on submit.
     */
    private String orderId = "";

    private LoadingDialog loadingDialog = null;

    /**
     * Paths of the re-encoded copies, in the order they were added; these files are uploaded,
     * while picAdapter holds the source paths for display, and the two lists are matched by
     * position.
     */
    private List<String> picPaths = new ArrayList<>();

    private void initViews() {
        titleBackIcon = (ImageView) findViewById(R.id.top_title_back);
        titleText = (TextView) findViewById(R.id.top_title_title);
        titleText.setText("故障上报");

        loadingDialog = new LoadingDialog(this);

        picChooser = new PhotoChooseDialog(this);
        picChooser.setOnPhotoChooseListener(this);

        typeGridView = (MyGridView) findViewById(R.id.faultReport_typeGridView);
        typeAdapter = new DictListAdapter(this);
        typeGridView.setAdapter(typeAdapter);

        descriptionEdit = (EditText) findViewById(R.id.faultReport_edittext);
        textCountView = (TextView) findViewById(R.id.faultReport_textnum);

        picGridView = (MyGridView) findViewById(R.id.faultReport_picGridView);
        picAdapter = new PicGridAdapter(this);
        picGridView.setAdapter(picAdapter);

        submitButton = (TextView) findViewById(R.id.faultReport_submitbtn);

        typeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds the selection; submit reads it back through getSelectCode,
                // where an empty code means no type is chosen.
                typeAdapter.setIsSelected(position);
            }
        });

        descriptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Counts UTF-16 chars of the whole text, so an emoji stored as a surrogate pair
                // adds two to the count.
                int number = descriptionEdit.getText().toString().length();
                textCountView.setText("" + number);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Index of the char just before the cursor, which for normal typing is the one
                // just entered; the check below needs selIndex > 0 so the delete start selIndex -
                // 1 stays at or above 0.
                int selIndex = descriptionEdit.getSelectionEnd() - 1;

                if (selIndex > 0) {
                    char c = s.charAt(selIndex);
                    // Surrogate halves (0xD800 to 0xDFFF) lie outside every allowed range, so
                    // typing an emoji puts its low surrogate at selIndex and triggers the removal.
                    if (isUnsupportedChar(c)) {//判断是否是表情字符

                        // Removes the two characters ending at the cursor, which is the length
                        // of a surrogate pair. Editing the Editable here fires this watcher again
                        // on the shortened text.
                        descriptionEdit.getText().delete(selIndex - 1, selIndex + 1);

                        Toast.makeText(Act_FaultReport.this, "不支持输入表情符号", Toast.LENGTH_SHORT).show();
                    }
                }

            }

        });

        picAdapter.setAddPicListener(new PicGridAdapter.AddPicListener() {
            @Override
            public void onAddPic() {
                // The chooser calls back into takePhoto or pickFromGallery on this activity.
                picChooser.show();
            }
        });

        picAdapter.setRemovePicListener(new PicGridAdapter.RemovePicListener() {
            @Override
            public void onRemovePic(int position) {
                // The position comes from the photo grid and is applied to picPaths, which relies
                // on both lists holding the same photos in the same order.
                if (picPaths.size() > 0) {
                    picPaths.remove(position);
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The photo count is read from the adapter but the upload uses picPaths; when both
                // a type and photos are missing, the type prompt wins because it is checked first.
                if (picAdapter.getPicList().size() > 0 && !TextUtils.isEmpty(typeAdapter.getSelectCode())) {
                    submitReport(picPaths, typeAdapter.getSelectCode());
                } else {
                    if (TextUtils.isEmpty(typeAdapter.getSelectCode())) {
                        ToastUtils.show(Act_FaultReport.this, "请选择故障类型");
                    } else {
                        ToastUtils.show(Act_FaultReport.this, "请添加故障图片");
                    }
                }
            }
        });
    }

    private void loadAccidentTypes() {

        HashMap<String, String> params = new HashMap<>();
        params.put("type", ACCIDENT_TYPE_KEY);

        HttpRequestManager.postRequest("https://app.rental-service.example/dict/list", params, new NetWorkCallBack<DictListEntity>(DictListEntity.class) {
            @Override
            public Dialog getDialog() {
                return null;
            }

            @Override
            public void doFailure(int reason, String errorCode, String errorDetail) {
                Toast.makeText(Act_FaultReport.this, errorDetail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void doSuccess(DictListEntity response) {
                // Sorts ascending by getIndex instead of relying on the server's order.
                DictListEntity.Data.DictEntity[] types = response.getData().getDicts();

                // An empty list leaves the type grid empty, so no code can be selected and submit
                // keeps asking for a type.
                if (types.length > 0) {
                    if (types.length > 1) {
                        // Exchange sort: pass i swaps any later, smaller element into slot i, e.g.
                        // indexes 3,1,2 become 1,3,2 after i=0 and 1,2,3 after i=1.
                        for (int i = 0; i < types.length - 1; i++) {
                            for (int j = i + 1; j < types.length; j++) {
                                if (types[i].getIndex() > types[j].getIndex()) {
                                    DictListEntity.Data.DictEntity temp = types[i];
                                    types[i] = types[j];
                                    types[j] = temp;
                                }
                            }
                        }
                    }
                    typeAdapter.addItems(types);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fault_report);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderId = bundle.getString("orderId");
        }

        // Views must exist first, because the type request's callback fills typeAdapter.
        initViews();
        loadAccidentTypes();
    }

    private void submitReport(List<String> imgPaths, String type) {

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", AccountManager.getInstance().getUserId());
        params.put("damageType", type);
        params.put("orderId", orderId);
        // The remark is sent only when the description is non-blank after trimming, and it is sent
        // trimmed.
        if (!TextUtils.isEmpty(descriptionEdit.getText().toString().trim())) {
            params.put("remark", descriptionEdit.getText().toString().trim());
        }

        HashMap<String, File> fileParams = new HashMap<>();
        // File parts are keyed pic1, pic2, ... in picPaths order, e.g. three photos give pic1 to
        // pic3.
        for (int i = 0; i < imgPaths.size(); i++) {
            fileParams.put("pic" + (i + 1), new File(imgPaths.get(i)));
        }

        HttpRequestManager.postRequest(null,
                "https://app.rental-service.example/accident/report",
                params,
                fileParams,
                null, 0,
                null, new NetWorkCallBack<BaseEntity>(BaseEntity.class) {
                    @Override
                    public Dialog getDialog() {
                        // Unlike the type request, this request hands the loading dialog to
                        // NetWorkCallBack.
                        return loadingDialog;
                    }

                    @Override
                    public void doFailure(int reason, String errorCode, String errorDetail) {
                        Toast.makeText(Act_FaultReport.this, errorDetail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void doSuccess(BaseEntity response) {
                        // Shows the server's message, then closes; the overridden finish deletes
                        // the temporary copies.
                        Toast.makeText(Act_FaultReport.this, response.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        Act_FaultReport.this.finish();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker or camera leaves both photo lists unchanged.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // RGB_565 decodes at 2 bytes per pixel instead of 4, halving the bitmap's memory but
        // dropping alpha.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        // Copies go into the storage root, the same directory clearTempImages scans.
        String picPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();

        // 1004: 从图片选择界面返回
        if (resultCode == 1004) {
            // Gallery results are recognised by resultCode 1004 rather than by the request code
            // 100 used in pickFromGallery.
            if (data != null) {
                // 是否发送原图
                data.getBooleanExtra("isOrigin", false);

                // The picker returns the selected items under this extra key.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data
                        .getSerializableExtra("extra_result_items");

                // Source paths go to the grid for display; copy paths go to picPaths in the same
                // order.
                List<String> paths = new ArrayList<>();
                for (ImageItem item : images) {
                    paths.add(item.path);
                    // Each copy is named "ljcarfault" + a random id + the original file name in
                    // the storage root, so two picks with the same name get separate copies. The
                    // prefix is what clearTempImages matches.
                    String path = FileUtils.saveBitmap(BitmapFactory.decodeFile(
                                    item.path, opts),
                            picPath + File.separator + "ljcarfault"
                                    + UUID.randomUUID() + "_" + item.name);

                    picPaths.add(path);
                }

                picAdapter.addPaths(paths);

            }
        } else if (requestCode == 1001) {
            // 发送广播通知图片增加了
            ImagePicker.galleryAddPic(this,
                    ImagePicker.getInstance().getTakeImageFile());

            // Builds an item from the picker's capture file so it passes through the same copy
            // loop as gallery picks.
            ImageItem picItem = new ImageItem();
            picItem.path = ImagePicker.getInstance().getTakeImageFile()
                    .getAbsolutePath();
            picItem.name = ImagePicker.getInstance().getTakeImageFile().getName();

            ImagePicker pick = ImagePicker.getInstance();
            // Clearing before adding leaves exactly the captured photo selected, so the loop below
            // runs once.
            pick.clearSelectedImages();
            pick.addSelectedImageItem(0, picItem, true);

            List<ImageItem> items = pick.getSelectedImages();

            List<String> paths = new ArrayList<>();
            for (ImageItem item : items) {
                paths.add(item.path);
                // Camera copies are named with the prefix plus the capture file's name and no
                // random part.
                String path = FileUtils.saveBitmap(BitmapFactory.decodeFile(
                                item.path, opts),
                        picPath + File.separator + "ljcarfault" + item.name);

                picPaths.add(path);
            }

            picAdapter.addPaths(paths);
        }

    }

    @Override
    public void takePhoto() {
        // 1001 is the request code onActivityResult checks for camera results.
        ImagePicker.getInstance().takePicture(Act_FaultReport.this,
                1001);
    }

    @Override
    public void pickFromGallery() {
        // 调到图片选择界面

        ImagePicker.getInstance().setSelectLimit(4 - picAdapter.getPicCount()); // 最大选择4张图片

        // The limit is 4 minus the photos already shown, e.g. with 3 in the grid the picker allows
        // 1 more.
        Intent intent = new Intent(Act_FaultReport.this, ImageGridActivity.class);
        startActivityForResult(intent, 100);
    }

    public void onTitleViewClick(View v) {
        this.finish();
    }

    /**
     * Returns true for any char outside NUL, tab, LF, CR, 0x20 to 0xD7FF and 0xE000 to 0xFFFD;
     * that covers the other control chars, surrogate halves, 0xFFFE and 0xFFFF.
     */
    public boolean isUnsupportedChar(char codePoint) {
        return !((codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }

    /**
     * Deletes every file in the storage root whose name starts with the copy prefix, including
     * copies left by earlier sessions; it does nothing if storage is not mounted.
     */
    public void clearTempImages() {
        if (AppUtils.isExternalStorageMounted()) {
            File dirSDcard = new File(Environment.getExternalStorageDirectory().getPath());
            String[] lists = dirSDcard.list(new FilenameFilter() {
                @Override
                public boolean accept(File file, String name) {
                    return name.startsWith("ljcarfault");
                }
            });
            // File.list returns null when the directory cannot be read.
            if (lists == null) {
                return;
            }
            for (String name : lists) {
                File temp = new File(dirSDcard, name);
                // Delete results are ignored, so files that cannot be removed stay without any
                // notice.
                temp.delete();
            }
        }
    }

    @Override
    public void finish() {
        // Cleanup runs on every finish here, both from the title back button and after a
        // successful submit.
        clearTempImages();
        super.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the MobclickAgent.onPause call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

// Stand-in for LQRImagePicker's com.lqr.imagepicker.ui.ImageGridActivity (library not served on Maven Central):
// a small working replacement that lets the system gallery pick images (ACTION_GET_CONTENT, several allowed),
// copies up to ImagePicker's selection limit into files of the app and answers RESULT_CODE_ITEMS with
// EXTRA_RESULT_ITEMS (ArrayList<ImageItem>), as the library does.
package com.lqr.imagepicker.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lqr.imagepicker.ImagePicker;
import com.lqr.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's ImageGridActivity, which shows its own grid of the device's images with an
 * original-size option, this stub opens the system picker, copies each chosen image into the app's
 * cache (so item.path points at a copy) and always answers isOrigin false.
 */
public class ImageGridActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, ImagePicker.getInstance().getSelectLimit() > 1);
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<ImageItem> items = new ArrayList<>();
        ImagePicker picker = ImagePicker.getInstance();
        picker.clearSelectedImages();
        for (Uri uri : uris) {
            if (items.size() >= picker.getSelectLimit()) {
                break;
            }
            ImageItem item = copy(uri);
            if (item != null) {
                items.add(item);
                picker.addSelectedImageItem(items.size() - 1, item, true);
            }
        }
        Intent result = new Intent();
        result.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items);
        result.putExtra("isOrigin", false);
        setResult(ImagePicker.RESULT_CODE_ITEMS, result);
        finish();
    }

    private ImageItem copy(Uri uri) {
        File file = new File(getCacheDir(), "pick_" + System.nanoTime() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            return null;
        }
        ImageItem item = new ImageItem();
        item.path = file.getAbsolutePath();
        item.name = file.getName();
        return item;
    }
}

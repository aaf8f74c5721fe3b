/*
 * Screen that scans a code, either live from the camera or from a picked image, and posts the
 * decoded text with the user id and active order id to the charge scan endpoint. The camera
 * follows the preview surface: it opens on surfaceCreated, or in onResume when the surface
 * survived a pause. onPause and onDestroy stop the CaptureActivityHandler and close the camera
 * driver. A picked image is decoded on a worker thread and returned through mHandler to the main
 * thread. Both sources reach handleDecodeText, the shared path that starts the request.
 */
package com.norbenor.carrental.qr_code;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.norbenor.carrental.R;
import com.norbenor.carrental.network.BaseEntity;
import com.norbenor.carrental.control.JumpActControl;
import com.norbenor.carrental.network.HttpRequestManager;
import com.norbenor.carrental.network.NetWorkCallBack;
import com.norbenor.carrental.qr_code.camera.CameraManager;
import com.norbenor.carrental.qr_code.decoding.CaptureActivityHandler;
import com.norbenor.carrental.qr_code.decoding.DecodeFormatManager;
import com.norbenor.carrental.qr_code.decoding.InactivityTimer;
import com.norbenor.carrental.qr_code.scanner.BitmapLuminanceSource;
import com.norbenor.carrental.qr_code.view.ViewfinderView;
import com.norbenor.carrental.ui.BaseActivity;
import com.norbenor.carrental.ui.dialog.LoadingDialog;
import com.norbenor.carrental.utils.FileUtils;
import com.norbenor.carrental.utils.AccountManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * 扫描二维码（相机或相册图片）
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
    /**
     * Message codes the image-decoding thread sends to mHandler, one for decoded text and one for
     * failure.
     */
    private static final int MSG_DECODE_SUCCEED = 300;
    private static final int MSG_DECODE_FAIL = 303;
    private static final int REQUEST_CODE_PICK_IMAGE = 100;
    /**
     * Scale for both beep channels, about a tenth of the stream volume.
     */
    private static final float BEEP_VOLUME = 0.10f;
    private static final long VIBRATE_DURATION = 200L;
    private ProgressDialog progressDialog;

    private CaptureActivityHandler captureHandler;
    private ViewfinderView viewfinderView;
    private boolean hasSurface;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;
    private ImageView backView;
    private ImageView lampView;
    private ImageView openPicView;
    /**
     * Created during activity construction on the main thread, so its messages run there and may
     * touch views. It dismisses progressDialog first because onActivityResult, the only sender,
     * shows that dialog before starting the worker.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressDialog.dismiss();
            switch (msg.what) {
                case MSG_DECODE_SUCCEED:
                    handleDecodeText((String) msg.obj);
                    break;
                case MSG_DECODE_FAIL:
                    Toast.makeText(MipcaActivityCapture.this, (String) msg.obj,
                            Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    private LoadingDialog loadingDialog;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        // 初始化 CameraManager
        CameraManager.init(getApplication());
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        backView = (ImageView) findViewById(R.id.viewfinder_back);
        lampView = (ImageView) findViewById(R.id.viewfinder_open_close_lamp);
        openPicView = (ImageView) findViewById(R.id.viewfinder_openpic);
        backView.setOnClickListener(this);
        lampView.setOnClickListener(this);
        openPicView.setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return captureHandler;
    }

    /**
     * 解析图片文件
     */
    public Result decodeFile(String path) {
        Result result = null;
        if (!TextUtils.isEmpty(path)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inJustDecodeBounds = false;
            int height = options.outHeight;
            // Integer sample size keeps roughly 350 pixels of height: a height of 1400 gives 4, so
            // the bitmap is decoded at a quarter per side; 300 gives 0, which becomes 1 so the
            // image is decoded at full size.
            int ss = (int) (height / 350f);
            options.inSampleSize = ss <= 0 ? 1 : ss;
            Bitmap bm = BitmapFactory.decodeFile(path, options);
            MultiFormatReader reader = new MultiFormatReader();
            Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(2);
            // This local shadows the field and starts null, so the list is always rebuilt with the
            // 1D, QR Code and Data Matrix formats.
            Vector<BarcodeFormat> decodeFormats = null;
            if (decodeFormats == null || decodeFormats.isEmpty()) {
                decodeFormats = new Vector<BarcodeFormat>();
                decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
                decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
                decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
            }
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
            String characterSet = "UTF8";
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
            reader.setHints(hints);
            try {
                // A not-found or checksum failure lands in the catch and becomes null, which the
                // caller turns into a failure message.
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(bm))));
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The hasSurface guard stops a second camera init when onResume has already started it for
        // this surface.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next onResume registers the callback and waits for a new surfaceCreated.
        hasSurface = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // activity在paused时但不会stopped,因此surface仍旧存在；
            // surfaceCreated()不会调用，因此在这里初始化camera
            initCamera(surfaceHolder);
        } else {
            // 重置callback，等待surfaceCreated()来初始化camera
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The beep plays only in normal ringer mode; silent and vibrate modes turn it off for this
        // resume.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    /**
     * 处理扫描结果
     */
    public void handleDecode(Result result, Bitmap barcode) {
        // Entry for camera results: it resets the inactivity timer and gives beep and vibration
        // feedback before the shared text path.
        inactivityTimer.onActivity();
        playBeepAndVibrate();
        handleDecodeText(result.getText());
    }

    /**
     * 处理扫描或从相册取出的结果文本
     */
    private void handleDecodeText(String text) {
        // Null or empty text shows a read-failure toast and makes no request.
        if(TextUtils.isEmpty(text)){
            Toast.makeText(this,"读取失败",Toast.LENGTH_SHORT).show();
        }else{
            Log.w("jiexijieguo",text);
            scanChargeCode(text);
        }

    }

    private void scanChargeCode(String text){
        // Without a logged-in user, or with no order in progress, the screen shows a toast and
        // closes before any request.
        if(AccountManager.getInstance().getUserInfo() == null){
            Toast.makeText(this,"当前没有在租车辆",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if(AccountManager.getInstance().getUserInfo().getProgressOrderId() == null){
            Toast.makeText(this,"当前没有在租车辆",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("userId", AccountManager.getInstance().getUserId());
        params.put("scanCode",text);
        // The boxed order id is sent as a decimal string, for example 1024 becomes "1024".
        params.put("orderId", "" + AccountManager.getInstance().getUserInfo().getProgressOrderId().longValue());
        HttpRequestManager.postRequest("https://app.rental.example/charge/scan", params, new NetWorkCallBack<BaseEntity>(BaseEntity.class) {

            @Override
            public Dialog getDialog() {
                return loadingDialog;
            }

            @Override
            public void doFailure(int reason, String errorCode, String detail) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MipcaActivityCapture.this);
                builder.setCancelable(false).setMessage(detail).setPositiveButton("我知道了",new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Calling onPause then onResume after the user acknowledges the error
                        // quits the capture handler, closes the camera and reopens it, so scanning
                        // can start again.
                        MipcaActivityCapture.this.onPause();
                        MipcaActivityCapture.this.onResume();
                    }
                }).create().show();
            }

            @Override
            public void doSuccess(BaseEntity response) {
                // On success the charge result screen opens and the scanner closes.
                JumpActControl.jumpActivity(MipcaActivityCapture.this, "ActChargeResult", null);
                finish();
            }
        });

    }

    /**
     * An open failure returns quietly with captureHandler still null, so no live decoding happens
     * until a later init succeeds.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }

        // onPause and onDestroy null the handler, so each successful reopen builds a fresh one.
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    public void drawViewfinder() {
        viewfinderView.clearResultBitmap();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PICK_IMAGE:
                    // Turns the returned content URI into a file path for BitmapFactory.
                    final String imagePath = FileUtils.getPath(this, data.getData());

                    // The dialog cannot be cancelled; it stays until mHandler handles the success
                    // or failure message.
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage("正在扫描...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // Decoding runs off the main thread and reports only through messages, since
                    // views must be touched on the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            Result result = decodeFile(imagePath);
                            if (result != null) {
                                Log.w("jiexijieguo",result.getText());
                                Message m = mHandler.obtainMessage();
                                m.what = MSG_DECODE_SUCCEED;
                                m.obj = result.getText();
                                mHandler.sendMessage(m);
                            } else {
                                Message m = mHandler.obtainMessage();
                                m.what = MSG_DECODE_FAIL;
                                m.obj = "读取失败";
                                mHandler.sendMessage(m);
                            }
                        }
                    }).start();
                    break;
            }
        }
    }


    private void initBeepSound() {
        // Created at most once; if the ringer was not normal at the first resume, a later resume
        // with normal mode creates it.
        if (playBeep && mediaPlayer == null) {
            // 在音乐流上播放提示音
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepCompletionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                // On IOException mediaPlayer is set back to null, so playBeepAndVibrate skips the
                // sound.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    private void playBeepAndVibrate() {
        // Needs both the ringer check and a prepared player; vibration is independent and always
        // enabled by onResume.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // The capture handler is stopped synchronously before the driver closes, so decoding work
        // ends before the camera is released.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        CameraManager.get().closeDriver();

    }

    @Override
    protected void onDestroy() {
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        CameraManager.get().closeDriver();
        // Resources released only here: the inactivity timer and the beep player.
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewfinder_back:
                finish();
                break;
            case R.id.viewfinder_open_close_lamp:
                // The icon is chosen from the flash state before toggleFlash runs.
                if (CameraManager.get().isFlashOn()) {
                    lampView.setImageResource(R.mipmap.qrcode_open_img);
                } else {
                    lampView.setImageResource(R.mipmap.qrcode_close_img);
                }
                CameraManager.get().toggleFlash();
                break;
            case R.id.viewfinder_openpic:
                // Opens a chooser over content providers for any image type; the pick returns to
                // onActivityResult under REQUEST_CODE_PICK_IMAGE.
                Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                innerIntent.setType("image/*");
                Intent wrapperIntent = Intent.createChooser(innerIntent, "选择二维码图片");
                this.startActivityForResult(wrapperIntent, REQUEST_CODE_PICK_IMAGE);
                break;
        }
    }

    /**
     * Probes the default camera by opening it and writing back its own parameters. Any exception,
     * including a camera already held, gives false. A camera that did open is always released,
     * even when setting parameters failed.
     */
    public static boolean isCameraAvailable() {
        boolean available = true;
        Camera cam = null;
        try {
            cam = Camera.open();
            cam.setParameters(cam.getParameters());
        } catch (Exception e) {
            available = false;
        }
        if (cam != null) {
            cam.release();
        }
        return available;
    }

}

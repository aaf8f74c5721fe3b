/*
 * Renders one identity-document card whose picture, overlay, badge and caption follow the review
 * state of the IdAuthInfoEntity passed to bindData, and reports taps on it to a host callback.
 * bindData stores the entity as the view tag, and both onClick and setNewImg read it back from
 * there, so neither does anything until bindData has run. bindData picks one of four private
 * update methods; setNewImg instead writes a local file path into the entity and shows it through
 * clearStatus. onClick forwards the tagged entity to the matching OnClickListener method, except
 * while review is in progress.
 */
package com.norbenor.carrental.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbenor.carrental.R;
import com.norbenor.carrental.bean.IdAuthInfoEntity;
import com.norbenor.carrental.network.URLConstant;

import java.io.File;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class IdAuthView extends RelativeLayout implements View.OnClickListener{
    /**
     * Prefixed by plain string concatenation to the entity's relative image path, and the result
     * is then passed through URLConstant.resolve.
     */
    private static final String BASE_IDAUTHIMG_URL = "http://203.0.113.10";
    /**
     * State codes exposed to callers; the shown methods branch on the entity's own predicates
     * rather than on these values.
     */
    public static final int AUTH_NO = 0;
    public static final int AUTH_ING = 1;
    public static final int AUTH_FAILED = 2;
    public static final int AUTH_SUCCESS = 3;
    private TextView tv_authReason;//失败或成功原因
    private TextView tv_authing;//审核中
    private ImageView img_camera;//相机图
    private ImageView img_authStatus;//状态图片
    private ImageView img_idAuth;//证件图片
    private ImageView cover_AuthImg;//证件状态遮罩
    private ImageOptions imageOptions;
    private int state = AUTH_NO;//证件状态
    private OnClickListener mClickListener;

    public IdAuthView(Context context) {
        super(context);
        initView();
    }

    public IdAuthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public IdAuthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        // Inflates the layout with this view as parent, so the child lookups below depend on the
        // layout defining all six ids.
        inflate(getContext(), R.layout.idauth_imageview,this);
        img_idAuth = (ImageView) findViewById(R.id.img_id_auth);
        cover_AuthImg = (ImageView) findViewById(R.id.cover_id_auth);
        tv_authReason = (TextView) findViewById(R.id.tv_auth_reason);
        tv_authing = (TextView) findViewById(R.id.tv_authing);
        img_camera = (ImageView) findViewById(R.id.img_camera);
        img_authStatus = (ImageView) findViewById(R.id.img_auth_status);

        // This resolves to View's setter, not the nested OnClickListener overload, because this
        // class implements View.OnClickListener; taps anywhere on the card therefore reach onClick
        // below.
        setOnClickListener(this);

        // Shared options for the remote images of the three reviewed states; clearStatus builds
        // its own options.
        imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
    }



    /**
     * Unreviewed state: shows the entity's placeholder picture, with the camera icon as the only
     * extra element.
     */
    private void updateInitStatus(IdAuthInfoEntity idAuthInfoEntity){
        img_idAuth.setImageResource(idAuthInfoEntity.getDefaultPicResource());
        cover_AuthImg.setImageResource(R.drawable.cover_idauth_nostate);
        tv_authReason.setVisibility(INVISIBLE);
        tv_authing.setVisibility(INVISIBLE);
        img_camera.setVisibility(VISIBLE);
        img_authStatus.setVisibility(INVISIBLE);
    }

    private void updateAuthingStatus(IdAuthInfoEntity idAuthInfoEntity){
        // With an empty URL no load is started, so the picture keeps whatever the view showed
        // before.
        if(!TextUtils.isEmpty(idAuthInfoEntity.getImgUrl())){
            x.image().bind(img_idAuth,URLConstant.resolve(BASE_IDAUTHIMG_URL+idAuthInfoEntity.getImgUrl()),imageOptions);
        }

        cover_AuthImg.setImageResource(R.drawable.cover_idauth_nostate);
        tv_authReason.setVisibility(INVISIBLE);
        tv_authing.setVisibility(VISIBLE);
        img_camera.setVisibility(INVISIBLE);
        img_authStatus.setVisibility(INVISIBLE);
    }

    private void updateFailStatus(IdAuthInfoEntity idAuthInfoEntity){
        if(!TextUtils.isEmpty(idAuthInfoEntity.getImgUrl())){
            x.image().bind(img_idAuth,URLConstant.resolve(BASE_IDAUTHIMG_URL+idAuthInfoEntity.getImgUrl()),imageOptions);
        }

        cover_AuthImg.setImageResource(R.drawable.cover_idauth_failed);
        // The reason caption gets the failure background and the failure text carried by the
        // entity.
        tv_authReason.setVisibility(VISIBLE);
        tv_authReason.setBackgroundResource(R.drawable.idauth_status_fail_tvstyle);
        tv_authing.setVisibility(INVISIBLE);
        img_camera.setVisibility(INVISIBLE);
        img_authStatus.setImageResource(R.mipmap.idauth_failed);
        img_authStatus.setVisibility(VISIBLE);
        tv_authReason.setText(idAuthInfoEntity.getImageFailReason());
    }

    private void updateSuccessStatus(IdAuthInfoEntity idAuthInfoEntity){
        if(!TextUtils.isEmpty(idAuthInfoEntity.getImgUrl())){
            x.image().bind(img_idAuth,URLConstant.resolve(BASE_IDAUTHIMG_URL+idAuthInfoEntity.getImgUrl()),imageOptions);
        }
        cover_AuthImg.setImageResource(R.drawable.cover_idauth_success);
        tv_authReason.setVisibility(VISIBLE);
        tv_authReason.setBackgroundResource(R.drawable.idauth_status_success_tvstyle);
        tv_authing.setVisibility(INVISIBLE);
        img_camera.setVisibility(INVISIBLE);
        img_authStatus.setImageResource(R.mipmap.idauth_success);
        img_authStatus.setVisibility(VISIBLE);
        // Success shows a fixed caption instead of a text taken from the entity.
        tv_authReason.setText("审核通过");
    }

    /**
     * Shows a locally chosen image: getNewImage is treated as a file path and turned into a file:
     * URI for the loader.
     */
    public void clearStatus(IdAuthInfoEntity idAuthInfoEntity){
        // The memory cache is off, so each call decodes the file again rather than reusing a
        // cached bitmap; corners are rounded by 4 dp.
        ImageOptions options = new ImageOptions.Builder()
                .setRadius(DensityUtil.dip2px(4))
                .setIgnoreGif(false)
                .setUseMemCache(false)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
        x.image().bind(img_idAuth,new File(idAuthInfoEntity.getNewImage()).toURI().toString(),options);

        // White overlay with every badge and caption hidden, so no review state is shown for the
        // new picture.
        cover_AuthImg.setImageResource(R.drawable.cover_idauth_white);
        tv_authReason.setVisibility(INVISIBLE);
        tv_authing.setVisibility(INVISIBLE);
        img_camera.setVisibility(INVISIBLE);
        img_authStatus.setVisibility(INVISIBLE);
    }


    public void setNewImg(String newImage){
        Object o = getTag();
        // Without a tagged entity, that is before bindData, the new image is dropped without
        // effect.
        if(o != null && o instanceof IdAuthInfoEntity){
            ((IdAuthInfoEntity)o).setNewImage(newImage);
            clearStatus((IdAuthInfoEntity)o);
        }
    }

    public void bindData(IdAuthInfoEntity idAuthInfoEntity){
        setTag(idAuthInfoEntity);

        // The tag is still updated, but an entity marked as having a replaced image leaves the
        // current visuals, such as the picture set by clearStatus, untouched.
        if(idAuthInfoEntity.isChangeImage()) return;

        // Checks run success, init, fail, in progress; the first true predicate wins, and if none
        // is true the view stays as it was.
        if(idAuthInfoEntity.isIdentifySuccess()){
            updateSuccessStatus(idAuthInfoEntity);
        }else if(idAuthInfoEntity.isIdentifyInit()){
            updateInitStatus(idAuthInfoEntity);
        }else if(idAuthInfoEntity.isIdentifyFail()){
            updateFailStatus(idAuthInfoEntity);
        }else if(idAuthInfoEntity.isIdentifing()){
            updateAuthingStatus(idAuthInfoEntity);
        }

    }

    /**
     * Tap callback; there is no in-progress method because onClick swallows taps in that state.
     */
    public interface OnClickListener{
        void onInitClick(IdAuthInfoEntity idAuthInfoEntity);
        void onSuccessClick(IdAuthInfoEntity idAuthInfoEntity);
        void onFailClick(IdAuthInfoEntity idAuthInfoEntity);
    }

    public void setOnClickListener(OnClickListener listener){
        mClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        Object tag = getTag();
        // Taps are ignored until both an entity is bound and a listener is set.
        if(tag != null && tag instanceof IdAuthInfoEntity && mClickListener != null){
            if(((IdAuthInfoEntity)tag).isIdentifing()) return;

            if(((IdAuthInfoEntity)tag).isIdentifyFail()){
                mClickListener.onFailClick((IdAuthInfoEntity) tag);
            }else if(((IdAuthInfoEntity)tag).isIdentifyInit()){
                mClickListener.onInitClick((IdAuthInfoEntity) tag);
            }else if(((IdAuthInfoEntity)tag).isIdentifySuccess()){
                mClickListener.onSuccessClick((IdAuthInfoEntity) tag);
            }
        }
    }
}

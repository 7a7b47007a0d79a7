/*
 * Shows the signed-in user's profile, lets the user change the avatar and opens other screens to
 * edit single fields. Each time the activity resumes, getProfileData fetches the profile and
 * setInfo copies its non-null fields into the bound views. The avatar change runs as a chain:
 * selectImage opens a picker sheet, onMessageEvent takes an image path, compresses it, and hands
 * the result to uploadImage. uploadImage posts the file, and uploadAvatar saves the returned URL
 * as the headimgurl field and then refetches the profile. Network calls run on the io scheduler,
 * their results come back on the main thread, and their subscriptions are added to the shared
 * mCompositeDisposable.
 */
package com.sytavik.funxue.module.me.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sytavik.funxue.R;
import com.sytavik.funxue.base.BaseActivity;
import com.sytavik.funxue.base.BasePresenter;
import com.sytavik.funxue.base.Event;
import com.sytavik.funxue.module.login.activity.InfoPerfectionActivity;
import com.sytavik.funxue.module.login.activity.LoginAndRegisterContainerActivity;
import com.sytavik.funxue.module.main.activity.TakePhotoActivity;
import com.sytavik.funxue.module.me.entity.AvatarBean;
import com.sytavik.funxue.module.me.entity.MyInfoBean;
import com.sytavik.funxue.network.RetrofitHelper;
import com.sytavik.funxue.network.entity.Response;
import com.seldato.modulecommon.utils.ActivityStackManager;
import com.seldato.modulecommon.utils.BitmapUtil;
import com.seldato.modulecommon.utils.ImageLoadUtil;
import com.seldato.modulecommon.utils.LogUtil;
import com.seldato.modulecommon.utils.SharedPreferencesUtil;
import com.seldato.modulecommon.utils.ToastUtil;
import com.sytavik.funxue.widget.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditProfileActivity extends BaseActivity {


    @BindView(R.id.img_toolbar_back)
    ImageView mImgToolbarBack;
    @BindView(R.id.tv_toolbar_title)
    TextView mTvToolbarTitle;
    @BindView(R.id.img_avatar)
    CircleImageView mImgAvatar;
    @BindView(R.id.tv_nickname)
    TextView mTvNickname;
    @BindView(R.id.tv_phone)
    TextView mTvPhone;
    @BindView(R.id.tv_qq)
    TextView mTvQq;
    @BindView(R.id.tv_school)
    TextView mTvSchool;
    @BindView(R.id.ll_signOut)
    LinearLayout mLlSignOut;
    @BindView(R.id.tv_realName)
    TextView mTvRealName;
    @BindView(R.id.rl_nickname)
    RelativeLayout mRlNickname;
    @BindView(R.id.rl_realName)
    RelativeLayout mRlRealName;
    @BindView(R.id.tv_grade)
    TextView mTvGrade;
    @BindView(R.id.rl_grade)
    RelativeLayout mRlGrade;
    @BindView(R.id.tv_class)
    TextView mTvClass;
    @BindView(R.id.rl_class)
    RelativeLayout mRlClass;
    @BindView(R.id.tv_region)
    TextView mTvRegion;
    @BindView(R.id.tv_weChat)
    TextView mTvWeChat;
    @BindView(R.id.rl_region)
    RelativeLayout mRlRegion;
    @BindView(R.id.rl_school)
    RelativeLayout mRlSchool;
    @BindView(R.id.rl_tel)
    RelativeLayout mRlTel;
    /**
     * Holds the last profile the server returned with status 1; getProfileData writes it and
     * passes it straight to setInfo.
     */
    private MyInfoBean mMyInfoBean;

    public static void newInstance(Context context) {
        Intent intent = new Intent(context, EditProfileActivity.class);
        context.startActivity(intent);
    }

    /**
     * There is no presenter; the activity makes its own Retrofit calls.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_edit_profile;
    }

    @Override
    protected void initView() {
        // Registration here is paired with the unregister in onDestroy, so events are delivered
        // only while the activity exists.
        EventBus.getDefault().register(this);
        mTvToolbarTitle.setText(getResources().getString(R.string.editProfileActivity_title));
    }

    @Override
    protected void initData() {
        // Sets the result at startup, so any caller that started this screen for a result gets
        // RESULT_OK however the screen is closed.
        setResult(RESULT_OK);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The profile is reloaded on every resume, so edits made in the detail screens launched
        // from onViewClicked show up when the user comes back.
        getProfileData();
    }


    private void getProfileData() {
        mCompositeDisposable.add(
                RetrofitHelper.getApi()
                        .getMyInfo()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Response<MyInfoBean>>() {
                            @Override
                            public void accept(Response<MyInfoBean> infoBeanResponse) throws Exception {
                                // Status 1 is the success code; any other status shows the
                                // server's info text and leaves the views unchanged.
                                if (infoBeanResponse.getStatue() == 1) {
                                    mMyInfoBean = infoBeanResponse.getData();
                                    setInfo(mMyInfoBean);
                                } else {
                                    ToastUtil.showShort(mContext, infoBeanResponse.getInfo());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                ToastUtil.showShort(mContext, getResources().getString(R.string.toast_net_error));
                                LogUtil.d(throwable.getMessage());
                            }
                        })
        );
    }

    /**
     * Null fields are skipped, so a view keeps its current text, either the layout default or a
     * value from an earlier load. The class text gets the add_class string appended, so a class
     * value of "3" shows as "3" followed by that suffix.
     */
    private void setInfo(MyInfoBean bean) {
        if (bean.getHeadimgurl() != null){
            ImageLoadUtil.loadImageWithPlaceholder(this, bean.getHeadimgurl(), mImgAvatar, R.mipmap.ic_default_avatar, R.mipmap.ic_default_avatar);}

        if (bean.getNickname() != null){
            mTvNickname.setText(bean.getNickname());}

        if (bean.getTel() != null){
            mTvPhone.setText(bean.getTel());}

        if (bean.getQq() != null){
            mTvQq.setText(bean.getQq());}

        if (bean.getWechat() != null){
            mTvWeChat.setText(bean.getWechat());}

        if (bean.getReal_name() != null){
            mTvRealName.setText(bean.getReal_name());}

        if (bean.getSchool_name() != null){
            mTvSchool.setText(bean.getSchool_name());}

        if (bean.getGrade() != null){
            mTvGrade.setText(bean.getGrade());}

        if (bean.getClassX() != null){
            mTvClass.setText(bean.getClassX() + getResources().getString(R.string.add_class));
        }

        if (bean.getCity() != null){
            mTvRegion.setText(bean.getCity());}
    }

    /**
     * Both picker options start TakePhotoActivity with a mode code and close the sheet. The avatar
     * flow goes on only when an Event carrying a path reaches onMessageEvent.
     */
    private void selectImage() {
        final BottomSheetDialog dialog = new BottomSheetDialog(mContext);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_take_picture, null);
        TextView gallery = dialogView.findViewById(R.id.tv_gallery);
        TextView photo = dialogView.findViewById(R.id.tv_photo);
        TextView cancel = dialogView.findViewById(R.id.tv_cancel);

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 11: pick from gallery
                TakePhotoActivity.newInstance(mContext, 11);
                dialog.dismiss();
            }
        });

        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1: take a photo with the camera
                TakePhotoActivity.newInstance(mContext, 1);
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The inflated view is attached before show() so the sheet opens with its three options.
        dialog.setContentView(dialogView);
        dialog.show();
    }


    /**
     * Runs on the main thread; the compression runs in the background before the upload starts.
     * The event data is read as an image file path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event<String> event) {
        // EventBus matches on the Event class alone, because the type parameter is erased. So any
        // posted Event reaches this method, and its data is used as a file path.
        String data = event.getData();
        BitmapUtil.INSTANCE.compressImage(mContext, new File(data), new BitmapUtil.CompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                // Only the compressed file is uploaded; a compression failure ends the flow with a
                // toast.
                uploadImage(file);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showShort(mContext, e.getMessage());
                LogUtil.d(e.getMessage());
            }
        });
    }


    private void uploadImage(File file) {
        // The file is sent as one multipart part named "file", with the file's own name as the
        // filename.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        mCompositeDisposable.add(
                RetrofitHelper.getApi()
                        .uploadImage(body)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Response<AvatarBean>>() {
                            @Override
                            public void accept(Response<AvatarBean> avatarBeanResponse) throws Exception {
                                if (avatarBeanResponse.getStatue() == 1) {
                                    // The hosted URL sits at data.info.url. Uploading the file
                                    // alone does not change the profile; the URL must then be
                                    // saved through uploadAvatar.
                                    String avatarUrl = avatarBeanResponse.getData().getInfo().getUrl();
                                    uploadAvatar(avatarUrl);
                                } else {
                                    ToastUtil.showShort(mContext, avatarBeanResponse.getInfo());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Unlike the other error handlers, this one shows the raw
                                // exception message and writes no log.
                                ToastUtil.showShort(mContext, throwable.getMessage());
                            }
                        })
        );
    }

    /**
     * Saves the URL as the profile's headimgurl through the generic editInfo(field, value) call.
     */
    private void uploadAvatar(String url) {
        mCompositeDisposable.add(
                RetrofitHelper.getApi()
                        .editInfo("headimgurl", url)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Response<Object>>() {
                            @Override
                            public void accept(Response<Object> response) throws Exception {
                                if (response.getStatue() != 1) {
                                    ToastUtil.showShort(mContext, response.getInfo());
                                }
                                // The profile is refetched whatever the status, so the avatar on
                                // screen matches what the server stored. A network error skips the
                                // refetch.
                                getProfileData();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                ToastUtil.showShort(mContext, getResources().getString(R.string.toast_net_error));
                                LogUtil.d(throwable.getMessage());
                            }
                        })
        );
    }


    /**
     * tv_qq is bound to this handler but has no case, so its clicks reach default and do nothing.
     */
    @OnClick({R.id.img_toolbar_back, R.id.img_avatar, R.id.rl_tel, R.id.tv_qq, R.id.ll_signOut, R.id.rl_nickname, R.id.rl_realName, R.id.rl_grade, R.id.rl_class, R.id.rl_region, R.id.rl_school})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_toolbar_back:
                this.finish();
                break;

            case R.id.ll_signOut:
                // Signing out removes the seven stored login keys, finishes every activity tracked
                // by the stack manager, then opens the login screen. finish() does not destroy the
                // activity at once, so this is still a usable context for the launch that follows.
                SharedPreferencesUtil.remove(this, "third");
                SharedPreferencesUtil.remove(this, "username");
                SharedPreferencesUtil.remove(this, "password");
                SharedPreferencesUtil.remove(this, "appId");
                SharedPreferencesUtil.remove(this, "type");
                SharedPreferencesUtil.remove(this, "openId");
                SharedPreferencesUtil.remove(this, "token");
                ActivityStackManager.getInstance().finishAllActivity();
                LoginAndRegisterContainerActivity.newInstance(this);
                break;

            case R.id.rl_school:
                // School, grade, class and region all open the same InfoPerfectionActivity with no
                // argument; the four cases differ only in which row was tapped.
                InfoPerfectionActivity.Companion.newInstance(mContext);
                break;

            case R.id.rl_grade:
                InfoPerfectionActivity.Companion.newInstance(mContext);
                break;

            case R.id.rl_class:
                InfoPerfectionActivity.Companion.newInstance(mContext);
                break;

            case R.id.rl_region:
                InfoPerfectionActivity.Companion.newInstance(mContext);
                break;

            case R.id.rl_nickname:
                // The string tells the detail screen which single profile field to edit: nickname,
                // real_name or tel.
                EditProfileDetailActivity.newInstance(mContext, "nickname");
                break;

            case R.id.rl_realName:
                EditProfileDetailActivity.newInstance(mContext, "real_name");
                break;

            case R.id.rl_tel:
                EditProfileDetailActivity.newInstance(mContext, "tel");
                break;

            case R.id.img_avatar:
                selectImage();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from holding this destroyed activity and sending it later
        // image events.
        EventBus.getDefault().unregister(this);
    }

}

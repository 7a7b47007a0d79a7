/*
 * Shows the user's profile header (avatar, nickname, phone) and a set of rows that each open
 * another screen. lazyLoad asks getMyInfo to fetch the profile through RetrofitHelper, and setInfo
 * fills the bound views with the reply. The mIsLoaded flag is set only after a successful reply,
 * so a failed or rejected fetch is tried again the next time lazyLoad runs. Coming back from the
 * edit-profile screen with RESULT_OK fetches the profile again so the edited values appear.
 */
package com.sytavik.funxue.module.me.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sytavik.funxue.R;
import com.sytavik.funxue.base.BaseLazyFragment;
import com.sytavik.funxue.base.BasePresenter;
import com.sytavik.funxue.module.me.activity.AboutActivity;
import com.sytavik.funxue.module.me.activity.ActivationRecordActivity;
import com.sytavik.funxue.module.me.activity.ChangePasswordActivity;
import com.sytavik.funxue.module.me.activity.EditProfileActivity;
import com.sytavik.funxue.module.me.activity.FeedbackActivity;
import com.sytavik.funxue.module.me.activity.LabelManageActivity;
import com.sytavik.funxue.module.me.activity.MessageActivity;
import com.sytavik.funxue.module.me.activity.PrivacyActivity;
import com.sytavik.funxue.module.me.entity.MyInfoBean;
import com.sytavik.funxue.network.RetrofitHelper;
import com.sytavik.funxue.network.entity.Response;
import com.seldato.modulecommon.utils.ImageLoadUtil;
import com.seldato.modulecommon.utils.LogUtil;
import com.seldato.modulecommon.utils.ToastUtil;
import com.sytavik.funxue.widget.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class MeFragment extends BaseLazyFragment {

    @BindView(R.id.img_avatar)
    CircleImageView mImgAvatar;
    @BindView(R.id.tv_nickname)
    TextView mTvNickname;
    @BindView(R.id.tv_tel)
    TextView mTvTel;
    @BindView(R.id.rl_editProfile)
    RelativeLayout mRlEditInfo;
    @BindView(R.id.rl_resetPassword)
    RelativeLayout mRlResetPassword;
    @BindView(R.id.rl_privacy)
    RelativeLayout mRlPrivacy;
    @BindView(R.id.rl_activation)
    RelativeLayout mRlActivation;
    @BindView(R.id.rl_about)
    RelativeLayout mRlAbout;
    @BindView(R.id.rl_feedback)
    RelativeLayout mRlFeedback;
    @BindView(R.id.rl_questionManage)
    RelativeLayout mRlQuestionManage;
    @BindView(R.id.img_message)
    ImageView mImgMessage;
    /**
     * Set to true only in the success branch of getMyInfo. While it is false, each lazyLoad call
     * issues a new request, so errors and non-1 statuses are retried.
     */
    private Boolean mIsLoaded = false;
    /**
     * Request code that the edit-profile row passes to startActivityForResult and that
     * onActivityResult matches. Results for any other request code are ignored.
     */
    private static final int sRequestCode_edit = 0;

    public static MeFragment newInstance() {
        MeFragment instance = new MeFragment();
        return instance;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_me;
    }

    /**
     * The guard skips the request once a profile has been shown. Refreshing after an edit goes
     * through onActivityResult, which calls getMyInfo directly and ignores the flag.
     */
    @Override
    protected void lazyLoad() {
        if (!mIsLoaded) {
            getMyInfo();
        }
    }

    private void getMyInfo() {
        // The request runs on Schedulers.io and both callbacks run on the main thread because they
        // touch views. Adding the subscription to mCompositeDisposable lets it be cancelled
        // together with the other disposables held there.
        mCompositeDisposable.add(RetrofitHelper.getApi().getMyInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<MyInfoBean>>() {
                    @Override
                    public void accept(Response<MyInfoBean> response) throws Exception {
                        // Status 1 is treated as success. Any other status shows the server's info
                        // text as a toast and leaves mIsLoaded and the views as they were.
                        if (response.getStatue() == 1) {
                            mIsLoaded = true;
                            setInfo(response.getData());
                        } else
                            ToastUtil.showShort(mContext, response.getInfo());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Transport or parsing errors end here. They show a generic network-error
                        // toast and log the message, and mIsLoaded stays false.
                        ToastUtil.showShort(mContext, getResources().getString(R.string.toast_net_error));
                        LogUtil.d(throwable.getMessage());
                    }
                }));
    }

    private void setInfo(MyInfoBean data) {
        // The avatar is loaded only when the URL is non-null, with the default avatar used as both
        // placeholder and error image. On null, the view keeps its current image, while nickname
        // and tel are always set.
        if (data.getHeadimgurl() != null)
            ImageLoadUtil.loadImageWithPlaceholder(mContext, data.getHeadimgurl(), mImgAvatar, R.mipmap.ic_default_avatar, R.mipmap.ic_default_avatar);
        mTvNickname.setText(data.getNickname());
        mTvTel.setText(data.getTel());
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * One handler serves all eight clickable views and dispatches on the view id. Only the
     * edit-profile row uses startActivityForResult, so only that screen triggers a refresh on
     * return. Each of the others is opened through its companion newInstance with mContext.
     */
    @OnClick({R.id.rl_editProfile, R.id.rl_resetPassword, R.id.rl_privacy,
            R.id.rl_activation, R.id.rl_about, R.id.rl_feedback, R.id.rl_questionManage, R.id.img_message})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_editProfile:
                startActivityForResult(new Intent(mContext, EditProfileActivity.class), sRequestCode_edit);
                break;
            case R.id.rl_resetPassword:
                ChangePasswordActivity.Companion.newInstance(mContext);
                break;
            case R.id.rl_privacy:
                PrivacyActivity.Companion.newInstance(mContext);
                break;
            case R.id.rl_activation:
                ActivationRecordActivity.Companion.newInstance(mContext);
                break;
            case R.id.rl_about:
                AboutActivity.Companion.newInstance(mContext);
                break;
            case R.id.rl_feedback:
                FeedbackActivity.Companion.newInstance(mContext);
                break;
            case R.id.rl_questionManage:
                LabelManageActivity.Companion.newInstance(mContext);
                break;
            case R.id.img_message:
                MessageActivity.Companion.newInstance(mContext);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case sRequestCode_edit:
                // A cancelled edit keeps the displayed info. RESULT_OK refetches even though
                // mIsLoaded is already true.
                if (resultCode == Activity.RESULT_OK) {
                    getMyInfo();
                }
                break;
        }
    }
}

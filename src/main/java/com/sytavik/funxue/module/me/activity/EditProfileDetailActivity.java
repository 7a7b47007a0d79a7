/*
 * Shows a one-field editor for a single profile attribute, chosen by the type extra that
 * newInstance puts on the intent. initView reads that type and sets the toolbar title, the input
 * hint, the label text and any input limits. When save is tapped, onViewClicked checks the text
 * against the rules for that type. If it passes, changeInfo sends the type key and the text
 * through RetrofitHelper's editInfo. A reply with status 1 closes the screen, and any other reply
 * or a network error shows a toast and leaves the screen open.
 */
package com.sytavik.funxue.module.me.activity;

import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sytavik.funxue.R;
import com.sytavik.funxue.base.BaseActivity;
import com.sytavik.funxue.base.BasePresenter;
import com.sytavik.funxue.network.RetrofitHelper;
import com.sytavik.funxue.network.entity.Response;
import com.seldato.modulecommon.utils.LogUtil;
import com.seldato.modulecommon.utils.RegexUtil;
import com.sytavik.funxue.utils.StringUtil;
import com.seldato.modulecommon.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class EditProfileDetailActivity extends BaseActivity {

    /**
     * These public type keys are passed to newInstance by callers, and the same string later goes
     * unchanged to editInfo as its index argument.
     */
    public static final String sCLASS       = "class";
    public static final String sNICKNAME    = "nickname";
    public static final String sREALNAME    = "real_name";
    public static final String sTEL         = "tel";
    /**
     * Intent extra key for the type; it is private, so newInstance is the only way shown here to
     * set it.
     */
    private static final String sTYPE       = "type";
    @BindView(R.id.edit_content)
    EditText mEditContent;
    @BindView(R.id.tv_hint)
    TextView mTvHint;
    @BindView(R.id.img_toolbar_back)
    ImageView mImgToolbarBack;
    @BindView(R.id.tv_toolbar_title)
    TextView  mTvToolbarTitle;
    @BindView(R.id.tv_save)
    TextView  mTvSave;

    /**
     * The type should be one of the four public constants. An unknown type matches no branch in
     * initView, and on save it is checked only for empty text before being sent as is.
     */
    public static void newInstance(Context context,
                           String type) {
        Intent starter = new Intent(context, EditProfileDetailActivity.class);
        starter.putExtra(sTYPE, type);
        context.startActivity(starter);
    }

    @Override
    protected BasePresenter createPresenter() {
        // This screen has no presenter; its only network call is made directly in changeInfo.
        return null;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_edit_profile_detail;
    }

    @Override
    protected void initView() {
        // Precondition: the type extra must be present, because a switch on a null String throws
        // NullPointerException. A value that is not one of the four keys matches no case and
        // leaves the layout's default texts in place.
        switch (getIntent().getStringExtra(sTYPE)) {
            case sNICKNAME:
                setText(getResources().getString(R.string.editProfileDetailActivity_nickname_title),
                        getResources().getString(R.string.editProfileDetailActivity_nickname_editHint),
                        getResources().getString(R.string.editProfileDetailActivity_nickname_hint));
                break;
            case sREALNAME:
                setText(getResources().getString(R.string.editProfileDetailActivity_realname_title),
                        getResources().getString(R.string.editProfileDetailActivity_realname_editHint),
                        getResources().getString(R.string.editProfileDetailActivity_realname_hint));
                break;
            case sCLASS:
                setText(getResources().getString(R.string.editProfileDetailActivity_class_title),
                        getResources().getString(R.string.editProfileDetailActivity_class_editHint),
                        getResources().getString(R.string.editProfileDetailActivity_class_hint));
                // The phone input type brings up a numeric keypad for class values, but the
                // two-character limit is enforced only when saving.
                mEditContent.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case sTEL:
                setText(getResources().getString(R.string.editProfileDetailActivity_tel_title),
                        getResources().getString(R.string.editProfileDetailActivity_tel_editHint), "");
                // Caps typed or pasted text at 11 characters; whether the text is a valid number
                // is checked by RegexUtil.isPhoneNumber on save.
                InputFilter[] filters = {new InputFilter.LengthFilter(11)};
                mEditContent.setFilters(filters);
                mEditContent.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * The second argument becomes the edit box placeholder, and the third argument, despite its
     * name, is written into the mTvHint label.
     */
    private void setText(String title, String hint, String content) {
        mTvToolbarTitle.setText(title);
        mEditContent.setHint(hint);
        mTvHint.setText(content);
    }

    @OnClick({R.id.img_toolbar_back, R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_toolbar_back:
                this.finish();
                break;
            case R.id.tv_save:
                // The checks run in order and only the first failure shows a toast. For class,
                // "123" passes the empty check but fails the length check (3 > 2), while "12"
                // reaches changeInfo. For tel, any text that fails isPhoneNumber is rejected.
                if (StringUtil.isEmpty(mEditContent.getText().toString())) {
                    ToastUtil.showShort(mContext, getResources().getString(R.string.toast_content_empty));
                } else if (getIntent().getStringExtra(sTYPE).equals(sCLASS) && mEditContent.getText().length() > 2) {
                    ToastUtil.showShort(mContext, getResources().getString(R.string.toast_need_number));
                } else if (getIntent().getStringExtra(sTYPE).equals(sTEL) && !RegexUtil.isPhoneNumber((mEditContent.getText().toString()))) {
                    ToastUtil.showShort(mContext, getResources().getString(R.string.toast_is_not_phone));
                } else {
                    changeInfo(getIntent().getStringExtra(sTYPE), mEditContent.getText().toString());
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar home button closes the screen the same way the toolbar back image does.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The request runs on the io scheduler and its callbacks run on the main thread, so the toasts
     * and finish touch the UI from the right thread. The subscription is kept in the base class's
     * mCompositeDisposable instead of being dropped.
     */
    private void changeInfo(String index, String content) {
        mCompositeDisposable.add(RetrofitHelper.getApi().editInfo(index, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<Object>>() {
                    @Override
                    public void accept(Response<Object> response) throws Exception {
                        // Status 1 means accepted, and the screen closes without returning a
                        // result. Any other status shows the server's info text and keeps the
                        // input so the user can correct it and retry.
                        if (response.getStatue() != 1) {
                            ToastUtil.showShort(mContext, response.getInfo());
                        } else {
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any failure of the request shows a generic network error toast and logs
                        // the throwable's message, and the screen stays open.
                        ToastUtil.showShort(mContext, getResources().getString(R.string.toast_net_error));
                        LogUtil.d(throwable.getMessage());
                    }
                }));
    }
}

/*
 * Drives the detail screen for one question. It loads the question by id and offers a popup of
 * actions: record a practice, open the edit screen with fetched edit data, delete the question,
 * share a screenshot, or copy the question into the user's own list. Each network call subscribes
 * on the io scheduler, delivers on the main thread and is added to the inherited
 * mCompositeDisposable. A response whose statue is not 1 usually shows its info text as a toast.
 * The view supplies the question id, the host activity and the content view to capture, and the
 * popup is built once and reused.
 */
package com.sytavik.funxue.module.questionbook.presenter;

import android.Manifest;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.sytavik.funxue.R;
import com.sytavik.funxue.base.BasePresenter;
import com.sytavik.funxue.base.Event;
import com.sytavik.funxue.module.addquestion.activity.SaveResultActivity;
import com.sytavik.funxue.module.questionbook.contract.QuestionDetailContract;
import com.sytavik.funxue.network.RetrofitHelper;
import com.sytavik.funxue.network.entity.Response;
import com.seldato.modulecommon.utils.BitmapUtil;
import com.seldato.modulecommon.utils.PermissionUtil;
import com.seldato.modulecommon.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * Explain 问题详情页主持人
 */

public class QuestionDetailPresenter extends BasePresenter<QuestionDetailContract.View> {

    /**
     * Created lazily on the first showPopupWindowAction call and kept afterwards, so the listeners
     * and visibility chosen then stay in force; later calls do not re-read isFromOthers.
     */
    private PopupWindow mPopupWindow;

    public QuestionDetailPresenter(Context context) {
        super(context);
    }

    /**
     * 拉取问题详情数据
     *
     * @param questionId 问题id
     */
    public void getData(int questionId) {
        // The loading indicator shown here is hidden on both the success and the error path below,
        // so it cannot stay on screen after the request ends.
        getView().showLoading();
        mCompositeDisposable.add(RetrofitHelper.getApi().getQuestionDetail(questionId)
                                               .subscribeOn(Schedulers.io())
                                               .observeOn(AndroidSchedulers.mainThread())
                                               .subscribe(response -> {
                                                              getView().hideLoading();
                                                              // Only a statue of 1 counts as success; any other
                                                              // value toasts the server's info and leaves the view
                                                              // as it was.
                                                              if (response.getStatue() != 1) {
                                                                  ToastUtil.showShort(mContext, response.getInfo());
                                                              } else {
                                                                  getView().setView(response.getData());
                                                              }
                                                          },
                                                          throwable -> {
                                                              getView().hideLoading();
                                                              ToastUtil.showShort(mContext, throwable.getMessage());
                                                          }));
    }

    /**
     * 展示popupwindow
     */
    public void showPopupWindowAction(Boolean isFromOthers, View v) {

        // The first call inflates the layout, builds the popup, sets visibility and wires the five
        // listeners; every later call goes to the else branch and only re-shows it.
        if (mPopupWindow == null) {
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_action_details, null);
            // The popup sizes itself to its content, and the final true makes it focusable.
            mPopupWindow = new PopupWindow(contentView, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
            // 设置可触摸
            mPopupWindow.setTouchable(true);
            // Showing before the listeners are attached is harmless, because clicks can only
            // arrive after this method returns.
            mPopupWindow.showAsDropDown(v, 0, 0);

            RelativeLayout addFrom = contentView.findViewById(R.id.rl_add_print);//练习过
            RelativeLayout editRecite = contentView.findViewById(R.id.rl_edit_recite);//修改问题
            RelativeLayout deleteRecite = contentView.findViewById(R.id.rl_delete_recite);//删除问题
            RelativeLayout shareRecite = contentView.findViewById(R.id.rl_share_recite);//分享问题
            RelativeLayout copyRecite = contentView.findViewById(R.id.rl_copy_recite);//添加到我的本子

            // When the detail was opened from someone else's question, practice, edit and delete
            // are hidden and the copy action is shown; share is left as the layout defines it.
            if (isFromOthers) {//判断是不是外面进入的详情
                addFrom.setVisibility(View.GONE);
                editRecite.setVisibility(View.GONE);
                deleteRecite.setVisibility(View.GONE);
                copyRecite.setVisibility(View.VISIBLE);
            }
            //练习过
            addFrom.setOnClickListener(v1 -> {
                // This loading indicator is hidden in addPrintSuccess once the practice record
                // comes back.
                getView().showLoading();
                addPrint(getView().getQuestionId());
                // Dismissing right after starting the request does not cancel it; the request
                // lives on in mCompositeDisposable.
                mPopupWindow.dismiss();
            });
            //修改问题
            editRecite.setOnClickListener(v1 -> {
                // The edit endpoint takes the id as a String, so the int from the view is
                // converted here, as it is for the copy action.
                editQuestion(String.valueOf(getView().getQuestionId()));
                mPopupWindow.dismiss();
            });
            //删除问题
            deleteRecite.setOnClickListener(v1 -> {
                deleteRecite(getView().getQuestionId());
                mPopupWindow.dismiss();
            });
            //分享问题
            shareRecite.setOnClickListener(v1 -> {
                share();
                mPopupWindow.dismiss();
            });
            //添加到我的本子
            copyRecite.setOnClickListener(v1 -> {
                addToMyQuestionList(String.valueOf(getView().getQuestionId()));
                mPopupWindow.dismiss();
            });
        } else {
            // Re-shows the existing popup anchored under the view passed in this call, which may
            // differ from the first anchor.
            mPopupWindow.showAsDropDown(v, 0, 0);
        }
    }

    /**
     * 掌握程度
     */
    public void editMasteryDegree() {
        // Runs without a loading indicator; success is silent and only a failed statue produces a
        // toast.
        mCompositeDisposable.add(RetrofitHelper.getApi().editMasteryDegree(String.valueOf(getView().getQuestionId()))
                                               .subscribeOn(Schedulers.io())
                                               .observeOn(AndroidSchedulers.mainThread())
                                               .subscribe(response -> {
                                                              if (response.getStatue() != 1) {
                                                                  ToastUtil.showShort(mContext, response.getInfo());
                                                              }
                                                          },
                                                          throwable -> requestFail(throwable)
                                               ));
    }

    /**
     * 添加到我的本子
     */
    private void addToMyQuestionList(String questionId) {
        mCompositeDisposable.add(RetrofitHelper.getApi().addToMyQuestionList(questionId)
                                               .subscribeOn(Schedulers.io())
                                               .observeOn(AndroidSchedulers.mainThread())
                                               .subscribe(response -> {
                                                              // The info text is toasted whatever the statue, so
                                                              // the server's message tells the user whether the
                                                              // copy succeeded.
                                                              ToastUtil.showShort(mContext, response.getInfo());
                                                          },
                                                          throwable -> requestFail(throwable)
                                               ));
    }

    /**
     * 添加练习记录
     *
     * @param questionId 问题id
     */
    private void addPrint(int questionId) {
        // Success is handed to addPrintSuccess, which hides the loading indicator shown by the
        // popup click.
        mCompositeDisposable.add(RetrofitHelper.getApi().addPrint(questionId)
                                               .subscribeOn(Schedulers.io())
                                               .observeOn(AndroidSchedulers.mainThread())
                                               .subscribe(response -> addPrintSuccess(response),
                                                          throwable -> requestFail(throwable)
                                               ));
    }

    /**
     * 删除问题
     *
     * @param questionId 问题id
     */
    private void deleteRecite(int questionId) {
        // Success goes to deleteReciteSuccess, which decides between a toast and closing the
        // screen.
        mCompositeDisposable.add(RetrofitHelper.getApi().deleteRecite(questionId)
                                               .subscribeOn(Schedulers.io())
                                               .observeOn(AndroidSchedulers.mainThread())
                                               .subscribe(response -> deleteReciteSuccess(response),
                                                          throwable -> requestFail(throwable)
                                               ));
    }

    /**
     * 获取问题的编辑信息并进入修改页
     *
     * @param questionId 问题id
     */
    private void editQuestion(String questionId) {
        mCompositeDisposable.add(RetrofitHelper.getApi().getEditQuestionInfo(questionId)
                                               .subscribeOn(Schedulers.io())
                                               .observeOn(AndroidSchedulers.mainThread())
                                               .subscribe(response -> {
                                                              if (response.getStatue() != 1) {
                                                                  ToastUtil.showShort(mContext, response.getInfo());
                                                              } else {
                                                                  // The edit screen gets the question id, read again
                                                                  // from the view, and the edit data from this
                                                                  // response, and is started with mContext.
                                                                  SaveResultActivity.newInstance(mContext, String.valueOf(getView().getQuestionId()), response.getData());
                                                              }
                                                          },
                                                          throwable -> {
                                                              requestFail(throwable);
                                                          }));
    }

    ///////////////////////////////////////////////////////////////////////////
    //                              请求回调
    ///////////////////////////////////////////////////////////////////////////

    private void addPrintSuccess(Response<Object> response) {
        // The toast shows the info text without checking statue, so both outcomes are reported
        // with the server's wording.
        getView().hideLoading();
        ToastUtil.showShort(mContext, response.getInfo());
    }

    private void deleteReciteSuccess(Response<Object> response) {
        // On a failed statue the screen stays open and the user sees why.
        if (response.getStatue() != 1) {
            ToastUtil.showShort(mContext, response.getInfo());
        } else {
            // The activity is closed before the event is posted, so subscribers elsewhere learn of
            // the deletion after this screen has gone.
            getView().finishActivity();
            // The event carries a fixed integer code that subscribers use to recognise this
            // deletion notice.
            EventBus.getDefault().post(new Event<Integer>(2236962));
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //                               分享
    ///////////////////////////////////////////////////////////////////////////

    private void share() {
        // Both storage permissions are requested first; onSuccessful does the capture and share,
        // and onFailure only toasts.
        PermissionUtil.getPermission(getView().getActivity(), new PermissionUtil.PermissionsResultListener() {
            @Override
            public void onSuccessful() {
                getView().showLoading();
                //截图
                Bitmap viewBitmap = BitmapUtil.INSTANCE.getBitmapByView(getView().getShareContentView());
                // insertImage saves the bitmap to the device's image store and returns its content
                // URI as a String, or null when saving fails; a null bitmap skips the save
                // entirely.
                String imagePath = viewBitmap == null ? null : MediaStore.Images.Media.insertImage(mContext.getContentResolver(), viewBitmap, null, null);
                // viewShot or the gallery insert can return null. In that case no intent is sent
                // and the user gets the save-failure toast.
                if (imagePath != null) {
                    Uri imageUri = Uri.parse(imagePath);
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    // Wraps the send intent in a system chooser titled 分享 so the user picks the
                    // target app.
                    shareIntent = Intent.createChooser(shareIntent, "分享");
                    mContext.startActivity(shareIntent);
                    // The loading indicator is hidden only after the chooser has been started.
                    getView().hideLoading();
                } else {
                    getView().hideLoading();
                    ToastUtil.showShort(mContext, R.string.toast_save_bitmap_failure);
                }
            }

            @Override
            public void onFailure() {
                // Nothing to hide here, because the loading indicator is shown only after
                // permission is granted.
                ToastUtil.showShort(mContext, R.string.toast_Permission_failure);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }
}

/*
 * Backs the save-recite screen. It draws the saved key-point rectangles over a recite image,
 * supplies the fixed subject list, and keeps tag and source lists that are filled from the server
 * and extended through input dialogs. The last step is uploading a new recite or editing an
 * existing one. The tag and source lists live in presenter fields, so server fetches, dialog
 * additions and the submit methods all read and write the same lists, and the view only receives
 * them for display. Every request is added to the shared composite disposable, answered on the
 * main thread, and sends failures to requestFail.
 */
package com.sytavik.funxue.module.recite.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sytavik.funxue.MyApplication;
import com.sytavik.funxue.R;
import com.sytavik.funxue.base.BasePresenter;
import com.sytavik.funxue.base.Event;
import com.sytavik.funxue.module.camera.entity.SubjectBean;
import com.sytavik.funxue.module.me.entity.TagBean;
import com.sytavik.funxue.module.recite.contract.SaveReciteContract;
import com.sytavik.funxue.module.recite.entity.PointEntity;
import com.sytavik.funxue.network.RetrofitHelper;
import com.sytavik.funxue.network.entity.Response;
import com.seldato.modulecommon.utils.LogUtil;
import com.sytavik.funxue.utils.StringUtil;
import com.seldato.modulecommon.utils.ToastUtil;
import com.sytavik.funxue.widget.BottomImageView;
import com.sytavik.funxue.widget.RectReciteBlack;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class SaveRecitePresenter extends BasePresenter<SaveReciteContract.View> {

    /**
     * Both lists start empty, not null, so the dialogs and the submit loops work before any fetch.
     * A successful fetch replaces the list object outright, so entries added through a dialog
     * before the response arrives are lost.
     */
    private List<SubjectBean> mTagList = new ArrayList<>();
    private List<SubjectBean> mSourceList = new ArrayList<>();

    /**
     * Each dialog is built on first use and then kept, so later calls reuse the same instance and
     * its input field.
     */
    private AlertDialog mLabelDialog, mSourceDialog;


    public SaveRecitePresenter(Context context) {
        super(context);
    }

    /**
     * @param bottomImageView 重点所在图片
     * @param analysisFrame   重点所在帧布局
     * @param bitmap          所要显示的原图的bitmap
     */
    public void initBottomImageView(BottomImageView bottomImageView, FrameLayout analysisFrame,
                                           Bitmap bitmap, String pointsString) {
        // With no points nothing is drawn, not even the bitmap, so the caller must handle an empty
        // string itself.
        if (StringUtil.isEmpty(pointsString)) return;

        // The points JSON may arrive with HTML-escaped quotes, so they are turned back into real
        // quotes before Gson parses it into a list of PointEntity.
        String json = pointsString.replaceAll("&quot;", "\"");
        Gson gson = new Gson();
        final List<PointEntity> pointEntityList = gson.fromJson(json, new TypeToken<List<PointEntity>>() {
        }.getType());
        bottomImageView.setImageBitmap(bitmap);
        // Posting defers the rectangles until the image view has been laid out; before that its
        // width, height, left and top would still be zero and every rectangle would collapse to
        // the origin.
        bottomImageView.post(new Runnable() {
            @Override
            public void run() {
                for (PointEntity entity : pointEntityList) {
                    addRect(bottomImageView, analysisFrame, entity.getX(), entity.getY(),
                            entity.getWidth(), entity.getHeight());
                }
            }
        });
    }

    /**
     * 向页面中加入矩形组件
     *
     * @param bottomImageView        到底试图
     * @param frameLayout            坐在frameLayout
     * @param x                      x 坐标占比
     * @param y                      y 坐标占比
     * @param widthPercent           宽度占原图比
     * @param heightPercent          高度占原图比
     */
    public void addRect(BottomImageView bottomImageView, FrameLayout frameLayout,
                               float x, float y, float widthPercent, float heightPercent) {
        final RectReciteBlack rectNode = new RectReciteBlack(mContext);
        rectNode.setBottomView(bottomImageView);
        // Fractions become pixels relative to the image view's position in its parent, truncated
        // by the int casts. For example, left 20, top 40, size 800x600, x 0.25, y 0.5, width 0.1
        // and height 0.2 give a region at (220, 340) that is 80 by 120.
        setChooseAreaLocal(rectNode, (int) (bottomImageView.getLeft() + x * bottomImageView.getWidth()),
                (int) (bottomImageView.getTop() + y * bottomImageView.getHeight()), (int) (widthPercent * bottomImageView.getWidth()),
                (int) (heightPercent * bottomImageView.getHeight()));
        // Each tap flips the rectangle's checked state, so a rectangle can be toggled on and off
        // any number of times.
        rectNode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RectReciteBlack current = (RectReciteBlack) v;
                current.setChecked(!current.isChecked());
            }
        });
        // The rectangle is added to the given frame layout, which should share the coordinate
        // space the region was computed in.
        frameLayout.addView(rectNode);
    }

    /**
     * 设置选择区域在本地的坐标位置
     */
    public void setChooseAreaLocal(RectReciteBlack rectNode, int locationX, int locationY,
                                          int width, int height) {
        // Corners are given clockwise from the top-left. For (220, 340) with size 80x120 they are
        // (220,340), (300,340), (300,460) and (220,460).
        rectNode.setRegion(new Point(locationX, locationY),
                new Point(locationX + width, locationY),
                new Point(locationX + width, locationY + height),
                new Point(locationX, locationY + height));
    }


    @Override
    public void requestFail(Throwable throwable) {
        // Unlike the server-status branches, a network failure also hides the loading indicator
        // before the toast.
        getView().hideLoading();
        LogUtil.d(throwable.getMessage());
        ToastUtil.showShort(mContext, mContext.getResources().getString(R.string.toast_net_error));
    }

    /**
     * Builds a new list of ten subjects on each call, in a fixed order and with names from string
     * resources, so selection flags never carry over between calls.
     */
    public List<SubjectBean> getSubjectData(String subject) {
        List<SubjectBean> subjectBeanList = new ArrayList<>();
        SubjectBean mathBean = new SubjectBean();
        SubjectBean chineseBean = new SubjectBean();
        SubjectBean englishBean = new SubjectBean();
        SubjectBean geographyBean = new SubjectBean();
        SubjectBean physicalBean = new SubjectBean();
        SubjectBean chemistryBean = new SubjectBean();
        SubjectBean biologicalBean = new SubjectBean();
        SubjectBean politicsBean = new SubjectBean();
        SubjectBean historyBean = new SubjectBean();
        SubjectBean scienceBean = new SubjectBean();

        mathBean.setName(MyApplication.getInstance().getString(R.string.subject_math));
        chineseBean.setName(MyApplication.getInstance().getString(R.string.subject_chinese));
        englishBean.setName(MyApplication.getInstance().getString(R.string.subject_english));
        geographyBean.setName(MyApplication.getInstance().getString(R.string.subject_geography));
        physicalBean.setName(MyApplication.getInstance().getString(R.string.subject_physical));
        chemistryBean.setName(MyApplication.getInstance().getString(R.string.subject_chemistry));
        biologicalBean.setName(MyApplication.getInstance().getString(R.string.subject_biological));
        politicsBean.setName(MyApplication.getInstance().getString(R.string.subject_politics));
        historyBean.setName(MyApplication.getInstance().getString(R.string.subject_history));
        scienceBean.setName(MyApplication.getInstance().getString(R.string.subject_science));

        subjectBeanList.add(mathBean);
        subjectBeanList.add(chineseBean);
        subjectBeanList.add(englishBean);
        subjectBeanList.add(geographyBean);
        subjectBeanList.add(physicalBean);
        subjectBeanList.add(chemistryBean);
        subjectBeanList.add(biologicalBean);
        subjectBeanList.add(politicsBean);
        subjectBeanList.add(historyBean);
        subjectBeanList.add(scienceBean);
        // A non-null subject selects each entry whose name matches it exactly; a subject that
        // matches none leaves nothing selected. A null subject falls back to selecting the first
        // subject.
        if (StringUtil.isNotNull(subject)) {
            for (SubjectBean b : subjectBeanList) {
                if (b.getName().equals(subject)) {
                    b.setSelected(true);
                }
            }

        } else {
            mathBean.setSelected(true);
        }

        return subjectBeanList;
    }

    /**
     * Fetches the tag list. On status 1 with non-null data, it converts the tags to SubjectBean
     * entries, stores them as the shared tag list and pushes them to the view.
     */
    public void getTagData() {
        mCompositeDisposable.add(RetrofitHelper.getApi().getTag()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<List<TagBean>>>() {
                    @Override
                    public void accept(Response<List<TagBean>> response) throws Exception {
                        if (response.getStatue() != 1) {
                            ToastUtil.showShort(mContext, response.getInfo());
                        } else {
                            // A successful response without data leaves the current tag list and
                            // the view unchanged.
                            if (response.getData() != null) {
                                mTagList = coverTagDataToSubject(response.getData());
                                getView().setTagData(mTagList);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        requestFail(throwable);
                    }
                }));
    }

    /**
     * Copies names only, and list must be non-null.
     */
    public List<SubjectBean> coverTagDataToSubject(List<TagBean> list) {
        List<SubjectBean> subjectBeanList = new ArrayList<>();
        for (TagBean tagBean : list) {
            SubjectBean bean = new SubjectBean();
            bean.setName(tagBean.getName());
            subjectBeanList.add(bean);
        }
        return subjectBeanList;
    }

    /**
     * Same flow as getTagData but for sources: the result replaces mSourceList and is pushed
     * through setSourceData.
     */
    public void getSourceData() {
        mCompositeDisposable.add(RetrofitHelper.getApi().getSource()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<List<TagBean>>>() {
                    @Override
                    public void accept(Response<List<TagBean>> response) throws Exception {
                        if (response.getStatue() != 1) {
                            ToastUtil.showShort(mContext, response.getInfo());
                        } else {
                            if (response.getData() != null) {
                                mSourceList = coverSourceDataToSubject(response.getData());
                                getView().setSourceData(mSourceList);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        requestFail(throwable);
                    }
                }));
    }

    /**
     * Copies only each source's name into a new SubjectBean, so no entry comes out selected. A
     * null list fails in the loop.
     */
    public List<SubjectBean> coverSourceDataToSubject(List<TagBean> list) {
        List<SubjectBean> subjectBeans = new ArrayList<>();
        for (TagBean tagBean : list) {
            SubjectBean bean = new SubjectBean();
            bean.setName(tagBean.getName());
            subjectBeans.add(bean);
        }
        return subjectBeans;
    }

    /**
     * The first call inflates the input layout and builds the dialog. Later calls skip straight to
     * showing it again.
     */
    public void showAddLabelDialog() {
        if (mLabelDialog == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            View view = layoutInflater.inflate(R.layout.dialog_input, null);
            final EditText editText = (EditText) view.findViewById(R.id.edit_label);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.BDAlertDialog);
            builder.setTitle(R.string.addQuestionDetailActivity_add_tag)
                    .setView(view).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Clearing the field on every dismiss means the reused dialog opens empty next
                    // time, whether the last close came from confirm, cancel or outside touch.
                    editText.setText("");
                }
            }).setPositiveButton(R.string.manageQuestionActivity_dialog_positive,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Empty input closes the dialog without adding anything;
                            // whitespace-only text passes this check if StringUtil treats it as
                            // non-empty.
                            if (StringUtil.isEmpty(editText.getText().toString())) {
                                return;
                            }
                            SubjectBean bean = new SubjectBean();
                            bean.setName(editText.getText().toString());
                            // The new tag is appended unselected to the shared list, and the whole
                            // list is handed to the view again so it can redraw.
                            mTagList.add(bean);
                            getView().setTagData(mTagList);
                        }
                    })
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });
            mLabelDialog = builder.create();
        }
        // Asks for the soft keyboard to be shown whenever the dialog's window gets focus, so the
        // user can type at once.
        mLabelDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        mLabelDialog.show();
    }

    /**
     * Mirrors showAddLabelDialog, with its own cached dialog and input field, but adds to the
     * source list under the source title.
     */
    public void showAddSourceDialog() {
        if (mSourceDialog == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);

            View view = layoutInflater.inflate(R.layout.dialog_input, null);
            final EditText editText = (EditText) view.findViewById(R.id.edit_label);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.BDAlertDialog);
            builder.setTitle(R.string.addQuestionDetailActivity_add_source).setView(view)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            editText.setText("");
                        }
                    })
                    .setPositiveButton(R.string.manageQuestionActivity_dialog_positive,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Empty input is ignored here too, and the dialog closes
                                    // without a change.
                                    if (StringUtil.isEmpty(editText.getText().toString())) {
                                        return;
                                    }
                                    SubjectBean bean = new SubjectBean();
                                    bean.setName(editText.getText().toString());
                                    // The added source goes into the same list that getSourceData
                                    // replaces, so a later successful fetch discards it.
                                    mSourceList.add(bean);
                                    getView().setSourceData(mSourceList);
                                }
                            })
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });
            mSourceDialog = builder.create();
        }
        // The keyboard mode is set before each show, on the cached dialog as well as a fresh one.
        mSourceDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        mSourceDialog.show();
    }

    /**
     * Uploads a new recite as a multipart request with the view's image file, subject, points and
     * importance.
     */
    public void addRecite() {
        String tag = "";
        String source = "";
        for (SubjectBean b : mTagList) {
            if (b.getSelected()) {
                // When several tags are selected, the last one in list order wins; with none
                // selected the name stays empty.
                tag = b.getName();
            }
        }
        for (SubjectBean b : mSourceList) {
            if (b.getSelected()) {
                source = b.getName();
            }
        }
        // The image goes up as a form part named "image", using the file's own name; getImgFile is
        // read twice, so it should return the same file both times.
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), getView().getImgFile());
        MultipartBody.Part file = MultipartBody.Part.createFormData("image", getView().getImgFile().getName(), fileBody);
        RequestBody subject = RequestBody.create(MediaType.parse("multipart/form-data"), getView().getSubject());
        RequestBody importance = RequestBody.create(MediaType.parse("multipart/form-data"), getView().getImportance());
        RequestBody tagBody = RequestBody.create(MediaType.parse("multipart/form-data"), tag);
        RequestBody sourceBody = RequestBody.create(MediaType.parse("multipart/form-data"), source);
        RequestBody points = RequestBody.create(MediaType.parse("multipart/form-data"), getView().getPoints());
        // The request carries the image, subject, points and importance parts in that order,
        // matching the saveRecite call's parameters.
        mCompositeDisposable.add(RetrofitHelper.getApi().saveRecite(file, subject, points, importance)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<Object>>() {
                    @Override
                    public void accept(Response<Object> response) throws Exception {
                        // The server's info text is shown on success and on failure alike. Only
                        // status 1 closes the screen.
                        ToastUtil.showShort(mContext, response.getInfo());
                        if (response.getStatue() == 1) {
                            getView().finishActivity();
                            // Broadcasts an Event holding 3355443 after a successful add, so
                            // subscribers elsewhere can react without a reference to this
                            // presenter.
                            EventBus.getDefault().post(new Event<>(3355443));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        requestFail(throwable);
                    }
                }));
    }

    /**
     * Updates an existing recite by id with the current subject, points and importance as plain
     * fields. No image is uploaded, unlike addRecite.
     */
    public void editRecite() {
        String tag = "";
        String source = "";
        for (SubjectBean b : mTagList) {
            if (b.getSelected()) {
                tag = b.getName();
            }
        }
        for (SubjectBean b : mSourceList) {
            if (b.getSelected()) {
                source = b.getName();
            }
        }
        mCompositeDisposable.add(RetrofitHelper.getApi().editRecite(getView().getReciteId(), getView().getSubject(),
                getView().getPoints(), getView().getImportance())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<Object>>() {
                    @Override
                    public void accept(Response<Object> response) throws Exception {
                        ToastUtil.showShort(mContext, response.getInfo());
                        if (response.getStatue() == 1) {
                            getView().finishActivity();
                            // Posts 6710886, a different value from addRecite's, so subscribers
                            // can tell an edit from a new save.
                            EventBus.getDefault().post(new Event<>(6710886));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        requestFail(throwable);
                    }
                }));
    }

}

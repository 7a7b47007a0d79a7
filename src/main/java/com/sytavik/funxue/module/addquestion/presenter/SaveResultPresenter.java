/*
 * Presenter for the screen that saves or edits a recognized question. It fills RecyclerViews with
 * single-choice chips for subject, tag, source and question type, and keeps each chip list in a
 * field. When saving or editing, it reads the picked name from those lists and sends it through
 * Retrofit on the io scheduler, handling the reply on the main thread. setSubjectData must run
 * before saveQuestion or editQuestion, because the subject list starts empty and an empty subject
 * stops the request. Knowledge-point search and the text-recognition dialog report back through
 * the same view callbacks.
 */
package com.sytavik.funxue.module.addquestion.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sytavik.funxue.MyApplication;
import com.sytavik.funxue.R;
import com.sytavik.funxue.base.BasePresenter;
import com.sytavik.funxue.base.Event;
import com.sytavik.funxue.module.camera.adapter.SubjectAdapter;
import com.sytavik.funxue.module.addquestion.contract.SaveResultContract;
import com.sytavik.funxue.module.camera.entity.IdentifyResultsBean;
import com.sytavik.funxue.module.camera.entity.SubjectBean;
import com.sytavik.funxue.network.RetrofitHelper;
import com.sytavik.funxue.network.entity.Response;
import com.sytavik.funxue.utils.StringUtil;
import com.seldato.modulecommon.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class SaveResultPresenter extends BasePresenter<SaveResultContract.View> {

    /**
     * Chips for the ten fixed subjects. It stays empty until setSubjectData replaces it, so
     * getSelected finds no subject before that call.
     */
    private List<SubjectBean> mSubjectBeanList = new ArrayList<>();
    /**
     * Tag, source and question-type chips built by stringToSubject. The footer "add" dialog
     * appends to these same list objects.
     */
    private List<SubjectBean> mTagList = new ArrayList<>();
    private List<SubjectBean> mSourceList = new ArrayList<>();
    private List<SubjectBean> mQuestionTypeList = new ArrayList<>();
    /**
     * Handle to the latest knowledge-point search, kept so the next search can cancel it.
     */
    private Disposable mKnowledgePointDisposable;

    public SaveResultPresenter(Context context) {
        super(context);
    }

    /**
     * 查询知识点
     */
    public void getKnowledgePointList(String searchValue) {
        // An empty query sends no request and leaves the previous suggestions on the view.
        if (TextUtils.isEmpty(searchValue)) {
            return;
        }

        // CompositeDisposable.remove also disposes the old search. With the 400 ms
        // delaySubscription, a search for "a" followed by "ab" 300 ms later is dropped before its
        // request starts, so only "ab" is sent.
        if (mKnowledgePointDisposable != null) {
            mCompositeDisposable.remove(mKnowledgePointDisposable);
        }
        mKnowledgePointDisposable = RetrofitHelper.getApi().getKnowledgePointList(searchValue)
                .delaySubscription(400, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<List<String>>>() {
                    @Override
                    public void accept(Response<List<String>> response) throws Exception {

                        // A status of 1 is handled as success. Any other value shows the server's
                        // info text and leaves the adapter as it was.
                        if (response.getStatue() == 1) {
                            getView().setKnowledgePointAdapter(response.getData());

                        } else {
                            ToastUtil.showShort(mContext, response.getInfo());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network or parse errors go to the base presenter's requestFail.
                        requestFail(throwable);
                    }
                });
        mCompositeDisposable.add(mKnowledgePointDisposable);
    }

    /**
     * 获取科目数据
     */
    public void setSubjectData(RecyclerView recyclerView,String subjectName) {

        // The field is replaced with a new list, so later getSelected calls read the chips this
        // adapter shows.
        mSubjectBeanList = initSubjectData(subjectName);

        // Five columns, so the ten subjects fill two rows of five.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 5);
        recyclerView.setLayoutManager(gridLayoutManager);

        SubjectAdapter adapter = new SubjectAdapter(R.layout.item_subject_name, mSubjectBeanList);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Single choice: every subject is cleared and then the tapped one is marked. The
                // grid has no header, so position indexes mSubjectBeanList directly.
                for (SubjectBean subjectBean : mSubjectBeanList) {
                    subjectBean.setSelected(false);
                }

                mSubjectBeanList.get(position).setSelected(true);
                adapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * 初始化科目数据
     */
    private List<SubjectBean> initSubjectData(String selectedName) {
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

        // Names come from string resources, so the match against selectedName below depends on the
        // current locale's text.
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

        List<SubjectBean> subjectBeanList = new ArrayList<>();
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

        // Every subject whose name equals selectedName is marked. If a name is given but matches
        // none, nothing is selected, and saving then shows the subject-empty toast.
        if (StringUtil.isNotNull(selectedName)){
            for (SubjectBean subjectBean:subjectBeanList){
                if (subjectBean.getName().equals(selectedName)){
                    subjectBean.setSelected(true);
                }
            }
        }else {
            // With no name given, the first subject (math) is the default choice.
            subjectBeanList.get(0).setSelected(true);
        }

        return subjectBeanList;
    }

    /**
     * 设置标签数据
     */
    public void setTagData(RecyclerView recyclerView, final int titleRes, List<String> list, String tagName) {

        // An earlier selection in mTagList is lost, because the list is rebuilt from the strings
        // and tagName alone.
        mTagList = stringToSubject(list, tagName);
        initAdapter(recyclerView, titleRes, mTagList);
    }

    /**
     * 设置来源数据
     */
    public void setSourceData(RecyclerView recyclerView, final int titleRes, List<String> list, String bookName) {

        mSourceList = stringToSubject(list, bookName);
        initAdapter(recyclerView, titleRes, mSourceList);
    }

    /**
     * 设置题目类型数据
     */
    public void setQuestionTypeData(RecyclerView recyclerView, final int titleRes, List<String> list, String typeName) {
        mQuestionTypeList = stringToSubject(list, typeName);
        initAdapter(recyclerView, titleRes, mQuestionTypeList);
    }

    /**
     * 集合对象转换
     */
    private List<SubjectBean> stringToSubject(List<String> list, String sourceName) {
        // A null input gives an empty list. Every entry equal to sourceName is marked, so if the
        // name appears twice, both are selected and getSelected returns the first.
        List<SubjectBean> sourceList = new ArrayList<>();
        if (list != null) {
            for (String s : list) {
                SubjectBean subjectBean = new SubjectBean();
                subjectBean.setName(s);
                if (s.equals(sourceName)) {
                    subjectBean.setSelected(true);
                }
                sourceList.add(subjectBean);
            }
        }
        return sourceList;
    }

    /**
     * 初始化适配器（标签、来源和题目类型公用）
     */
    private void initAdapter(RecyclerView recyclerView, final int labelResId, final List<SubjectBean> labelList) {

        final SubjectAdapter adapter = new SubjectAdapter(R.layout.item_subject_name, labelList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        View footerView = LayoutInflater.from(mContext).inflate(R.layout.item_add_label, null);
        Button button = footerView.findViewById(R.id.btn_add_label);
        // labelResId is used both as the button text and, through showAddDialog, as the dialog
        // title.
        button.setText(labelResId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the same list and adapter, so a new label appears in this row
                // once the adapter is notified.
                showAddDialog(labelResId, labelList, adapter);
            }
        });

        // The footer is placed after all items, so chip positions still map one-to-one onto
        // labelList.
        adapter.addFooterView(footerView, 0, 0);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                for (SubjectBean labelBean : labelList) {
                    labelBean.setSelected(false);
                }
                // Same single-choice rule as the subject grid: clear all, then mark the tapped
                // item.
                labelList.get(position).setSelected(true);

                adapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * 显示添加弹框
     */
    private void showAddDialog(final int titleRes, final List<SubjectBean> labelList, final SubjectAdapter adapter) {
        // Dialog for typing a new tag, source or question type into the given list.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_input, null);
        final EditText editText = view.findViewById(R.id.edit_label);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.BDAlertDialog);
        AlertDialog alertDialog = builder.setTitle(titleRes)
                .setNegativeButton(com.sytavik.funxue.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {

                    }
                })
                .setPositiveButton(com.sytavik.funxue.R.string.manageQuestionActivity_dialog_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        String inputText = editText.getText().toString();
                        // Blank input adds nothing.
                        if (StringUtil.isEmpty(inputText)) {
                            return;
                        }
                        // The new label is appended unselected, so it is not saved until the user
                        // taps it.
                        addLabel(editText.getText().toString(), labelList);
                        editText.setText(null);
                        adapter.notifyDataSetChanged();
                    }
                })
                .setView(view)
                .create();

        // Asks the window to open the soft keyboard together with the dialog, so the user can type
        // right away.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        alertDialog.show();
    }

    /**
     * 添加标签
     */
    public void addLabel(String content, List<SubjectBean> labelList) {
        if (StringUtil.isEmpty(content)) {
            return;
        }
        SubjectBean labelBean = new SubjectBean();
        labelBean.setName(content);
        labelList.add(labelBean);
    }

    /**
     * 遍历集合找出被选中的内容
     */
    private String getSelected(List<SubjectBean> list) {
        String selectedStr = null;
        for (SubjectBean subjectBean : list) {
            if (subjectBean.getSelected()) {
                selectedStr = subjectBean.getName();
                return selectedStr;
            }
        }
        return selectedStr;
    }

    /**
     * 发送 保存题目
     */
    public void saveQuestion(String question, String answer, String analysis, String difficulty, String knowledge, String paper, String images) {
        // Selection is read only at save time, so the latest taps and labels added through the
        // dialog count.
        String subject = getSelected(mSubjectBeanList);
        String label = getSelected(mTagList);
        String source = getSelected(mSourceList);
        String questionType = getSelected(mQuestionTypeList);

        // Subject is the only required choice, and the request is not sent without one.
        if (StringUtil.isEmpty(subject)) {
            ToastUtil.showShort(mContext, R.string.toast_subject_empty);
            return;
        }

        getView().showLoading();
        mCompositeDisposable.add(RetrofitHelper.getApi().saveQuestion(question, answer, analysis, difficulty, knowledge, subject, paper, images)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<Object>>() {
                    @Override
                    public void accept(Response<Object> response) throws Exception {
                        getView().hideLoading();
                        // The server's info text is shown whether or not the save succeeded.
                        ToastUtil.showShort(mContext, response.getInfo());

                        if (response.getStatue() != 1) {
                            return;
                        }

                        // Only a status of 1 tells the view the save is complete.
                        getView().SaveResultComplete();

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getView().hideLoading();
                        requestFail(throwable);
                    }
                }));
    }

    /**
     * 发起 修改题目
     */
    public void editQuestion(String label, String paper) {

        // The question id comes from the view, and only the subject, knowledge point and paper are
        // sent with it.
        String id = getView().getQuestionId();
        String subject = getSelected(mSubjectBeanList);
        String labels = getSelected(mTagList);
        String source = getSelected(mSourceList);
        String questionType = getSelected(mQuestionTypeList);

        // Same subject requirement as saveQuestion.
        if (StringUtil.isEmpty(subject)) {
            ToastUtil.showShort(mContext, R.string.toast_subject_empty);
            return;
        }

        getView().showLoading();
        // The passed label is sent as the knowledge point; the request has no field for the tag list.
        mCompositeDisposable.add(RetrofitHelper.getApi().editQuestion(id, subject, label, paper)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<Object>>() {
                    @Override
                    public void accept(Response<Object> response) throws Exception {
                        getView().hideLoading();
                        ToastUtil.showShort(mContext, response.getInfo());

                        if (response.getStatue() != 1){
                            return;
                        }

                        // Posts an event with a fixed code on the default EventBus before the view
                        // is told, so subscribers hear of the edit first.
                        EventBus.getDefault().post(new Event<>(5592405));
                        getView().SaveResultComplete();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getView().hideLoading();
                        requestFail(throwable);
                    }
                }));
    }

    /**
     * Opens a prefilled dialog where the recognized question text can be corrected and sent for
     * recognition again. The dialog cannot be cancelled by tapping outside or by pressing back.
     */
    public void showAddDialog(final IdentifyResultsBean.ResultBean bean) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_question, null);
        final EditText editText = view.findViewById(R.id.edit_label);
        // Starts from the bean's topic description, so the user edits the recognized text instead
        // of retyping it.
        editText.setText(bean.getTopicdesc());

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.BDAlertDialog);
        AlertDialog alertDialog = builder.setView(view)
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.manageQuestionActivity_dialog_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        String content = editText.getText().toString();
                        // Empty text shows a toast and sends nothing. The dialog still closes,
                        // because AlertDialog buttons dismiss it after the click.
                        if (StringUtil.isEmpty(content)) {
                            ToastUtil.showShort(mContext, R.string.toast_content_empty);
                            return;
                        }
                        // The bean's image, error-image and remark-image URLs are sent again with
                        // the edited text.
                        recognitionQuestionText(content, bean.getImg_url(), bean.getMisexplain_img(), bean.getRemark_img());
                    }
                }).create();

        alertDialog.show();
    }

    /**
     * Sends corrected question text with its images to be recognized again, and hands the result
     * to the view.
     */
    public void recognitionQuestionText(String content, String images, String errorImages, String remarkImages) {

        getView().showLoading();
        mCompositeDisposable.add(RetrofitHelper.getApi().recognitionQuestionText(content, images, errorImages, remarkImages)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<IdentifyResultsBean>>() {
                    @Override
                    public void accept(Response<IdentifyResultsBean> response) throws Exception {
                        getView().hideLoading();

                        // Unlike saveQuestion, the info toast appears only on failure.
                        if (response.getStatue() != 1) {
                            ToastUtil.showShort(mContext, response.getInfo());
                            return;
                        }
                        // Only the first returned subject is passed to the view. An empty list
                        // leaves the view unchanged.
                        if (!response.getData().getSubject().isEmpty()) {
                            getView().editQuestion(response.getData().getSubject().get(0));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Loading is hidden before the error is handled, so the spinner does not
                        // stay up after a failure.
                        getView().hideLoading();
                        requestFail(throwable);
                    }
                }));
    }
}

/*
 * Drives the question-list screen's filtering, loading, bulk selection and print hand-off.
 * initData takes the default subject from the view and fetches the filter options. Each option
 * list gets an "all" entry at index 0, and any popups already built are dropped so they are
 * rebuilt from the new lists. Popups are built lazily and cached. Picking an item stores the
 * choice in a selection field, resets the view to page 1 and calls getQuestionListData, which maps
 * "all" back to an empty string before requesting. The subject popup only switches the
 * knowledge-point list; a reload comes from choosing a knowledge point.
 */
package com.sytavik.funxue.module.questionbook.presenter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sytavik.funxue.R;
import com.sytavik.funxue.base.BasePresenter;
import com.sytavik.funxue.module.print.activity.PrintPreviewActivity;
import com.sytavik.funxue.module.print.entity.FilterQuestionBean;
import com.sytavik.funxue.module.problem.adapter.FilterAdapter;
import com.sytavik.funxue.module.problem.adapter.FilterSubjectAdapter;
import com.sytavik.funxue.module.questionbook.adapter.ItemQuestionListAdapter;
import com.sytavik.funxue.module.questionbook.contract.QuestionListContract;
import com.sytavik.funxue.module.problem.entity.QuestionEntity;
import com.sytavik.funxue.module.problem.entity.QuestionListEntity;
import com.sytavik.funxue.network.RetrofitHelper;
import com.sytavik.funxue.network.entity.Response;
import com.seldato.modulecommon.utils.LogUtil;
import com.seldato.modulecommon.utils.ScreenInfoUtil;
import com.sytavik.funxue.utils.StringUtil;
import com.seldato.modulecommon.utils.ToastUtil;
import com.sytavik.funxue.widget.ItemDecorationDivider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class QuestionListPresenter extends BasePresenter<QuestionListContract.View> {
    // 重要级别、标签、来源的类型标识
    private static final String sTAG  = "tag";
    /**
     * These keys, with the one above, decide which selection field createPopupWindow writes; any
     * other value still dismisses the popup and reloads with the filters unchanged.
     */
    private static final String sSOURCE    = "source";
    private static final String sIMPORTANT  = "important";

    /**
     * Cached popups, null until first shown and set back to null when filter data arrives; each
     * keeps its own adapter and selected row between openings.
     */
    private PopupWindow mPopupWindowSubject;
    private PopupWindow mPopupWindowImportant;
    private PopupWindow mPopupWindowTag;
    private PopupWindow mPopupWindowSource;

    // 筛选条件
    private List<FilterQuestionBean.SubjectBean> mSubjectInfoList = new ArrayList<>();
    /**
     * Starts empty and holds the first subject's points after loading, then the points of
     * whichever subject is selected in the subject popup.
     */
    private List<String>                                    mKnowledgePointList = new ArrayList<>();
    private List<String>                                    mImportantList      = new ArrayList<>();
    private List<String>                                    mTagBeanList        = new ArrayList<>();
    private List<String>                                    mSourceBeanList     = new ArrayList<>();
    // 筛选条件选中项
    private String mSubject     = "";
    /**
     * An empty value means no filter for that field; the localized "all" label is also turned into
     * empty before a request.
     */
    private String mKnowledge   = "";
    private String mImportant   = "";
    private String mTag         = "";
    private String mSource      = "";

    public QuestionListPresenter(Context context) {
        super(context);
    }

    /**
     * Should run before any filter popup is shown: it sets mSubject, which the subject popup uses
     * to preselect a row, then starts the filter request that fills the option lists.
     */
    public void initData() {
        mSubject = getView().getDefaultSubject();

        getFilterData();
    }

    /**
     * 获取筛选条件数据
     */
    private void getFilterData() {
        // The request runs on the io scheduler and delivers on the main thread, so the list and
        // view updates in accept happen on the UI thread; the disposable is kept in
        // mCompositeDisposable from the base class.
        mCompositeDisposable.add(RetrofitHelper.getApi().getFilter(
                getView().getClassmateId(), 1, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<FilterQuestionBean>>() {
                    @Override
                    public void accept(Response<FilterQuestionBean> response) throws Exception {
                        // Status 1 is success; any other status shows the server message and
                        // leaves the lists and cached popups as they were.
                        if (response.getStatue() == 1) {
                            if (response.getData().getSubject() != null) {
                                mSubjectInfoList = response.getData().getSubject();
                                for (FilterQuestionBean.SubjectBean bean : mSubjectInfoList) {
                                    // Prepends the localized "all" label to each subject's
                                    // knowledge points, so index 0 of each list is "all" and the
                                    // real points shift by one; for example [A, B] becomes [all,
                                    // A, B].
                                    bean.getKnowledge_point().add(0, mContext.getResources().getString(R.string.all));
                                }

                                // Defaults the knowledge-point list to the first subject; the
                                // subject popup later replaces it with the list of the subject
                                // whose name matches mSubject.
                                mKnowledgePointList = mSubjectInfoList.get(0).getKnowledge_point();
                            }
                            if (response.getData().getImportance_degree() != null) {
                                mImportantList = response.getData().getImportance_degree();
                            }
                            if (response.getData().getTag() != null) {
                                mTagBeanList   = response.getData().getTag();
                            }
                            if (response.getData().getSource() != null) {
                                mSourceBeanList   = response.getData().getSource();
                            }

                            // These adds run whether or not the response carried each list, so a
                            // list absent from the response keeps its previous contents, which
                            // start empty, and still gets "all" at the front.
                            mImportantList.add(0, mContext.getResources().getString(R.string.all));
                            mTagBeanList.add(0, mContext.getResources().getString(R.string.all));
                            mSourceBeanList.add(0, mContext.getResources().getString(R.string.all));

                            // Popups built before this data arrived are rebuilt on next opening.
                            mPopupWindowSubject = null;
                            mPopupWindowImportant = null;
                            mPopupWindowTag = null;
                            mPopupWindowSource = null;
                        } else {
                            ToastUtil.showShort(mContext, response.getInfo());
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
     * 获取列表数据
     */
    public void getQuestionListData(int page) {
        // Mapping "all" to empty here, not at selection time, covers every path that sets these
        // fields; once mapped, the field stays empty for later pages.
        if (mKnowledge.equals(mContext.getResources().getString(R.string.all))) {
            mKnowledge = "";
        }
        if (mImportant.equals(mContext.getResources().getString(R.string.all))) {
            mImportant = "";
        }
        if (mTag.equals(mContext.getResources().getString(R.string.all))) {
            mTag = "";
        }
        if (mSource.equals(mContext.getResources().getString(R.string.all))) {
            mSource = "";
        }
        // Passes the classmate id, page, subject, knowledge point and importance as request
        // arguments, with null in the fifth position.
        mCompositeDisposable.add(RetrofitHelper.getApi().getQuestionBankList(
                getView().getClassmateId(), page, mSubject, mKnowledge, null, mImportant)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<QuestionListEntity>>() {
                    @Override
                    public void accept(Response<QuestionListEntity> response) throws Exception {
                        // The swipe indicator is hidden before the status check so it stops on
                        // both success and server-reported failure; network errors hide it in
                        // requestFail.
                        getView().hideSwipeLoading();
                        if (response.getStatue() == 1) {
                            getView().setRecyclerViewData(response.getData());
                        } else {
                            ToastUtil.showShort(mContext, response.getInfo());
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
     * Shared error path for every request here: it hides both the swipe and the full loading
     * indicator, since either may be showing, then shows a generic network toast and logs the
     * message.
     */
    @Override
    public void requestFail(Throwable t) {
        getView().hideSwipeLoading();
        getView().hideLoading();
        ToastUtil.showShort(mContext, R.string.toast_net_error);
        LogUtil.d(t.getMessage());
    }

    /**
     * 创建科目、知识点筛选窗口，点击遮罩区域时关闭
     */
    public PopupWindow createSubjectPopupWindow() {
        // 加载popupWindow的布局文件
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View contentView = inflater.inflate(R.layout.popupwindow_subject_filter, null, false);
        // Full-screen focusable popup; a tap on the fLayout_mask view dismisses it without
        // changing any filter.
        final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        FrameLayout fLayoutMask = contentView.findViewById(R.id.fLayout_mask);
        fLayoutMask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // 知识点 列表
        RecyclerView      rvKnowledgePoint = contentView.findViewById(R.id.rv_knowledge_point);
        LinearLayoutManager layoutManager  = new LinearLayoutManager(mContext);
        rvKnowledgePoint.setLayoutManager(layoutManager);
        // Starts with the current knowledge-point list; the loop below swaps in the list of the
        // subject matching mSubject, if one is found.
        final FilterAdapter knowledgePointAdapter = new FilterAdapter(R.layout.item_filter,
                mKnowledgePointList);
        knowledgePointAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                knowledgePointAdapter.setSelect(position);
                knowledgePointAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
                // The chosen text may be the "all" label, which getQuestionListData turns into an
                // empty filter. The page is reset to 1 both on the view and in the request so
                // paging restarts under the new filter.
                mKnowledge = mKnowledgePointList.get(position);
                getView().setCurrentPage(1);
                getQuestionListData(1);
            }
        });
        ItemDecorationDivider dividerItemDecoration = new ItemDecorationDivider(mContext,
                LinearLayoutManager.VERTICAL, false);
        dividerItemDecoration.setDrawable(
                mContext.getResources().getDrawable(R.drawable.divider));
        rvKnowledgePoint.addItemDecoration(dividerItemDecoration);
        rvKnowledgePoint.setAdapter(knowledgePointAdapter);


        // 科目 列表
        RecyclerView     rvSubject    = contentView.findViewById(R.id.rv_subject);
        LinearLayoutManager subjectLayoutManager = new LinearLayoutManager(mContext);
        rvSubject.setLayoutManager(subjectLayoutManager);
        final FilterSubjectAdapter subjectAdapter = new FilterSubjectAdapter(R.layout.item_filter_subject,
                mSubjectInfoList);
        // Preselects the row whose name equals mSubject. No match leaves no row preselected and
        // keeps the current knowledge-point list; if names repeat, the last match wins.
        for (int i = 0; i < mSubjectInfoList.size(); i++) {
            if (mSubjectInfoList.get(i).getSubject_name().equals(mSubject)) {
                subjectAdapter.setSelect(i);
                subjectAdapter.notifyDataSetChanged();
                mKnowledgePointList = mSubjectInfoList.get(i).getKnowledge_point();
                knowledgePointAdapter.setNewData(mKnowledgePointList);
            }
        }
        subjectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                subjectAdapter.setSelect(position);
                subjectAdapter.notifyDataSetChanged();
                // Changing the subject only switches the knowledge-point list. It does not close
                // the popup or reload; the knowledge point of the old subject is cleared.
                mSubject = mSubjectInfoList.get(position).getSubject_name();
                mKnowledge = "";
                mKnowledgePointList = mSubjectInfoList.get(position).getKnowledge_point();
                knowledgePointAdapter.setNewData(mKnowledgePointList);
            }
        });
        rvSubject.setAdapter(subjectAdapter);

        return popupWindow;
    }

    /**
     * 创建重要级别、标签或来源筛选窗口，点击遮罩区域时关闭
     */
    public PopupWindow createPopupWindow(List<String> filterList, final String type) {
        // 加载popupWindow的布局文件
        View contentView = LayoutInflater.from(mContext)
                .inflate(R.layout.popupwindow_filter, null, false);
        final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        FrameLayout fLayoutMask = contentView.findViewById(R.id.fLayout_mask);
        fLayoutMask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // 重要级别、标签、来源  列表
        RecyclerView RecyclerView      = contentView.findViewById(R.id.rv_filter);
        LinearLayoutManager layoutManager  = new LinearLayoutManager(mContext);
        RecyclerView.setLayoutManager(layoutManager);
        final FilterAdapter adapter = new FilterAdapter(R.layout.item_filter,
                filterList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                adapter.setSelect(position);
                adapter.notifyDataSetChanged();
                popupWindow.dismiss();
                // A switch on the type key picks the field that receives the chosen text; that
                // text may be "all", which is cleared before the request.
                switch (type) {
                    case sIMPORTANT:
                        mImportant = filterList.get(position);
                        break;
                    case sTAG:
                        mTag = filterList.get(position);
                        break;
                    case sSOURCE:
                        mSource = filterList.get(position);
                        break;
                    default:
                        break;
                }

                getView().setCurrentPage(1);
                getQuestionListData(1);
            }
        });
        ItemDecorationDivider dividerItemDecoration = new ItemDecorationDivider(mContext,
                LinearLayoutManager.VERTICAL, false);
        dividerItemDecoration.setDrawable(
                mContext.getResources().getDrawable(R.drawable.divider));
        RecyclerView.addItemDecoration(dividerItemDecoration);
        RecyclerView.setAdapter(adapter);

        return popupWindow;
    }

    /**
     * Places the popup just below the anchor view. On API 24 and above it is shown at the anchor's
     * window y plus its height plus 1dp; for example, an anchor at y=200 with height 48 gives
     * y=248, and the popup appears at 248 + 1dp. From API 25 the height is also cut to the screen
     * height minus 248, so it covers only the area below the anchor. Older versions use
     * showAsDropDown.
     */
    public void showPopupWindow(PopupWindow popupWindow, View view) {
        if (Build.VERSION.SDK_INT >= 24) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            int y = location[1] + view.getHeight();
            if (Build.VERSION.SDK_INT >= 25) {
                popupWindow.setHeight(ScreenInfoUtil.getScreenHeight(mContext) - y);
            }
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, y + ScreenInfoUtil.dp2px(
                    mContext, 1));
        } else {
            popupWindow.showAsDropDown(view);
        }
    }

    /**
     * 显示科目筛选条件窗口
     */
    public void showSubjectFilter(View view) {
        // The popup is built on first use and reused; null means it has not been built yet or was
        // dropped when new filter data arrived.
        if (mPopupWindowSubject == null) {
            mPopupWindowSubject = createSubjectPopupWindow();
        }
        showPopupWindow(mPopupWindowSubject, view);
    }

    /**
     * 显示重要级别筛选条件窗口
     */
    public void showImportantFilter(View view) {
        if (mPopupWindowImportant == null) {
            // Each popup is built once and reused, so the list it shows is the one held when it
            // was built, and its selection carries over between openings.
            mPopupWindowImportant = createPopupWindow(mImportantList, sIMPORTANT);
        }
        showPopupWindow(mPopupWindowImportant, view);
    }

    /**
     * 显示标签筛选条件窗口
     */
    public void showTagFilter(View view) {
        if (mPopupWindowTag == null) {
            mPopupWindowTag = createPopupWindow(mTagBeanList, sTAG);
        }
        showPopupWindow(mPopupWindowTag, view);
    }

    /**
     * 显示来源筛选条件窗口
     */
    public void showSourceFilter(View view) {
        if (mPopupWindowSource == null) {
            mPopupWindowSource = createPopupWindow(mSourceBeanList, sSOURCE);
        }
        showPopupWindow(mPopupWindowSource, view);
    }

    /**
     * Marks every row the adapter currently holds and redraws the whole list; clearAll below does
     * the reverse for the same rows.
     */
    public void selectAll(ItemQuestionListAdapter adapter) {
        for (QuestionEntity entity : adapter.getData()) {
            entity.setSelected(true);
        }

        adapter.notifyDataSetChanged();
    }

    public void clearAll(ItemQuestionListAdapter adapter) {
        for (QuestionEntity entity : adapter.getData()) {
            entity.setSelected(false);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 打印试题
     */
    public void printView(ItemQuestionListAdapter adapter) {
        // Builds a comma-joined id string with a trailing comma; for example, selected ids 5 and 9
        // give "5,9,". An empty string means nothing was selected.
        String questionIds   = "";
        for (QuestionEntity questionEntity : adapter.getData()) {
            if (questionEntity.getSelected()) {
                questionIds   = questionIds + questionEntity.getId() + ",";
            }
        }

        if (StringUtil.isEmpty(questionIds)) {
            ToastUtil.showShort(mContext, R.string.dialog_question_empty);
        } else {
            // Opens the print preview with type "question" and the ids. A Handler on the calling
            // thread's looper then asks the view to enter print mode one second later.
            PrintPreviewActivity.Companion.newInstance(mContext, "question", questionIds);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getView().openPrintMode();
                }
            }, 1000);
        }
    }

    /**
     * 编辑掌握程度
     * @param degree 掌握程度
     */
    public void editMasteryDegree(String degree) {
        // Only failure is reported: a status other than 1 shows the server message, success is
        // silent, and network errors go through requestFail.
        mCompositeDisposable.add(RetrofitHelper.getApi().editMasteryDegree(degree)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<Object>>() {
                    @Override
                    public void accept(Response<Object> response) throws Exception {
                        if (response.getStatue() != 1) {
                            ToastUtil.showShort(mContext, response.getInfo());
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

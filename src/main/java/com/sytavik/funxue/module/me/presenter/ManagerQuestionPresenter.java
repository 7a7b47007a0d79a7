/*
 * Backs a screen that manages three lists of labels: tags, sources and question types. All three
 * hold TagBean items and are chosen by the constants sTag, sSource and sQuestionType. initData
 * creates the model and requests all three lists. The model reports back through the
 * RequestSuccess, addLabelSuccess, deleteLabelSuccess and requestFail callbacks, which cache each
 * list and push it to the view. Swipe-menu clicks and the add and edit dialogs use those caches to
 * find an item's id and call the matching model method, and after an add or delete reply the
 * affected list is requested again. initData must run before any dialog or swipe action, because
 * mModel is null until then.
 */
package com.sytavik.funxue.module.me.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.sytavik.funxue.R;
import com.sytavik.funxue.base.BasePresenter;
import com.sytavik.funxue.module.me.contract.ManageQuestionContract;
import com.sytavik.funxue.module.me.entity.TagBean;
import com.sytavik.funxue.module.me.model.ManagerQuestionModel;
import com.sytavik.funxue.network.entity.Response;
import com.sytavik.funxue.utils.LogUtil;
import com.sytavik.funxue.utils.StringUtil;
import com.sytavik.funxue.utils.ToastUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ManagerQuestionPresenter extends BasePresenter<ManageQuestionContract.View> {

    private ManagerQuestionModel mModel;
    /**
     * These caches are replaced by each successful list reply. addSwipeMenu indexes them by
     * adapter position, so they must hold the same order as what the view displays.
     */
    private List<TagBean> mTagData = new ArrayList<>(), mSourceData = new ArrayList<>(), mQuestionTypeData = new ArrayList<>();
    /**
     * Each value serves two purposes: it identifies a RecyclerView in addSwipeMenu and the
     * dialogs, and it identifies the data type in the success callbacks. Every switch in this
     * class matches on these three values.
     */
    public static final int sTag = 0, sSource = 1, sQuestionType = 2;

    public ManagerQuestionPresenter(Context context) {
        super(context);
    }

    /**
     * The three requests are independent, so their replies may arrive in any order. Each reply
     * updates only its own cache and view list.
     */
    public void initData() {
        mModel = new ManagerQuestionModel(this, mCompositeDisposable);
        mModel.getTagData();
        mModel.getSourceData();
        mModel.getQuestionTypeData();
    }


    public void getTagRequestSuccess(Response<List<TagBean>> data) {
        // Status 1 replaces the cache and hands the same list to the view. Any other status shows
        // a toast and keeps the previous cache, so swipe positions still refer to the old list.
        if (data.getStatue() == 1) {
            mTagData = data.getData();
            getView().setTagData(data.getData());
        } else {
            ToastUtil.showShort(mContext, data.getInfo());
        }
    }

    public void getSourceRequestSuccess(Response<List<TagBean>> data) {
        if (data.getStatue() == 1) {
            mSourceData = data.getData();
            getView().setSourceData(data.getData());
        } else {
            ToastUtil.showShort(mContext, data.getInfo());
        }
    }

    public void getQuestionTypeRequestSuccess(Response<List<TagBean>> data) {
        if (data.getStatue() == 1) {
            mQuestionTypeData = data.getData();
            getView().setQuestionTypeData(data.getData());
        } else {
            ToastUtil.showShort(mContext, data.getInfo());
        }
    }

    @Override
    public void requestFail(Throwable e) {
        getView().hideLoading();
        LogUtil.d(e.getMessage());
        ToastUtil.showShort(mContext, mContext.getResources().getString(R.string.toast_net_error));
    }

    /**
     * Installs a listener on one RecyclerView. recyclerViewId picks which cache to read at click
     * time rather than at install time, so lists reloaded later are seen. getPosition is the index
     * of the tapped menu item: 0 opens the edit dialog prefilled with the item's name, and 1
     * deletes the item. For example, swiping row 3 of the sources list and tapping item 1 calls
     * deleteSource with mSourceData.get(3).getId().
     */
    public void addSwipeMenu(SwipeMenuRecyclerView view, final int recyclerViewId) {
        view.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                // The menu is closed before acting, so the row is back in place when the dialog
                // opens or the list reloads.
                menuBridge.closeMenu();
                int adapterPosition = menuBridge.getAdapterPosition();
                int position = menuBridge.getPosition();
                List<TagBean> tagList = new ArrayList<>();
                switch (recyclerViewId) {
                    case sTag:
                        tagList = mTagData;
                        break;
                    case sSource:
                        tagList = mSourceData;
                        break;
                    case sQuestionType:
                        tagList = mQuestionTypeData;
                        break;
                }
                if (position == 0) {
                    showEditDialog(recyclerViewId, tagList.get(adapterPosition).getName(), tagList.get(adapterPosition).getId());
                }
                if (position == 1) {
                    deleteTag(tagList.get(adapterPosition).getId(), recyclerViewId);
                }
            }
        });
    }

    /**
     * Inflates dialog_input, prefills it with the current name and places the cursor at the end.
     * The positive button returns without a request when the text is empty or unchanged. Otherwise
     * it calls the edit method for the list given by recyclerViewId, passing finalId.
     */
    public void showEditDialog(final int recyclerViewId, final String labelName, final String finalId) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_input, null);
        final EditText editText = (EditText) view.findViewById(R.id.edit_label);
        editText.setText(labelName);
        editText.setSelection(editText.getText().length());
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.BDAlertDialog);
        AlertDialog dialog = builder
                .setTitle(R.string.manageQuestionActivity_dialog_edit_title)
                .setView(view)
                .setPositiveButton(R.string.manageQuestionActivity_dialog_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (StringUtil.isEmpty(editText.getText().toString()) ||
                                editText.getText().toString().equals(labelName)) {
                            return;
                        }
                        switch (recyclerViewId) {
                            case sTag:
                                mModel.editTag(finalId, editText.getText().toString());
                                break;
                            case sSource:
                                mModel.editSource(finalId, editText.getText().toString());
                                break;
                            case sQuestionType:
                                mModel.editQuestionType(finalId, editText.getText().toString());
                                break;
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        // The soft input mode is set before show so the keyboard opens together with the dialog.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();
    }

    /**
     * Routes a delete to the model call for the list given by recyclerViewId. An id matching none
     * of the constants does nothing.
     */
    private void deleteTag(String tagId, int recyclerViewId) {
        switch (recyclerViewId) {
            case sTag:
                mModel.deleteTag(tagId);
                break;
            case sSource:
                mModel.deleteSource(tagId);
                break;
            case sQuestionType:
                mModel.deleteQuestionType(tagId);
                break;
        }
    }


    /**
     * Unlike addLabelSuccess, a failed status still falls through to reload the list after the
     * toast. This way the view is resynchronised with the server whether or not the delete
     * succeeded.
     */
    public void deleteLabelSuccess(Response data, int dataType) {
        if (data.getStatue() != 1) {
            ToastUtil.showShort(mContext, data.getInfo());
        }
        switch (dataType) {
            case sTag:
                mModel.getTagData();
                break;
            case sSource:
                mModel.getSourceData();
                break;
            case sQuestionType:
                mModel.getQuestionTypeData();
                break;
        }
    }

    /**
     * titleId is a string resource, which lets one dialog serve all three lists. Empty input is
     * ignored, and any other text is sent to the add method chosen by recyclerViewId.
     */
    public void showAddDialog(int titleId, final int recyclerViewId) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_input, null);
        final EditText editText = (EditText) view.findViewById(R.id.edit_label);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.BDAlertDialog);
        AlertDialog dialog = builder
                .setTitle(titleId)
                .setView(view)
                .setPositiveButton(R.string.manageQuestionActivity_dialog_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (StringUtil.isEmpty(editText.getText().toString())) return;
                        switch (recyclerViewId) {
                            case sTag:
                                mModel.addTag(editText.getText().toString());
                                break;
                            case sSource:
                                mModel.addSource(editText.getText().toString());
                                break;
                            case sQuestionType:
                                mModel.addQuestionType(editText.getText().toString());
                                break;
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();
    }

    /**
     * A failed status shows a toast and returns without reloading. On success, only the list that
     * dataType names is requested again.
     */
    public void addLabelSuccess(Response data, int dataType) {
        if (data.getStatue() != 1) {
            ToastUtil.showShort(mContext, data.getInfo());
            return;
        }
        switch (dataType) {
            case sTag:
                mModel.getTagData();
                break;
            case sSource:
                mModel.getSourceData();
                break;
            case sQuestionType:
                mModel.getQuestionTypeData();
                break;
        }
    }
}

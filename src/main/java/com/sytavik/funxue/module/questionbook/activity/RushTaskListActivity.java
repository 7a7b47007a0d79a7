/*
 * Shows the user's rush tasks in a list. It loads the list over the network on start, and again
 * whenever an Event with one particular code is posted on EventBus, then rebuilds the RecyclerView
 * from scratch. Each fetch runs on the io scheduler, delivers on the main thread, and is added to
 * mCompositeDisposable. Tapping a row's child view opens StartRushTaskActivity with that row's id,
 * and the footer row opens AddRushTaskActivity. The activity registers with EventBus in initView
 * and unregisters in onDestroy, so those two calls must stay paired.
 */
package com.sytavik.funxue.module.questionbook.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sytavik.funxue.R;
import com.sytavik.funxue.base.BaseActivity;
import com.sytavik.funxue.base.BasePresenter;
import com.sytavik.funxue.base.Event;
import com.sytavik.funxue.module.problem.adapter.RushTaskListAdapter;
import com.sytavik.funxue.module.problem.entity.RushTaskListEntity;
import com.sytavik.funxue.network.RetrofitHelper;
import com.sytavik.funxue.network.entity.Response;
import com.seldato.modulecommon.utils.LogUtil;
import com.seldato.modulecommon.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 冲刺列表
 */
public class RushTaskListActivity extends BaseActivity {

    @BindView(R.id.img_toolbar_back)
    ImageView mImgToolbarBack;
    @BindView(R.id.tv_toolbar_title)
    TextView mTvToolbarTitle;
    @BindView(R.id.rv_task)
    RecyclerView mRvTask;

    /**
     * Each successful fetch replaces this list. The new adapter and the child-click handler both
     * read this field, so a click position always indexes the same list that is on screen.
     */
    List<RushTaskListEntity> mData = new ArrayList<>();
    RushTaskListAdapter mAdapter;

    /**
     * Needs no extras, because the screen loads its own data from the network.
     */
    public static void newInstance(Context context) {
        Intent intent = new Intent(context, RushTaskListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_rush_task_list;
    }

    @Override
    protected void initView() {
        // Without this registration onMessageEvent never receives posted events. It must be
        // balanced by the unregister in onDestroy.
        EventBus.getDefault().register(this);
        mTvToolbarTitle.setText(R.string.selectBrushingFragment_title);
    }

    @Override
    protected void initData() {
        getData();
    }

    /**
     * Events are delivered on the main thread, so getData and the view work it triggers start
     * there. Any other event code falls through the switch and is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event) {
        // reload the task list when this event code is posted
        switch (event.getCode()) {
            case 4473924:
                getData();
                break;
        }
    }

    private void getData() {
        mCompositeDisposable.add(RetrofitHelper.getApi().getRushTaskList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<List<RushTaskListEntity>>>() {
                    @Override
                    public void accept(Response<List<RushTaskListEntity>> listResponse) throws Exception {
                        // Any status other than 1 shows the server's info text and leaves whatever
                        // list is already displayed untouched.
                        if (listResponse.getStatue() != 1) {
                            ToastUtil.showShort(mContext, listResponse.getInfo());
                            return;
                        }
                        mData = listResponse.getData();
                        // Builds a fresh adapter on every reload instead of updating the old one.
                        initRecyclerView();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On a network failure only a generic toast appears, and the current list
                        // stays as it was.
                        ToastUtil.showShort(mContext, R.string.toast_net_error);
                        LogUtil.d(throwable.getMessage());
                    }
                }));
    }

    private void initRecyclerView() {
        mRvTask.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new RushTaskListAdapter(R.layout.item_rush_task, mData);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is used directly as an index into mData.
                StartRushTaskActivity.newInstance(mContext, mData.get(position).getId());
            }
        });
        // Because it is inflated with a null parent, the root's layout_ attributes in the footer
        // layout are not applied against the RecyclerView.
        View foot = LayoutInflater.from(mContext).inflate(R.layout.footview_add_rush_task, null);
        RelativeLayout rlAdd = foot.findViewById(R.id.rl_add);
        rlAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddRushTaskActivity.newInstance(mContext);
            }
        });
        // The footer goes onto the adapter that was just created, so repeated reloads never stack
        // extra footers.
        mAdapter.addFooterView(foot);
        mRvTask.setAdapter(mAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @OnClick(R.id.img_toolbar_back)
    public void onViewClicked() {
        finish();
    }
}

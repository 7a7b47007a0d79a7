/*
 * Shows the question bank screen: a pull-to-refresh list of subjects from the server, with a
 * header of shortcut entries above it and a QR-code icon that opens an input-mode popup. Nothing
 * is set up until lazyLoad runs; it registers with EventBus, builds the adapter and header, wires
 * the refresh gesture and makes the first request. Every list load goes through getSubjectList,
 * which runs the request on an io thread and hands results to setData on the main thread. The
 * first load, a pull refresh and a matching EventBus event all take this path. Taps on list rows,
 * header entries and popup rows each start another screen.
 */
package com.sytavik.funxue.module.questionbook.fragment;

import android.Manifest;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sytavik.funxue.R;
import com.sytavik.funxue.base.BaseLazyFragment;
import com.sytavik.funxue.base.BasePresenter;
import com.sytavik.funxue.base.Event;
import com.sytavik.funxue.module.addquestion.activity.ManualModeActivity;
import com.sytavik.funxue.module.camera.activity.SwitchCameraActivity;
import com.sytavik.funxue.module.main.activity.SearchActivity;
import com.sytavik.funxue.module.print.activity.PrintActivity;
import com.sytavik.funxue.module.questionbook.activity.ActivationActivity;
import com.sytavik.funxue.module.problem.activity.ImprovesMemoryInfoActivity;
import com.sytavik.funxue.module.problem.activity.ProblemListActivity;
import com.sytavik.funxue.module.questionbook.activity.RegularReviewActivity;
import com.sytavik.funxue.module.questionbook.activity.RushTaskListActivity;
import com.sytavik.funxue.module.questionbook.adapter.ItemSubjectAdapter;
import com.sytavik.funxue.module.problem.entity.SubjectEntity;
import com.sytavik.funxue.network.RetrofitHelper;
import com.sytavik.funxue.network.entity.Response;
import com.seldato.modulecommon.utils.LogUtil;
import com.seldato.modulecommon.utils.PermissionUtil;
import com.seldato.modulecommon.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuestionBankFragment extends BaseLazyFragment {

    @BindView(R.id.rv_subject)
    RecyclerView mRvSubject;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.img_qrCode)
    ImageView mImgQrCode;

    /**
     * Created in lazyLoad, so addHeaderView, setData and the row click handling all depend on
     * lazyLoad having run first.
     */
    private ItemSubjectAdapter mAdapter;
    /**
     * Built on the first showPopupWindowAction call and reused after that, so its row listeners
     * are attached only once.
     */
    private PopupWindow mPopupWindow;

    public static QuestionBankFragment newInstance() {
        return new QuestionBankFragment();
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_question_bank;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used; this fragment makes its request directly through RetrofitHelper.
        return null;
    }

    @Override
    protected void lazyLoad() {
        // Pairs with the unregister in onDestroyView; onMessageEvent can only be delivered after
        // this call.
        EventBus.getDefault().register(this);

        mAdapter = new ItemSubjectAdapter(R.layout.item_questionbook_subject, null);
        // The position is used directly as an index into adapter.getData(), and the problem list
        // opens for that row's subject name.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                List<SubjectEntity> entities = adapter.getData();
                ProblemListActivity.Companion.newInstance(mContext, entities.get(position).getSubject_name());
            }
        });

        // The header can only be added after mAdapter exists, because addHeaderView attaches it to
        // mAdapter.
        addHeaderView();
        // Binding the RecyclerView lets setData later call setEmptyView with only a layout id,
        // which is inflated against this RecyclerView.
        mAdapter.bindToRecyclerView(mRvSubject);
        mRvSubject.setLayoutManager(new LinearLayoutManager(mContext));
        mRvSubject.setAdapter(mAdapter);

        // A pull refresh re-runs the same request; the spinner is cleared either in setData or in
        // the error handler.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getSubjectList();
            }
        });

        // This is the first load; the list stays empty until the response arrives.
        getSubjectList();
    }

    /**
     * Inflates the shared header layout and gives each shortcut its own destination screen; the
     * search entry passes the argument "1".
     */
    private void addHeaderView() {
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.include_main_header, null);
        headView.findViewById(R.id.rl_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchActivity.Companion.newInstance(mContext, "1");
            }
        });
        headView.findViewById(R.id.tv_review).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegularReviewActivity.newInstance(mContext);
            }
        });
        headView.findViewById(R.id.tv_brushing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RushTaskListActivity.newInstance(mContext);
            }
        });
        headView.findViewById(R.id.tv_print).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrintActivity.Companion.newInstance(mContext);
            }
        });
        headView.findViewById(R.id.tv_memory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImprovesMemoryInfoActivity.Companion.newInstance(mContext);
            }
        });
        // Once added, the header is the first row of the list, above the subjects.
        mAdapter.addHeaderView(headView);
    }

    /**
     * Reached through the click listener that the binding class sets on img_qrCode; the switch has
     * only one case.
     */
    @OnClick(R.id.img_qrCode)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_qrCode:
                showPopupWindowAction(view);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event) {
        // Only events carrying this exact code reload the list, and all others are ignored.
        // Delivery is on the main thread, so getSubjectList can be called directly.
        if (event.getCode() == 2236962) {
            getSubjectList();
        }
    }

    /**
     * Fetches on an io thread and delivers on the main thread, so the UI calls in both handlers
     * run on the main thread. The subscription is kept in mCompositeDisposable.
     */
    private void getSubjectList() {

        mCompositeDisposable.add(RetrofitHelper.getApi()
                .getSubjectList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<List<SubjectEntity>>>() {
                    @Override
                    public void accept(Response<List<SubjectEntity>> response) throws Exception {
                        // A status other than 1 only adds a toast with the server's info text. The
                        // data is still passed to setData, so the list shows whatever came back,
                        // and a null list shows the empty view.
                        if (response.getStatue() != 1) {
                            ToastUtil.showShort(mContext, response.getInfo());
                        }
                        setData(response.getData());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // setData is not called here, so the current list stays as it was; only
                        // the refresh indicator is cleared.
                        mSwipeRefreshLayout.setRefreshing(false);
                        ToastUtil.showShort(mContext, getResources().getString(R.string.toast_net_error));
                        LogUtil.d(throwable.getMessage());
                    }
                })
        );
    }

    /**
     * Stops the refresh spinner, then replaces the whole list. Because the empty view is set here
     * and not in lazyLoad, it can only appear after a response has arrived, not while the first
     * request is pending.
     */
    private void setData(List<SubjectEntity> entities) {
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.setEmptyView(R.layout.layout_empty);
        mAdapter.setNewData(entities);
    }

    /**
     * 弹出输入模式
     *
     * @param view 图片
     */
    public void showPopupWindowAction(View view) {
        // The popup is created and its listeners are wired on the first tap only; later taps show
        // the same instance again below the icon.
        if (mPopupWindow == null) {
            View popupWindow = LayoutInflater.from(mContext).inflate(R.layout.dialog_input_mode, null);
            // The final true makes the popup focusable, so the back key dismisses it.
            mPopupWindow = new PopupWindow(popupWindow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setTouchable(true);
            // The popup is shown before the row listeners are attached. This works because all of
            // this runs on the main thread before any tap can be handled.
            mPopupWindow.showAsDropDown(view, 0, 0);
            RelativeLayout rl_activation = popupWindow.findViewById(R.id.rl_activation);
            RelativeLayout rl_mode_book = popupWindow.findViewById(R.id.rl_mode_book);
            RelativeLayout rl_mode_pen = popupWindow.findViewById(R.id.rl_mode_pen);
            RelativeLayout rl_mode_manual = popupWindow.findViewById(R.id.rl_mode_manual);
            // Activation goes through a permission request first and does not dismiss the popup.
            rl_activation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivationActivity();
                }
            });
            // Book mode and pen mode open the same camera screen. Each of the three mode rows
            // dismisses the popup after starting its screen.
            rl_mode_book.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SwitchCameraActivity.Companion.newInstance(getActivity());
                    mPopupWindow.dismiss();
                }
            });
            rl_mode_pen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SwitchCameraActivity.Companion.newInstance(getActivity());
                    mPopupWindow.dismiss();
                }
            });
            rl_mode_manual.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ManualModeActivity.Companion.newInstance(mContext);
                    mPopupWindow.dismiss();
                }
            });
        } else {
            mPopupWindow.showAsDropDown(view, 0, 0);
        }
    }

    /**
     * Asks for read-storage and camera permission together. ActivationActivity opens only from
     * onSuccessful, and a denial shows a toast instead.
     */
    private void startActivationActivity() {
        PermissionUtil.getPermission(getActivity(), new PermissionUtil.PermissionsResultListener() {
            @Override
            public void onSuccessful() {
                ActivationActivity.newInstance(mContext);
            }

            @Override
            public void onFailure() {
                ToastUtil.showShort(mContext, R.string.toast_Permission_failure);
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, EventBus no longer delivers events to this fragment, whose views are gone.
        EventBus.getDefault().unregister(this);
    }
}

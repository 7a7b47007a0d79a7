/*
 * Collects a task name, a date and one subject, then posts them to the server to create a rush
 * task. initView shows today's date and builds a date picker that runs from now to the end of
 * 2099. initData builds ten fixed subjects in a three-column grid where a tap selects one. Save
 * rejects an empty name and sends name, date and subject name. On status 1 it posts an Event on
 * the default EventBus, opens StartRushTaskActivity with the new task's pid and closes. mDate and
 * mSubject hold the current choices and are read only when the request is built.
 */
package com.sytavik.funxue.module.questionbook.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.sytavik.funxue.R;
import com.sytavik.funxue.base.BaseActivity;
import com.sytavik.funxue.base.BasePresenter;
import com.sytavik.funxue.base.Event;
import com.sytavik.funxue.module.camera.entity.SubjectBean;
import com.sytavik.funxue.module.problem.adapter.NewBrushingSubjectAdapter;
import com.sytavik.funxue.module.problem.entity.RushTaskContentEntity;
import com.sytavik.funxue.network.RetrofitHelper;
import com.sytavik.funxue.network.entity.Response;
import com.seldato.modulecommon.utils.DateUtil;
import com.seldato.modulecommon.utils.KeyBoardUtil;
import com.seldato.modulecommon.utils.LogUtil;
import com.sytavik.funxue.utils.StringUtil;
import com.seldato.modulecommon.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddRushTaskActivity extends BaseActivity {

    @BindView(R.id.tv_toolbar_title)
    TextView mTvToolbarTitle;
    @BindView(R.id.edit_name)
    EditText mEditName;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.rv_subject_selector)
    RecyclerView mRvSubjectSelector;
    @BindView(R.id.btn_save)
    Button mBtnSave;
    @BindView(R.id.img_toolbar_back)
    ImageView mImgToolbarBack;

    /**
     * Ten subjects in display order; index 0 is the default choice and the last entry spans a full
     * grid row.
     */
    private List<SubjectBean> mSubjectBeanList;
    private TimePickerView mPickTime;
    /**
     * Selected date as yyyy-MM-dd text, the same form sent to the server; both the initial value
     * and picker choices are written in it.
     */
    String mDate;
    /**
     * Display name of the selected subject, sent to the server as the subject value.
     */
    String mSubject;

    public static void newInstance(Context context) {
        context.startActivity(new Intent(context, AddRushTaskActivity.class));
    }

    /**
     * No presenter; the one request is made in addTask.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_add_rush_task;
    }

    @Override
    protected void initView() {
        mTvToolbarTitle.setText(R.string.newBrushingFragment_title);
        // Defaults to today, so saving without opening the picker still sends a date.
        mDate = DateUtil.getCurrentTime("yyyy-MM-dd");
        mTvTime.setText(mDate);

        // startDate is the current moment, so the picker offers no past day.
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Calendar months start at 0, so 11 is the last month of the year.
        endDate.set(2099, 11, 31);
        mPickTime= new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                mDate = DateUtil.dateToString(date, "yyyy-MM-dd");
                mTvTime.setText(mDate);
            }
        }).setRangDate(startDate, endDate).build();
    }

    @Override
    protected void initData() {
        // The list must exist before the grid is set up, because the span lookup and the adapter
        // both read it.
        setInitData();
        initSubjectRecyclerView();
    }

    /**
     * Builds each subject with an icon and a localized name; the order of the add calls fixes the
     * order in the grid.
     */
    private void setInitData() {
        mSubjectBeanList = new ArrayList<>();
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
        mathBean.setImg(R.mipmap.ic_newbrushing_math);
        chineseBean.setImg(R.mipmap.ic_newbrushing_chinese);
        englishBean.setImg(R.mipmap.ic_newbrushing_english);
        geographyBean.setImg(R.mipmap.ic_newbrushing_geography);
        physicalBean.setImg(R.mipmap.ic_newbrushing_physical);
        chemistryBean.setImg(R.mipmap.ic_newbrushing_chemistry);
        biologicalBean.setImg(R.mipmap.ic_newbrushing_biological);
        politicsBean.setImg(R.mipmap.ic_newbrushing_politics);
        historyBean.setImg(R.mipmap.ic_newbrushing_history);
        scienceBean.setImg(R.mipmap.ic_newbrushing_science);

        mathBean.setName(getResources().getString(R.string.subject_math));
        chineseBean.setName(getResources().getString(R.string.subject_chinese));
        englishBean.setName(getResources().getString(R.string.subject_english));
        geographyBean.setName(getResources().getString(R.string.subject_geography));
        physicalBean.setName(getResources().getString(R.string.subject_physical));
        chemistryBean.setName(getResources().getString(R.string.subject_chemistry));
        biologicalBean.setName(getResources().getString(R.string.subject_biological));
        politicsBean.setName(getResources().getString(R.string.subject_politics));
        historyBean.setName(getResources().getString(R.string.subject_history));
        scienceBean.setName(getResources().getString(R.string.subject_science));

        mSubjectBeanList.add(mathBean);
        mSubjectBeanList.add(chineseBean);
        mSubjectBeanList.add(englishBean);
        mSubjectBeanList.add(geographyBean);
        mSubjectBeanList.add(physicalBean);
        mSubjectBeanList.add(chemistryBean);
        mSubjectBeanList.add(biologicalBean);
        mSubjectBeanList.add(politicsBean);
        mSubjectBeanList.add(historyBean);
        mSubjectBeanList.add(scienceBean);
    }


    private void initSubjectRecyclerView() {
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        // The last subject takes a whole row
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 10 subjects, positions 0 to 8 take one of three columns each and fill three
                // rows, and position 9 takes all three columns.
                if (position == mSubjectBeanList.size() - 1) return 3;
                else return 1;
            }
        });
        mRvSubjectSelector.setLayoutManager(manager);

        final NewBrushingSubjectAdapter adapter = new NewBrushingSubjectAdapter(mSubjectBeanList, mContext);
        // The highlight and mSubject both start at index 0, so what is shown matches what would be
        // sent.
        adapter.setSelect(0);
        mSubject=mSubjectBeanList.get(0).getName();
        adapter.setOnItemClickListener(new NewBrushingSubjectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Setting the selection and then notifying redraws every item, so the previous
                // highlight is cleared.
                adapter.setSelect(position);
                mSubject=mSubjectBeanList.get(position).getName();
                adapter.notifyDataSetChanged();
            }
        });
        mRvSubjectSelector.setAdapter(adapter);
    }


    @OnClick({R.id.img_toolbar_back, R.id.tv_time, R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_time:
                mPickTime.show();
                // The keyboard is closed as the picker opens, because the name field may still
                // have focus and the keyboard would cover the picker.
                KeyBoardUtil.closeKeyboard(this);
                break;
            case R.id.btn_save:
                addTask();
                break;
            case R.id.img_toolbar_back:
                finish();
                break;
        }
    }

    /**
     * Only an empty name is caught here; any other rejection comes back as a status other than 1,
     * and its info text is shown as a toast.
     */
    private void addTask(){
        String name = mEditName.getText().toString();
        if (StringUtil.isEmpty(name)){
            ToastUtil.showShort(mContext,R.string.toast_task_name_empty);
            return;
        }
        Disposable disposable=RetrofitHelper.getApi().addRushTask(name,mDate,mSubject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<RushTaskContentEntity>>() {
                    @Override
                    public void accept(Response<RushTaskContentEntity> response) throws Exception {
                        if (response.getStatue()==1){
                            // On success an Event with code 4473924 and a null payload is posted
                            // before navigating, then the data's pid is passed on as a string.
                            EventBus.getDefault().post(new Event<String>(4473924,null));
                            StartRushTaskActivity.newInstance(mContext,String.valueOf(response.getData().getPid()));
                            finish();
                        }else {
                            ToastUtil.showShort(mContext,response.getInfo());
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failure only shows a toast and logs; the screen stays open with its
                        // inputs kept, so Save can be tapped again.
                        ToastUtil.showShort(mContext,R.string.toast_net_error);
                        LogUtil.d(throwable.getMessage());
                    }
                });
        // Added to mCompositeDisposable from BaseActivity, like the activity's other
        // subscriptions.
        mCompositeDisposable.add(disposable);
    }
}

/*
 * Screen for saving a recite item in one of two modes, chosen by whether the launch intent carries
 * a non-empty recite id. In add mode the image path and point string come from the intent, and the
 * image is decoded from disk and shown in the bottom preview. In edit mode a serialized detail
 * entity supplies the image URL, coordinates, importance, subject, tag and source to preselect.
 * Subject, tag and source lists all use the same single-choice rule: a tap clears every item's
 * selected flag and sets only the tapped one. The presenter reads the user's choices back through
 * the getters here.
 */
package com.sytavik.funxue.module.recite.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sytavik.funxue.R;
import com.sytavik.funxue.base.BaseActivity;
import com.sytavik.funxue.module.camera.adapter.SubjectAdapter;
import com.sytavik.funxue.module.camera.entity.SubjectBean;
import com.sytavik.funxue.module.recite.contract.SaveReciteContract;
import com.sytavik.funxue.module.recite.entity.ReciteDetailEntity;
import com.sytavik.funxue.module.recite.presenter.SaveRecitePresenter;
import com.seldato.modulecommon.utils.BitmapUtil;
import com.sytavik.funxue.widget.BottomImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * 保存背题
 * 主题科目、难度系数、标签、来源
 * <p>
 * 跳转时接口用intent.put（），然后get
 */

public class SaveReciteActivity extends BaseActivity<SaveReciteContract.View, SaveRecitePresenter>
        implements SaveReciteContract.View {

    @BindView(R.id.recyclerview_subject)
    RecyclerView mRecyclerviewSubject;
    @BindView(R.id.recyclerview_label)
    RecyclerView mRecyclerviewLabel;
    @BindView(R.id.recyclerview_source)
    RecyclerView mRecyclerviewSource;
    @BindView(R.id.ratingbar_important)
    MaterialRatingBar mRatingbarImportant;
    @BindView(R.id.tv_save)
    TextView mTvSave;
    @BindView(R.id.activity_main)
    RelativeLayout mActivityMain;
    @BindView(R.id.bottomview)
    BottomImageView mBottomView;
    @BindView(R.id.fLayout_container)
    FrameLayout mFLayoutContainer;
    @BindView(R.id.img_toolbar_back)
    ImageView mImgToolbarBack;
    @BindView(R.id.tv_toolbar_title)
    TextView mTvToolbarTitle;
    @BindView(R.id.btn_add_label)
    Button mBtnAddLabel;
    @BindView(R.id.btn_add_source)
    Button mBtnAddSource;
    /**
     * Intent extra keys shared by the two newInstance overloads and the getters. The path and
     * points keys are filled only by the add-mode launch, and the id and bean keys only by the
     * edit-mode launch.
     */
    private static final String sPOINTS = "points";
    private static final String sPATH = "path";
    private static final String RESULT_BEAN = "bean";
    private static final String RECITE_ID = "questionID";
    /**
     * Mode values returned by getType.
     */
    public static final int TYPE_ADD = 0;
    public static final int TYPE_EDIT = 1;
    /**
     * Subject choices behind the subject grid. initView replaces this list with the presenter's
     * list, and getSubject scans it for the selected item.
     */
    private List<SubjectBean> mSubjectBeanList = new ArrayList<>();
    /**
     * Entity being edited. It stays null in add mode, and that is how setTagData and setSourceData
     * know whether to preselect anything.
     */
    private ReciteDetailEntity mReciteDetailEntity;

    /**
     * 启动
     *
     * @param context
     * @param imgPath
     * @param points
     */
    public static void newInstance(Context context, String imgPath, String points) {
        // Add-mode launch: no recite id is put, so getType later returns TYPE_ADD.
        Intent intent = new Intent(context, SaveReciteActivity.class);
        intent.putExtra(sPATH, imgPath);
        intent.putExtra(sPOINTS, points);
        context.startActivity(intent);
    }

    /**
     * @param context
     * @param reciteId
     * @param reciteDetailEntity 编辑更新图谱
     */
    public static void newInstance(Context context, String reciteId, ReciteDetailEntity reciteDetailEntity) {
        // Edit-mode launch. initView reads the entity back with getSerializableExtra. An empty
        // reciteId still makes getType return TYPE_ADD.
        Intent intent = new Intent(context, SaveReciteActivity.class);
        intent.putExtra(RECITE_ID, reciteId);
        intent.putExtra(RESULT_BEAN, reciteDetailEntity);
        context.startActivity(intent);
    }

    @Override
    protected SaveRecitePresenter createPresenter() {
        return new SaveRecitePresenter(this);
    }

    /**
     * Decides the mode from the id extra alone: null or empty gives TYPE_ADD, anything else gives
     * TYPE_EDIT. onViewClicked calls it again to choose between add and edit.
     */
    public int getType() {
        //默认为添加
        String reciteId = getIntent().getStringExtra(RECITE_ID);
        if (TextUtils.isEmpty(reciteId)) {
            return TYPE_ADD;
        } else {
            return TYPE_EDIT;
        }
    }

    @Override
    public String getPoints() {
        return getIntent().getStringExtra(sPOINTS);
    }

    @Override
    public String getReciteId() {
        return getIntent().getStringExtra(RECITE_ID);
    }

    @Override
    protected void initView() {
        // Touch input can land on fractional ratings, so this truncates them, e.g. 3.5 becomes 3.
        // The fromUser check matters because setRating reports back through this same listener
        // with fromUser false, so the guard stops the listener from reacting to its own call.
        mRatingbarImportant.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                //解决float转int问题
                if (fromUser) {
                    mRatingbarImportant.setRating((int) rating);
                }
            }
        });

        // Add mode decodes the bitmap from the file path synchronously and builds the preview at
        // once with the points extra. Both branches end by calling setSubject, so mSubjectBeanList
        // must be assigned before that call.
        if (getType() == TYPE_ADD) {
            //设置标题 保存背题
            mTvToolbarTitle.setText(getResources().getString(R.string.SaveReciteActivity_title));
            //初始化科目数据
            mSubjectBeanList = mPresenter.getSubjectData(null);
            //进入保存背题页，小窗口展示已经选择的图像
            Bitmap bitmap = BitmapUtil.INSTANCE.getBitmap(getIntent().getStringExtra(sPATH));
            mPresenter.initBottomImageView(mBottomView, mFLayoutContainer, bitmap, getIntent().getStringExtra(sPOINTS));
        } else {
            //更新编辑
            mReciteDetailEntity = (ReciteDetailEntity) getIntent().getSerializableExtra(RESULT_BEAN);
            //设置标题 编辑保存背题
            mTvToolbarTitle.setText(getResources().getString(R.string.SaveReciteActivity_title_edit));
            //初始化科目数据
            mSubjectBeanList = mPresenter.getSubjectData(mReciteDetailEntity.getSubject_name());
            //进入保存背题页，小窗口展示已经选择的图像
            Glide.with(mContext)
                    .load(mReciteDetailEntity.getImg_url())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super
                                Drawable> transition) {
                            // This runs only after Glide finishes loading the image URL, so in
                            // edit mode the preview appears later than the rest of initView. The
                            // cast expects the loaded drawable to be a BitmapDrawable. Coordinates
                            // come from the entity instead of the points extra.
                            BitmapDrawable bd = (BitmapDrawable) resource;
                            mPresenter.initBottomImageView(mBottomView, mFLayoutContainer, bd.getBitmap(),
                                    mReciteDetailEntity.getCoordinate());
                        }
                    });
            // Restores the saved importance as a whole-star rating, e.g. "4" gives four stars.
            mRatingbarImportant.setRating(Integer.valueOf(mReciteDetailEntity.getImportance_degree()));
        }
        //设置科目数据
        setSubject();
    }

    /**
     * setTagData and setSourceData below are the View callbacks that render these two lists.
     */
    @Override
    protected void initData() {
        //获取标签数据
        mPresenter.getTagData();
        //获取来源数据
        mPresenter.getSourceData();
    }

    @Override
    public void setSubject() {
        // Five columns, so subjects wrap into rows of five.
        mRecyclerviewSubject.setLayoutManager(new GridLayoutManager(this, 5));
        final SubjectAdapter subjectAdapter = new SubjectAdapter(R.layout.item_subject_name, mSubjectBeanList);
        subjectAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Single choice: every flag is cleared before the tapped position is set. For
                // example, tapping index 2 while index 0 is selected leaves only index 2 selected.
                // notifyDataSetChanged redraws every cell so the old highlight disappears.
                for (SubjectBean bean : mSubjectBeanList) {
                    bean.setSelected(false);
                }
                mSubjectBeanList.get(position).setSelected(true);
                adapter.notifyDataSetChanged();
            }
        });
        mRecyclerviewSubject.setAdapter(subjectAdapter);
    }

    @Override
    public void setTagData(final List<SubjectBean> data) {
        // In edit mode, items whose name equals the saved tag start out selected. Names are
        // compared exactly, so several items with an equal name would all be marked.
        if (mReciteDetailEntity != null) {
            for (SubjectBean bean : data) {
                if (bean.getName().equals(mReciteDetailEntity.getTag())) {
                    bean.setSelected(true);
                }
            }
        }
        // Horizontal single-row list, unlike the five-column subject grid.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerviewLabel.setLayoutManager(linearLayoutManager);
        SubjectAdapter subjectAdapter = new SubjectAdapter(R.layout.item_subject_name, data);
        subjectAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Same clear-then-select rule as the subject grid, applied to the list this call
                // received.
                for (SubjectBean bean : data) {
                    bean.setSelected(false);
                }
                data.get(position).setSelected(true);
                adapter.notifyDataSetChanged();
            }
        });
        mRecyclerviewLabel.setAdapter(subjectAdapter);
    }

    @Override
    public void setSourceData(final List<SubjectBean> data) {
        // Preselects by the saved source name in edit mode, mirroring setTagData.
        if (mReciteDetailEntity != null) {
            for (SubjectBean bean : data) {
                if (bean.getName().equals(mReciteDetailEntity.getQsource_name())) {
                    bean.setSelected(true);
                }
            }
        }
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerviewSource.setLayoutManager(mLinearLayoutManager);
        SubjectAdapter subjectAdapter = new SubjectAdapter(R.layout.item_subject_name, data);
        subjectAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                for (SubjectBean bean : data) {
                    bean.setSelected(false);
                }
                data.get(position).setSelected(true);
                adapter.notifyDataSetChanged();
            }
        });
        mRecyclerviewSource.setAdapter(subjectAdapter);
    }

    @Override
    public File getImgFile() {
        // Builds a File from the path extra, which only the add-mode launch sets.
        String path = getIntent().getStringExtra(sPATH);
        File file = new File(path);
        return file;
    }

    @Override
    public String getSubject() {
        // Returns the selected subject's name, or an empty string when nothing is selected. The
        // loop never stops early, so if several items were flagged the last one wins.
        String subject = "";
        for (SubjectBean bean : mSubjectBeanList) {
            if (bean.getSelected()) {
                subject = bean.getName();
            }
        }
        return subject;
    }


    @Override
    public String getImportance() {
        // Reports the rating as a whole-number string, e.g. 3.0 becomes "3".
        return String.valueOf((int) mRatingbarImportant.getRating());
    }

    @OnClick({R.id.tv_save, R.id.img_toolbar_back, R.id.btn_add_label, R.id.btn_add_source})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_save:
                // The loading dialog opens before either presenter call starts. hideLoading is the
                // View hook for closing it.
                showLoadingDialog();
                // Edit mode calls editRecite; every other case calls addRecite.
                if (getType() == TYPE_EDIT) {
                    //编辑
                    mPresenter.editRecite();
                } else {
                    mPresenter.addRecite();
                }
                break;
            case R.id.img_toolbar_back:
                finish();
                break;
            case R.id.btn_add_label:
                //增加标签
                mPresenter.showAddLabelDialog();
                break;
            case R.id.btn_add_source:
                //增加来源
                mPresenter.showAddSourceDialog();
                break;
        }
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_save_recite;
    }
}

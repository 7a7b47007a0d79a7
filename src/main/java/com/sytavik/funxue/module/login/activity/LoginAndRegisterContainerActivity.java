/*
 * Hosts the login and register pages in a two-page ViewPager driven by a triangle indicator. It
 * asks for a second back press within two seconds before finishing every activity. initView
 * colours the status bar and toolbar, then builds parallel title and fragment lists whose order
 * fixes which tab shows which page. The toolbar back icon and the hardware back key share the same
 * double-press rule through mExitTime.
 */
package com.sytavik.funxue.module.login.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.sytavik.funxue.R;
import com.sytavik.funxue.base.BaseActivity;
import com.sytavik.funxue.base.BasePresenter;
import com.sytavik.funxue.module.login.fragment.LoginFragment;
import com.sytavik.funxue.module.login.fragment.RegisterFragment;
import com.seldato.modulecommon.utils.ActivityStackManager;
import com.seldato.modulecommon.utils.StatusBarUtil;
import com.sytavik.funxue.widget.ViewPagerTriangleIndicator;

import java.util.ArrayList;
import java.util.List;

public class LoginAndRegisterContainerActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    RelativeLayout mRlToolbar;
    @BindView(R.id.img_toolbar_back)
    ImageView mImgToolbarBack;
    @BindView(R.id.vp_login)
    ViewPager mViewPager;
    @BindView(R.id.coordinatorLayout)
    ViewPagerTriangleIndicator mIndicator;
    /**
     * Index i of mTitles labels the page at index i of mFragments, so both lists must be filled in
     * the same order.
     */
    private List<String> mTitles;
    private List<Fragment> mFragments;

    /**
     * Time of the last press that showed the exit toast. It starts at 0, so the first press always
     * shows the toast.
     */
    private long mExitTime;

    public static void newInstance(Context context) {
        context.startActivity(new Intent(context, LoginAndRegisterContainerActivity.class));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_container_login_register;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setColor(this, R.color.colorThemeYellow);
        mRlToolbar.setBackgroundColor(getResources().getColor(R.color.colorThemeYellow));
        initViewPager();
    }

    private void initViewPager() {

        mTitles = new ArrayList<>();
        mTitles.add(getResources().getString(R.string.login_login));
        mTitles.add(getResources().getString(R.string.login_register));
        mFragments = new ArrayList<>();
        mFragments.add(LoginFragment.Companion.newInstance());
        mFragments.add(RegisterFragment.Companion.newInstance());
        mIndicator.setPageTitle(mTitles);
        mIndicator.setViewPagerWithIndicator(mViewPager);
        // The fragments are created once in mFragments and returned by position, so getItem never
        // builds a new instance.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * A press at 10,000 ms shows the toast and sets mExitTime to 10,000. A press at 11,500 (gap
     * 1,500) finishes all activities, while one at 12,500 (gap 2,500) only shows the toast again.
     * A gap of exactly 2,000 counts as the second press.
     */
    @OnClick(R.id.img_toolbar_back)
    public void onViewClicked() {
        if (System.currentTimeMillis() - mExitTime > 2 * 1000) {
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            ActivityStackManager.getInstance().finishAllActivity();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default back handling never runs; all other
        // keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - mExitTime > 2 * 1000) {
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                ActivityStackManager.getInstance().finishAllActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

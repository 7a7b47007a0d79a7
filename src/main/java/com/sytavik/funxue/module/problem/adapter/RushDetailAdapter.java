/*
 * Binds the topics of a rush task: an optional picture, the title as raw HTML, and the solution
 * loaded from a URL into a WebView that stays hidden until the show-answer view is tapped. The
 * revealed state is held only in the views, so every bind hides the answer again.
 */
package com.sytavik.funxue.module.problem.adapter;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldato.modulecommon.utils.ImageLoadUtil;
import com.sytavik.funxue.R;
import com.sytavik.funxue.module.problem.entity.RushTaskContentEntity;

import java.util.List;

public class RushDetailAdapter extends BaseQuickAdapter<RushTaskContentEntity.TopicsBean, BaseViewHolder> {

    public RushDetailAdapter(int layoutResId, @Nullable List<RushTaskContentEntity.TopicsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RushTaskContentEntity.TopicsBean item) {
        ImageView mImgProblem = helper.getView(R.id.img_picture);                                  //加载题目配图
        if (!TextUtils.isEmpty(item.getImg_url())) {
            // A picture appears only when img_url is not empty; otherwise the view is GONE and
            // takes no space.
            ImageLoadUtil.INSTANCE.loadImage(mContext, item.getImg_url(), mImgProblem);
            mImgProblem.setVisibility(View.VISIBLE);
        } else {
            mImgProblem.setVisibility(View.GONE);
        }
        WebView mWebViewProblem = helper.getView(R.id.wv_problem);
        mWebViewProblem.getSettings().setJavaScriptEnabled(true);
        mWebViewProblem.getSettings().setDefaultTextEncodingName("UTF-8");
        // The title goes to loadData as it is, with no empty check and no HTML wrapper, so an
        // empty title loads an empty page.
        mWebViewProblem.loadData(item.getTitle(), "text/html; charset=UTF-8", null);
        WebView mWebViewAnswer = helper.getView(R.id.wv_answer);

        if (!TextUtils.isEmpty(item.getPositive_solution())) {                                      //加载解析
            mWebViewAnswer.getSettings().setJavaScriptEnabled(true);
            mWebViewAnswer.loadUrl(item.getPositive_solution());
        } else {
            // Clears any page a recycled WebView still holds from an earlier topic.
            mWebViewAnswer.loadUrl("about:blank");
        }
        // Hidden on every bind, so an answer opened earlier is closed again when the row scrolls
        // out and back.
        mWebViewAnswer.setVisibility(View.GONE);
        helper.getView(R.id.tv_show_answer).setVisibility(View.VISIBLE);
        // The listener is set on each bind and acts only on this holder's views; it changes no
        // item data and calls nothing outside the row.
        helper.getView(R.id.tv_show_answer).setOnClickListener(v -> {
            helper.getView(R.id.wv_answer).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_show_answer).setVisibility(View.GONE);
        });
    }
}

/*
 * Binds ReviewEntity items to review cards: the title as HTML in a WebView, an optional picture,
 * and the solution loaded from a URL in a second WebView. Whether the answer is shown is read from
 * the item's isShowAnswer and isCommit flags, not held in the adapter. Clicks on the show-answer,
 * true and false views are only registered here and reach the adapter's item-child click listener,
 * where the outside handler updates those flags and refreshes the row.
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
import com.sytavik.funxue.module.problem.entity.ReviewEntity;

import java.util.List;

public class ReviewAdapter extends BaseQuickAdapter<ReviewEntity, BaseViewHolder> {

    public ReviewAdapter(int layoutResId, @Nullable List<ReviewEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReviewEntity item) {
        // Registering these ids sends their clicks to BaseQuickAdapter's child click callback
        // along with the row position.
        helper.addOnClickListener(R.id.tv_show_answer)
                .addOnClickListener(R.id.tv_false)
                .addOnClickListener(R.id.tv_true);
        WebView mWebViewProblem = helper.getView(R.id.wv_problem);
        if (!TextUtils.isEmpty(item.getTitle())) {                                                  //加载题目
            mWebViewProblem.getSettings().setJavaScriptEnabled(true);
            // The title is a fragment, so it is wrapped by getHtmlData to give it a full page with
            // a viewport and image scaling.
            mWebViewProblem.loadData(getHtmlData(item.getTitle()), "text/html; charset=UTF-8", null);
        } else {
            // Clears content a recycled WebView may still show from an earlier item.
            mWebViewProblem.loadUrl("about:blank");
        }
        ImageView mImgProblem = helper.getView(R.id.img_picture);                                  //加载题目配图
        if (!TextUtils.isEmpty(item.getImg_url())) {
            ImageLoadUtil.INSTANCE.loadImage(mContext, item.getImg_url(), mImgProblem);
            mImgProblem.setVisibility(View.VISIBLE);
        } else {
            mImgProblem.setVisibility(View.GONE);
        }
        WebView mWebViewAnswer = helper.getView(R.id.wv_answer);
        if (!TextUtils.isEmpty(item.getPositive_solution())) {                                      //加载解析
            mWebViewAnswer.getSettings().setJavaScriptEnabled(true);
            // The positive solution is taken as a URL to load, not as inline HTML like the title.
            mWebViewAnswer.loadUrl(item.getPositive_solution());
        } else {
            mWebViewAnswer.loadUrl("about:blank");
        }
        //是否显示答案及解析
        if (item.isShowAnswer()) {
            // Once the answer is revealed, its show button is hidden so it cannot be pressed
            // again.
            helper.getView(R.id.wv_answer).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_show_answer).setVisibility(View.GONE);
            if (item.isCommit()) {
                // The visibility of this view depends on isCommit: it is hidden once the item is
                // committed and shown before that.
                helper.getView(2131231205).setVisibility(View.GONE);
            } else {
                helper.getView(2131231205).setVisibility(View.VISIBLE);
            }
        } else {
            // When the answer is not shown, the view toggled in the other branch keeps whatever
            // visibility it was last given.
            helper.getView(R.id.wv_answer).setVisibility(View.GONE);
            helper.getView(R.id.tv_show_answer).setVisibility(View.VISIBLE);
        }
    }

    //定义方法格式化数据
    private String getHtmlData(String bodyHTML) {
        // The viewport meta stops zoom, and the img rule caps images at the page width while
        // keeping their aspect ratio.
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head><body>";
        String end = "</body></html>";
        // The body is put between head and end as it is, with no escaping, so markup in the title
        // is rendered.
        return head + bodyHTML + end;
    }
}

/*
 * Binds review items that each show a question in a WebView, an optional mistake explanation
 * image, and an answer page that stays hidden until the item's show answer flag is set. The show
 * answer, false and true buttons are registered as child clicks, so the hosting screen updates the
 * flags and rebinds, and this adapter only reflects them. Once the answer is shown, the false/true
 * selector stays visible until the item is marked committed.
 */
package com.sytavik.funxue.module.questionbook.adapter;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sytavik.funxue.R;
import com.sytavik.funxue.module.questionbook.entity.ReviewEntity;
import com.sytavik.funxue.utils.ImageLoadUtil;
import com.sytavik.funxue.utils.StringUtil;

import java.util.List;

/**
 * 复习上拉列表适配器
 */
public class ReviewAdapter extends BaseQuickAdapter<ReviewEntity, BaseViewHolder> {

    public ReviewAdapter(int layoutResId, @Nullable List<ReviewEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReviewEntity item) {

        helper.addOnClickListener(R.id.tv_show_answer)
                .addOnClickListener(R.id.tv_false)
                .addOnClickListener(R.id.tv_true);

        //题目*****************
        WebView wvQuestion = helper.getView(R.id.wv_question);
        // An empty title loads a blank page instead, so a recycled WebView doesn't keep showing an
        // earlier question.
        if (StringUtil.isNotEmpty(item.getTitle())){
            wvQuestion.getSettings().setJavaScriptEnabled(true);
            wvQuestion.loadData(getHtmlData(item.getTitle()), "text/html; charset=UTF-8", null);
        }else{
            wvQuestion.loadUrl("about:blank");
        }

        //错误解析，图片*************
        ImageView imgError = helper.getView(R.id.img_error);
        // An empty image value clears and hides the view, so a recycled row doesn't show the
        // previous item's explanation.
        if (StringUtil.isNotEmpty(item.getMisexplain_img())){
            ImageLoadUtil.loadImage(mContext, item.getMisexplain_img(), imgError);
            imgError.setVisibility(View.VISIBLE);
        }else{
            imgError.setImageDrawable(null);
            imgError.setVisibility(View.GONE);
        }

        //答案***************
        WebView wvAnswer = helper.getView(R.id.wv_answer);
        // The positive solution value is loaded as a URL, not as HTML like the title.
        if (StringUtil.isNotEmpty(item.getPositive_solution())){
            wvAnswer.getSettings().setJavaScriptEnabled(true);
            wvAnswer.loadUrl(item.getPositive_solution());
        }else{
            wvAnswer.loadUrl("about:blank");
        }

        if (item.isShowAnswer()){
            helper.getView(R.id.wv_answer).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_show_answer).setVisibility(View.GONE);
            //判断是否提交
            if (item.isCommit()){
                //如果已提交
                helper.getView(R.id.ll_selector).setVisibility(View.GONE);
            }else{
                //没提交
                helper.getView(R.id.ll_selector).setVisibility(View.VISIBLE);
            }
        }else{
            helper.getView(R.id.wv_answer).setVisibility(View.GONE);
            helper.getView(R.id.tv_show_answer).setVisibility(View.VISIBLE);
        }

    }

    /**
     * 适配webview的html数据
     *
     * @param data 数据
     * @return html数据
     */
    private String getHtmlData(String data) {
        // The viewport pins the page to the device width without zoom, and the style caps images
        // at 100% width, so wide pictures in the question scale down instead of overflowing
        // sideways.
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head><body>";
        String foot = "</body></html>";

        return head + data + foot;
    }
}

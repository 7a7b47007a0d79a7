/*
 * Binds the topics of a rush task, each with an optional mistake explanation image, a question
 * WebView, an answer page hidden until the topic's show answer flag is set, and a wrong/right
 * selector. The show answer button and the two judgement images are child clicks handled by the
 * hosting screen, which changes the topic's flags and rebinds. Unlike the review list, the
 * selector's visibility depends only on the commit flag: a committed topic hides it as INVISIBLE,
 * which keeps its space.
 */
package com.sytavik.funxue.module.questionbook.adapter;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sytavik.funxue.R;
import com.sytavik.funxue.module.problem.entity.RushTaskContentEntity;
import com.sytavik.funxue.utils.ImageLoadUtil;
import com.sytavik.funxue.utils.StringUtil;

import java.util.List;

/**
 * 拼刷页面适配器
 */
public class RushDetailAdapter extends BaseQuickAdapter<RushTaskContentEntity.TopicsBean, BaseViewHolder> {

    public RushDetailAdapter(int layoutResId, @Nullable List<RushTaskContentEntity.TopicsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RushTaskContentEntity.TopicsBean item) {
        helper.addOnClickListener(R.id.tv_show_answer)
                .addOnClickListener(R.id.img_false)
                .addOnClickListener(R.id.img_true);


        //错误解析，图片*************
        ImageView imgError = helper.getView(R.id.img_error);
        if (StringUtil.isNotEmpty(item.getMisexplain_img())){
            ImageLoadUtil.loadImage(mContext, item.getMisexplain_img(), imgError);
            imgError.setVisibility(View.VISIBLE);
        }else{
            imgError.setImageDrawable(null);
            imgError.setVisibility(View.GONE);
        }

        //题目***********************
        WebView wvQuestion = helper.getView(R.id.wv_question);

        wvQuestion.getSettings().setJavaScriptEnabled(true);//支持js
        wvQuestion.getSettings().setDefaultTextEncodingName("UTF-8");
        // The title is passed to the WebView as HTML as it is, without the width-fitting wrapper
        // used in the review list.
        wvQuestion.loadData(item.getTitle(), "text/html; charset=UTF-8", null);

        //答案***************
        WebView wvAnswer = helper.getView(R.id.wv_answer);
        if (StringUtil.isNotEmpty(item.getPositive_solution())){
            wvAnswer.getSettings().setJavaScriptEnabled(true);
            // The solution is loaded as a URL; an empty one loads a blank page so a recycled view
            // drops the previous answer.
            wvAnswer.loadUrl(item.getPositive_solution());
        }else{
            wvAnswer.loadUrl("about:blank");
        }

        if (item.getShowAnswer()){
            helper.getView(R.id.wv_answer).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_show_answer).setVisibility(View.GONE);

        }else{
            helper.getView(R.id.wv_answer).setVisibility(View.GONE);
            helper.getView(R.id.tv_show_answer).setVisibility(View.VISIBLE);
        }
        //判断是否提交
        if (item.getCommit()){
            //如果已提交
            helper.getView(R.id.ll_selector).setVisibility(View.INVISIBLE);
        }else{
            //没提交
            helper.getView(R.id.ll_selector).setVisibility(View.VISIBLE);
        }


    }
}

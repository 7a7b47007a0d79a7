/*
 * Shows a photo scaled to its view and places a rectangle view over each colored rectangle
 * detected in it. Later it saves the user's rectangles as normalized JSON together with a copy of
 * the image. initBottomImageView must run first, since it sets the bitmap and the size used for
 * detection and for normalization in saveRecite.
 */
package com.sytavik.funxue.module.addquestion.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sytavik.funxue.base.BasePresenter;
import com.sytavik.funxue.module.addquestion.contract.ReciteModeContract;
import com.sytavik.funxue.module.recite.activity.SaveReciteActivity;
import com.sytavik.funxue.utils.ImageConvertUtil;
import com.sytavik.funxue.utils.OpencvUtils;
import com.sytavik.funxue.widget.BottomImageView;
import com.sytavik.funxue.widget.RectRecite;

import java.util.List;

import org.opencv.core.Rect;

public class ReciteModePresenter extends BasePresenter<ReciteModeContract.View> {

    private Bitmap mSrcBitmap;
    private int mScrBitmapWidth;
    private int mScrBitmapHeight;

    public ReciteModePresenter(Context context) {
        super(context);
    }

    public void initBottomImageView(final BottomImageView bottomView, final String pathName) {
        // Waits for layout so the view's width and height are known before the image is scaled to
        // them.
        bottomView.post(new Runnable() {
            @Override
            public void run() {
                mScrBitmapWidth = bottomView.getWidth();
                mScrBitmapHeight = bottomView.getHeight();
                mSrcBitmap = ImageConvertUtil.resetBitmapSize(pathName, mScrBitmapWidth, mScrBitmapHeight);
                bottomView.setImageBitmap(mSrcBitmap);
                identifyImage();
            }
        });
    }

    private void identifyImage() {
        // Rectangles come back in the scaled bitmap's pixel space, which matches the view size, so
        // they go straight to the view.
        List<Rect> rectList = OpencvUtils.getInstance().getColorRectList(mSrcBitmap, 0);
        for (Rect r : rectList) {
            getView().addReciteRect(r.x, r.y, r.width, r.height);
        }
    }

    public void saveRecite(List<RectRecite> rects) {
        JsonArray array = new JsonArray();
        for (RectRecite r : rects) {
            JsonObject object = new JsonObject();
            // Coordinates become fractions of the view size, taking corner 0 as top-left, corner 1
            // for the right edge and corner 2 for the bottom. In an 800x1000 view, x 200 to 600
            // and y 250 to 450 give x 0.25, y 0.25, width 0.5 and height 0.2.
            float x = r.getRegion()[0].x / (float) mScrBitmapWidth;
            float y = r.getRegion()[0].y / (float) mScrBitmapHeight;
            float width = (r.getRegion()[1].x - r.getRegion()[0].x) / (float) mScrBitmapWidth;
            float height = (r.getRegion()[2].y - r.getRegion()[1].y) / (float) mScrBitmapHeight;
            object.addProperty("x", x);
            object.addProperty("y", y);
            object.addProperty("width", width);
            object.addProperty("height", height);
            array.add(object);
        }
        String area = array.toString();
        // The scaled bitmap is saved, so the fractions describe positions on the stored image.
        String imgPath = ImageConvertUtil.saveFileFromBitmap(mContext, mSrcBitmap, "recite", 2).getAbsolutePath();
        SaveReciteActivity.newInstance(mContext, imgPath, area);
    }
}

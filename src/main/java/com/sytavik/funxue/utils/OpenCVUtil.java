/*
 * Finds blue or yellow regions in a photo with OpenCV, and also offers standalone filters
 * (grayscale, thresholding, inversion, perspective warp) that work only on local Mats. Each colour
 * search stores the colour, loads the Bitmap into the shared mOriginMat and runs colorProcess,
 * which shrinks the image twice, converts it to HSV, thresholds it with the bounds from getColor
 * and dilates the mask. findMaxContour or findAllContour then trace outer contours in that mask
 * and multiply them by 4 to get full-size coordinates. Because mColor, the bounds and the Mat
 * fields are shared, calls on one instance overwrite each other's state and must run one at a
 * time.
 */
package com.sytavik.funxue.utils;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.utils.Converters;

/**
 * 给定一个颜色（蓝色或黄色），从一张图片中找出周围圈中的题目所在的块
 */
public class OpenCVUtil {
    private static OpenCVUtil mInstance;
    /**
     * Fraction of the largest contour's area that a contour must reach to survive in
     * findMaxContour; with a largest area of 2000, contours under 600 are dropped.
     */
    private static double mMinContourArea = 0.3;
    /**
     * 过滤后的颜色
     */
    public static final int sBLUE = 0, sYELLOW = 1;
    /**
     * getColor fills these HSV bounds in place before each inRange; a colour code other than sBLUE
     * or sYELLOW leaves the bounds from the previous call.
     */
    private Scalar mLowerBound = new Scalar(0);
    private Scalar mUpperBound = new Scalar(0);
    private Scalar mColorRadius = new Scalar(25, 50, 50, 0);

    private int mColor;

    /**
     * Reused working buffers: the pyramid and HSV Mats and the mask are overwritten on every
     * colorProcess, and mOriginMat keeps the full-size input that getROI crops and the contour
     * drawing reads.
     */
    Mat mPyrDownMat = new Mat();
    Mat mHsvMat = new Mat();
    Mat mMask = new Mat();
    Mat mDilatedMat = new Mat();
    Mat mOriginMat = new Mat();

    private List<MatOfPoint> mContours = new ArrayList<>();

    public static synchronized OpenCVUtil getInstance() {
        if (mInstance == null) {
            return new OpenCVUtil();
        }
        return mInstance;
    }

    /**
     * Returns a full-resolution crop of origin covering the bounding box of the largest qualifying
     * region of the given colour, or null when there is none.
     */
    public Bitmap getColorAre(final Bitmap origin, int color) {
        mColor = color;

        Bitmap resultBitmap = origin;

        Utils.bitmapToMat(resultBitmap, mOriginMat);

        mDilatedMat = colorProcess(mOriginMat);

        Bitmap dilatedMatBitmap = Bitmap.createBitmap(mDilatedMat.width(), mDilatedMat.height(), Bitmap.Config.RGB_565);
        Utils.matToBitmap(mDilatedMat, dilatedMatBitmap);

        Rect rect = findMaxContour(mDilatedMat);

        // findMaxContour returns null for an empty mask and an empty Rect when no contour passes
        // its size filters, so both cases end here.
        if (rect == null || rect.area() == 0) {
            return null;
        } else {
            Bitmap roi = getROI(mOriginMat, rect);
            return roi;
        }
    }

    /**
     * 获取指定颜色最大区域外接矩形的四个角点
     *
     * @return 左上、右上、右下、左下四个点，没有找到时返回 null
     */
    public List<Point> getColorContourEdgePoints(final Bitmap origin, int color) {
        mColor = color;

        Bitmap resultBitmap = origin;

        Utils.bitmapToMat(resultBitmap, mOriginMat);

        mDilatedMat = colorProcess(mOriginMat);

        Bitmap dilatedMatBitmap = Bitmap.createBitmap(mDilatedMat.width(), mDilatedMat.height(), Bitmap.Config.RGB_565);
        Utils.matToBitmap(mDilatedMat, dilatedMatBitmap);

        Rect rect = findMaxContour(mDilatedMat);
        rect = findMaxContour(mDilatedMat);

        if (rect != null && rect.area() != 0) {
            Bitmap roi = getROI(mOriginMat, rect);
            List<Point> mPoints = new ArrayList<>();
            // Corners are in full-size pixels because the contours were scaled by 4; a rect at
            // (40, 80) of size 200x100 gives (40,80), (240,80), (240,180), (40,180).
            Point point1 = new Point(rect.x, rect.y);
            Point point2 = new Point(rect.x + rect.width, rect.y);
            Point point3 = new Point(rect.x + rect.width, rect.y + rect.height);
            Point point4 = new Point(rect.x, rect.y + rect.height);

            mPoints.add(point1);
            mPoints.add(point2);
            mPoints.add(point3);
            mPoints.add(point4);

            return mPoints;
        } else {
            return null;
        }
    }

    /**
     * 获取一个区域内所有黄色或蓝色矩形
     *
     * @param origin
     * @param color
     * @return
     */
    public List<Rect> getColorRectList(final Bitmap origin, int color) {
        mColor = color;

        Bitmap resultBitmap = origin;

        Utils.bitmapToMat(resultBitmap, mOriginMat);

        mDilatedMat = colorProcess(mOriginMat);

        Bitmap dilatedMatBitmap = Bitmap.createBitmap(mDilatedMat.width(), mDilatedMat.height(), Bitmap.Config.RGB_565);
        Utils.matToBitmap(mDilatedMat, dilatedMatBitmap);

        //这里给定最小面积，太小的区域都不算
        List<Rect> rects = findAllContour(mDilatedMat, 100);
        return rects;
    }

    /**
     * The area limit is tested on the quarter-size mask before scaling, so a minAreaLimit of 100
     * corresponds to about 100 × 4 × 4 = 1600 pixels of the original; the other overload uses 100.
     */
    public List<Rect> getColorRectList(final Bitmap origin, int color, int minAreaLimit) {
        mColor = color;

        Bitmap resultBitmap = origin;

        Utils.bitmapToMat(resultBitmap, mOriginMat);

        mDilatedMat = colorProcess(mOriginMat);

        Bitmap dilatedMatBitmap = Bitmap.createBitmap(mDilatedMat.width(), mDilatedMat.height(), Bitmap.Config.RGB_565);
        Utils.matToBitmap(mDilatedMat, dilatedMatBitmap);

        //这里给定最小面积，太小的区域都不算
        List<Rect> rects = findAllContour(mDilatedMat, minAreaLimit);
        return rects;
    }

    /**
     * FULL HSV conversion puts hue on 0–255, so for example blue accepts hue 70–210; upper bounds
     * above 255 never exclude an 8-bit value, so they leave that channel unlimited at the top.
     */
    private void getColor() {
        if (mColor == sBLUE) {// 蓝色
            mLowerBound.val[0] = 70;
            mLowerBound.val[1] = 100;
            mLowerBound.val[2] = 0;
            mLowerBound.val[3] = 0;
            mUpperBound.val[0] = 210;
            mUpperBound.val[1] = 320;
            mUpperBound.val[2] = 200;
            mUpperBound.val[3] = 255;
        }
        if (mColor == sYELLOW) {// 黄色
            mLowerBound.val[0] = 0;
            mLowerBound.val[1] = 80;
            mLowerBound.val[2] = 110;
            mLowerBound.val[3] = 0;
            mUpperBound.val[0] = 50;
            mUpperBound.val[1] = 240;
            mUpperBound.val[2] = 260;
            mUpperBound.val[3] = 255;
        }
    }

    /**
     * Two pyrDown steps halve each side twice, so a 1600x1200 image is masked at 400x300, which is
     * why contour points are later multiplied by 4. inRange writes 255 where every channel lies
     * within the bounds and 0 elsewhere, and dilate with an empty kernel uses the default 3x3
     * element to close small gaps.
     */
    private Mat colorProcess(Mat origin) {
        getColor();

        Mat dilatedMat = new Mat();

        Imgproc.pyrDown(origin, mPyrDownMat);
        Imgproc.pyrDown(mPyrDownMat, mPyrDownMat);

        Imgproc.cvtColor(mPyrDownMat, mHsvMat, Imgproc.COLOR_RGB2HSV_FULL);

        Core.inRange(mHsvMat, mLowerBound, mUpperBound, mMask);

        Imgproc.dilate(mMask, dilatedMat, new Mat());

        return dilatedMat;
    }

    /**
     * Traces only outermost contours, keeps those passing both area tests, scales them to full
     * size into mContours, and returns the bounding box of the largest kept one; an empty Rect
     * with area 0 comes back when none pass.
     */
    private Rect findMaxContour(Mat dilatedMat) {
        List<MatOfPoint> contours = new ArrayList<>();
        Mat hierarchy = new Mat();
        Rect rect = new Rect();

        Imgproc.findContours(dilatedMat, contours, hierarchy, Imgproc.RETR_EXTERNAL, Imgproc.CHAIN_APPROX_SIMPLE);

        if (contours.size() == 0) {
            return null;
        }

        double maxArea = 0.0;
        for (MatOfPoint contour : contours) {
            double area = Imgproc.contourArea(contour);
            if (area > maxArea) {
                maxArea = area;
            }
        }

        mContours.clear();

        for (MatOfPoint contour : contours) {
            // Both tests use quarter-size areas because scaling happens afterwards: a largest area
            // of 1000 keeps contours of 500 or more, while a largest of 3000 keeps those of 900 or
            // more.
            if (Imgproc.contourArea(contour) >= mMinContourArea * maxArea && Imgproc.contourArea(contour) >= 500) {
                // Multiplying the point Mat in place by (4, 4) maps every x and y back to
                // full-size coordinates, changing the contour stored in the list.
                Core.multiply(contour, new Scalar(4, 4), contour);
                mContours.add(contour);
            }
        }

        // Draw contours
        Mat drawMat = mOriginMat.clone();
        Imgproc.drawContours(drawMat, mContours, -1, new Scalar(0, 255, 0), 2);
        Bitmap drawBitmap = Bitmap.createBitmap(drawMat.width(), drawMat.height(), Bitmap.Config.RGB_565);
        Utils.matToBitmap(drawMat, drawBitmap);
        drawMat.release();

        // Areas here come from the scaled contours, 16 times their mask value, but only which one
        // is largest matters.
        double maxContourArea = 0.0;
        for (MatOfPoint contour : mContours) {
            double contourArea = Imgproc.contourArea(contour);
            if (contourArea > maxContourArea) {
                maxContourArea = contourArea;
                rect = Imgproc.boundingRect(contour);
            }
        }
        return rect;
    }

    /**
     * Keeps every outer contour whose mask area reaches limitArea, scales it by 4 and returns its
     * full-size bounding box in findContours order; an empty mask gives an empty list.
     */
    private List<Rect> findAllContour(Mat dilatedMat, int limitArea) {
        List<Rect> rectList = new ArrayList<>();
        List<MatOfPoint> contours = new ArrayList<MatOfPoint>();
        Mat hierarchy = new Mat();

        Imgproc.findContours(dilatedMat, contours, hierarchy, Imgproc.RETR_EXTERNAL, Imgproc.CHAIN_APPROX_SIMPLE);

        for (MatOfPoint contour : contours) {
            if (Imgproc.contourArea(contour) >= limitArea) {
                Core.multiply(contour, new Scalar(4, 4), contour);
                mContours.add(contour);
                Rect rect = Imgproc.boundingRect(contour);
                rectList.add(rect);
            }
        }
        // Draw contours
        Imgproc.drawContours(mOriginMat, contours, -1, new Scalar(0, 255, 0), 2);
        Bitmap drawBitmap = Bitmap.createBitmap(mOriginMat.width(), mOriginMat.height(), Bitmap.Config.RGB_565);
        Utils.matToBitmap(mOriginMat, drawBitmap);

        return rectList;
    }

    /**
     * new Mat(origin, rect) is a view sharing origin's pixels; matToBitmap then copies that region
     * into a new RGB_565 bitmap the size of the rect.
     */
    private Bitmap getROI(Mat origin, Rect rectROI) {
        if (rectROI.area() == 0) {
            return null;
        }

        Mat touchedRegion = new Mat(origin, rectROI);

        Bitmap resultBitmap = Bitmap.createBitmap(rectROI.width, rectROI.height, Bitmap.Config.RGB_565);
        Utils.matToBitmap(touchedRegion, resultBitmap);

        return resultBitmap;
    }

    /**
     * 透视变换
     *
     * @param origin 原图
     * @param points 四个点
     * @return 变换后的图片
     */
    public Bitmap perspectiveTransform(Bitmap origin, Point[] points) {
        if (points == null) {
            return null;
        }

        Mat originMat = new Mat();

        Utils.bitmapToMat(origin, originMat);
        //四个源点
        List<org.opencv.core.Point> src = new ArrayList<org.opencv.core.Point>();
        // Input corners must be top-left, top-right, bottom-right, bottom-left, as
        // getColorContourEdgePoints returns them; indexes 0, 1, 3, 2 reorder them so they pair
        // with dst below, which lists top-left, top-right, bottom-left, bottom-right.
        src.add(new org.opencv.core.Point(points[0].x, points[0].y));
        src.add(new org.opencv.core.Point(points[1].x, points[1].y));
        src.add(new org.opencv.core.Point(points[3].x, points[3].y));
        src.add(new org.opencv.core.Point(points[2].x, points[2].y));
        Mat srcPoint = Converters.vector_Point2f_to_Mat(src);

        //四个目标点
        int resultWidth = points[1].x - points[0].x;
        // Output size comes from the top edge and the left edge: corners (40,80), (240,80),
        // (240,180), (40,180) give 200x100.
        int resultHeight = points[2].y - points[0].y;

        List<org.opencv.core.Point> dst = new ArrayList<org.opencv.core.Point>();
        dst.add(new org.opencv.core.Point(0, 0));
        dst.add(new org.opencv.core.Point(resultWidth, 0));
        dst.add(new org.opencv.core.Point(0, resultHeight));
        dst.add(new org.opencv.core.Point(resultWidth, resultHeight));
        Mat dstPoint = Converters.vector_Point2f_to_Mat(dst);

        //计算转换矩阵
        Mat warpPerspectiveMat = Imgproc.getPerspectiveTransform(srcPoint, dstPoint);
        //透视变换

        Mat warpPerspectiveDst = new Mat(resultWidth, resultHeight, CvType.CV_8UC1);
        Imgproc.warpPerspective(originMat, warpPerspectiveDst, warpPerspectiveMat, new Size(resultWidth, resultHeight));

        Bitmap resultBitmap = Bitmap.createBitmap(resultWidth, resultHeight, Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(warpPerspectiveDst, resultBitmap);

        originMat.release();
        warpPerspectiveDst.release();

        return resultBitmap;
    }

    /**
     * 图片转灰度
     *
     * @param origin 原图
     * @return
     */
    public Bitmap grayTransform(Bitmap origin) {
        Mat originMat = new Mat();
        Mat grayMat = new Mat();
        Bitmap resultBitmap = Bitmap.createBitmap(origin.getWidth(), origin.getHeight(), Bitmap.Config.RGB_565);

        Utils.bitmapToMat(origin, originMat);
        Imgproc.cvtColor(originMat, grayMat, Imgproc.COLOR_RGB2GRAY);
        Utils.matToBitmap(grayMat, resultBitmap);

        originMat.release();
        grayMat.release();

        return resultBitmap;
    }

    /**
     * 自适应二值化
     *
     * @param origin
     * @return
     */
    public Bitmap adaptiveThreshold(Bitmap origin) {
        // threshold (to make it either black or white, on/off)

        Bitmap resultBitmap = Bitmap.createBitmap(origin.getWidth(), origin.getHeight(), Bitmap.Config.ARGB_8888);
        // The initial size and type are replaced when bitmapToMat writes the bitmap into mat.
        Mat mat = new Mat(new Size(origin.getWidth(), origin.getHeight()), 0);
        Mat grayMat = new Mat();
        Mat adaptiveThresholdMat = new Mat();

        Utils.bitmapToMat(origin, mat);
        Imgproc.cvtColor(mat, grayMat, Imgproc.COLOR_RGB2GRAY);

        // Each pixel is compared with the mean of its 15x15 neighbourhood minus 5; brighter pixels
        // become 240 and the rest 0, and the 5x5 median blur then removes isolated specks.
        Imgproc.adaptiveThreshold(grayMat, adaptiveThresholdMat, 240, Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY, 15, 5);

        //中值滤波
        Imgproc.medianBlur(adaptiveThresholdMat, adaptiveThresholdMat, 5);

        Utils.matToBitmap(adaptiveThresholdMat, resultBitmap);
        mat.release();
        grayMat.release();
        adaptiveThresholdMat.release();

        return resultBitmap;
    }

    /**
     * 文档增强
     *
     * @param origin
     * @return
     */
    public Bitmap enhanceDocument(Bitmap origin) {
        // A pixel turns white unless it is more than 15 darker than the mean of its 15x15
        // neighbourhood, which whitens paper background and keeps strong strokes.
        Mat mat = new Mat(new Size(origin.getWidth(), origin.getHeight()), 0);

        Utils.bitmapToMat(origin, mat);
        // 转灰度
        Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGBA2GRAY);
        // 自适应二值化
        Imgproc.adaptiveThreshold(mat, mat, 255, Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY, 15, 15);
        Bitmap resultBitmap = Bitmap.createBitmap(origin.getWidth(), origin.getHeight(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(mat, resultBitmap);

        return resultBitmap;
    }

    /**
     * Works on a mutable ARGB_8888 copy so the caller's bitmap stays unchanged, inverts RGB, then
     * sharpens the result.
     */
    public Bitmap bitwise_not(Bitmap bitmap) {
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Mat sourceMat = new Mat();
        Mat dscMat = new Mat();

        Utils.bitmapToMat(bitmap, sourceMat);
        Imgproc.cvtColor(sourceMat, sourceMat, Imgproc.COLOR_RGBA2RGB); // 只反转颜色，透明通道去掉，结果不透明

        Core.bitwise_not(sourceMat, dscMat);

        //锐化
        Mat kernelMat = new Mat(3, 3, CvType.CV_16SC1);
        // Kernel with 5 at the centre and -1 on the four neighbours sums to 1, so flat areas keep
        // their value while edges gain contrast.
        kernelMat.put(0, 0, 0, -1, 0, -1, 5, -1, 0, -1, 0);
        Imgproc.filter2D(dscMat, dscMat, dscMat.depth(), kernelMat);

        Utils.matToBitmap(dscMat, bitmap);
        return bitmap;
    }
}

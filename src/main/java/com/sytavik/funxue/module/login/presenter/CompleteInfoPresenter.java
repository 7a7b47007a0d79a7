/*
 * Collects a user's school, grade, class and region, pre-fills them from the saved profile and
 * writes them back to the server. getInfoData fills the view and, if any region part is known,
 * fetches the schools for that region. getRegionData builds three index-aligned nested lists for a
 * three-level region picker, and choosing a region fetches the school list again. Saving first
 * sends school, grade and class as three merged edit requests. On completion it sends province,
 * city and country the same way, and the shared mSaved flag decides whether the view moves to the
 * main screen.
 */
package com.sytavik.funxue.module.login.presenter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.sytavik.funxue.R;
import com.sytavik.funxue.base.BasePresenter;
import com.sytavik.funxue.module.login.entity.RegionEntity;
import com.sytavik.funxue.module.login.entity.SchoolEntity;
import com.sytavik.funxue.module.login.view.CompleteInfoView;
import com.sytavik.funxue.module.me.entity.MyInfoBean;
import com.sytavik.funxue.network.RetrofitHelper;
import com.sytavik.funxue.network.entity.Response;
import com.seldato.modulecommon.utils.LogUtil;
import com.sytavik.funxue.utils.StringUtil;
import com.seldato.modulecommon.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CompleteInfoPresenter extends BasePresenter<CompleteInfoView> {

    /**
     * The current region, taken from the saved profile or from the region picker; passed to
     * getSchoolList and written by saveRegionInfo.
     */
    private String mProvince;
    private String mCity;
    private String mArea;
    /**
     * Chosen school name; saveSchoolInfo refuses to save while it is empty.
     */
    private String mSchool;
    /**
     * Set only after handleRegionData has filled all three lists; showLocationPickerView shows a
     * waiting toast until then.
     */
    private boolean mRegionIsLoaded = false;
    /**
     * Set after any school-list reply, including one with a non-success status, so the picker then
     * checks the list itself for null or empty.
     */
    private boolean mSchoolIsLoaded = false;
    /**
     * Reset to true at the start of each save; any edit reply whose status is not 1 clears it,
     * which stops the move to the main screen.
     */
    private boolean mSaved = true;

    /**
     * Top picker level; each entry is a province carrying its cities and their areas.
     */
    private List<RegionEntity> mProvinceList;

    /**
     * Entry i holds the city names of province i.
     */
    private List<ArrayList<String>> mCityList = new ArrayList<>();
    /**
     * Entry [i][j] holds the area names of city j in province i. For example, a province with two
     * cities, the first with three areas and the second with none, gives [["a","b","c"],[""]].
     */
    private List<ArrayList<ArrayList<String>>> mAreList = new ArrayList<>();
    private List<SchoolEntity> mSchoolEntityList = new ArrayList<>();

    public CompleteInfoPresenter(Context context) {
        super(context);
    }

    public void getInfoData() {
        mCompositeDisposable.add(RetrofitHelper.getApi().getMyInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<MyInfoBean>>() {
                    @Override
                    public void accept(Response<MyInfoBean> myInfoBeanResponse) throws Exception {
                        // A status other than 1 shows the server message and leaves every field
                        // and view value unchanged.
                        if (myInfoBeanResponse.getStatue() != 1) {
                            ToastUtil.showShort(mContext, myInfoBeanResponse.getInfo());
                            return;
                        }
                        MyInfoBean infoBean = myInfoBeanResponse.getData();
                        // Only used to test whether any region part was present. For example,
                        // province "P" and city "C" with no area give "P C ", which is non-empty.
                        // Schools are then fetched with mArea left at its earlier value, which is
                        // null at first.
                        String location = "";
                        // The literal text "null" is treated the same as an empty value for each
                        // profile field.
                        if (StringUtil.isNotEmpty(infoBean.getSchool_name()) && !infoBean.getSchool_name().equals("null")) {
                            mSchool = infoBean.getSchool_name();
                            getView().setSchoolName(mSchool);
                        }
                        if (StringUtil.isNotEmpty(infoBean.getClassX()) && !infoBean.getClassX().equals("null")) {
                            getView().setClass(infoBean.getClassX());
                        }
                        if (StringUtil.isNotEmpty(infoBean.getGrade()) && !infoBean.getGrade().equals("null")) {
                            getView().setGrade(infoBean.getGrade());
                        }
                        if (StringUtil.isNotEmpty(infoBean.getProvince()) && !infoBean.getProvince().equals("null")) {
                            mProvince = infoBean.getProvince();
                             location += mProvince + " ";

                        }
                        if (StringUtil.isNotEmpty(infoBean.getCity()) && !infoBean.getCity().equals("null")) {
                            mCity = infoBean.getCity();
                            location += mCity + " ";

                        }
                        if (StringUtil.isNotEmpty(infoBean.getCountry()) && !infoBean.getCountry().equals("null")) {
                            mArea = infoBean.getCountry();
                            location += mArea;

                        }
                        // Fetching schools here lets the school picker open without the user first
                        // reopening the region picker.
                        if (StringUtil.isNotEmpty(location)) {
                            getSchoolData(mProvince, mCity, mArea);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        requestFail(throwable);
                    }
                }));
    }

    public void getRegionData() {
        // The loading indicator is hidden on success and in requestFail.
        getView().showLoading();
        mCompositeDisposable.add(RetrofitHelper.getApi().getProvinceList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<List<RegionEntity>>>() {
                    @Override
                    public void accept(Response<List<RegionEntity>> listResponse) throws Exception {
                        getView().hideLoading();
                        // A non-success status still shows its message, and the returned data is
                        // processed anyway.
                        if (listResponse.getStatue() != 1) {
                            ToastUtil.showShort(mContext, listResponse.getInfo());
                        }
                        handleRegionData(listResponse.getData());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        requestFail(throwable);
                    }
                }));
    }

    /** @param data 解析数据 */
    private void handleRegionData(List<RegionEntity> data) {/*先获取省份数据的集合*/
        // The loops keep the province, city and area lists index-aligned, which the picker and
        // onOptionsSelect depend on.
        mProvinceList = data; /*--------遍历省份json数组--------*/

        for (int i = 0; i < mProvinceList.size(); i++) {/*得到一个省份数据实体类*/
            ArrayList<String> cityList = new ArrayList<>();/*储存第二级城市数据*/
            ArrayList<ArrayList<String>> areaList_2 = new ArrayList<>();
            for (int i2 = 0; i2 < mProvinceList.get(i).getCity().size(); i2++) {
                /*遍历城市数组，并将数据装载到集合中存储*/
                cityList.add((mProvinceList.get(i).getCity()).get(i2).getName());
                // One area list per city, added even when it only holds the "" placeholder, so
                // every city index has a matching area list.
                ArrayList<String> areaList_3 = new ArrayList<>();
                /*第二级城市集合下的“区”数据*/
                if (mProvinceList.get(i).getCity().get(i2).getCountry() == null ||
                        mProvinceList.get(i).getCity().get(i2).getCountry().size() == 0) {
                    /*当城市下无区时，当前只添加一个空字符串占位*/
                    areaList_3.add("");
                } else {
                    /*将城市下区名的字符串数组添加到第三级集合中*/
                    for (int i3 = 0; i3 < mProvinceList.get(i).getCity().get(i2).getCountry().size(); i3++) {
                        areaList_3.add(mProvinceList.get(i).getCity().get(i2).getCountry().get(i3).getName());
                    }
                }
                areaList_2.add(areaList_3);
            }
            /*储存——》省》市》区——————————————————这就是集合套集合*/
            mCityList.add(cityList);
            mAreList.add(areaList_2);
        }
        // Set only after the whole tree is built, so the picker never sees partly filled lists.
        mRegionIsLoaded = true;
    }

    @Override
    public void requestFail(Throwable t) {
        getView().hideLoading();
        ToastUtil.showShort(mContext, R.string.toast_net_error);
        LogUtil.d(t.getMessage());
    }

    public void showLocationPickerView() {
        if (!mRegionIsLoaded) {
            ToastUtil.showShort(mContext, R.string.toast_waiting_data); return;
        }
        OptionsPickerView pvOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) { //返回的分别是三个级别的选中位置
                // The picker returns three indexes, resolved through the same nested lists. For
                // example, (2,0,1) gives the third province, its first city and that city's second
                // area. For a city with no areas the index is 0, so mArea becomes "".
                mProvince = mProvinceList.get(options1).getPickerViewText();
                mCity = mCityList.get(options1).get(options2);
                mArea = mAreList.get(options1).get(options2).get(options3);
                // mSchool is not cleared here, so the earlier school stays chosen until a new one
                // is picked from the refreshed list.
                getSchoolData(mProvince, mCity, mArea);
            }
        }).setTitleText("选择城市").setDividerColor(Color.GRAY).setTextColorCenter(Color.BLACK).setContentTextSize(20).build();
        pvOptions.setPicker(mProvinceList, mCityList, mAreList);/*三级选择器*/
        pvOptions.show();
    }

    /**
     * The parameters shadow the fields of the same names. The call sites pass those fields or the
     * values just assigned to them.
     */
    private void getSchoolData(String mProvince, String mCity, String mArea) {
        getView().showLoading();
        mCompositeDisposable.add(RetrofitHelper.getApi().getSchoolList(mProvince, mCity, mArea)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<List<SchoolEntity>>>() {
                    @Override
                    public void accept(Response<List<SchoolEntity>> listResponse) throws Exception {
                        getView().hideLoading();
                        if (listResponse.getStatue() != 1) {
                            ToastUtil.showShort(mContext, listResponse.getInfo());
                        }
                        mSchoolIsLoaded = true;
                        // The data may be null on a failed status; showPickerSchoolView handles
                        // that with the empty-school toast.
                        mSchoolEntityList = listResponse.getData();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        requestFail(throwable);
                    }
                }));
    }

    public void showPickerSchoolView() {
        if (!mSchoolIsLoaded) {
            ToastUtil.showShort(mContext, R.string.toast_waiting_data); return;
        }
        if (mSchoolEntityList == null || mSchoolEntityList.isEmpty()) {
            ToastUtil.showShort(mContext, R.string.toast_school_null); return;
        }
        OptionsPickerView pvOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // A single-level picker, so only options1 is used.
                mSchool = mSchoolEntityList.get(options1).getPickerViewText();
                getView().setSchoolName(mSchool);
            }
        }).setTitleText("选择学校").setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK).setContentTextSize(20).build();
        pvOptions.setPicker(mSchoolEntityList);/*一级选择器*/
        pvOptions.show();
    }

    /**
     * Checks run in the order school, grade, class. The first failure shows its own toast and
     * returns before the loading indicator is shown.
     */
    public void saveSchoolInfo(String mGrade, String mClass) {
        if (StringUtil.isEmpty(mSchool)) {
            ToastUtil.showShort(mContext, R.string.toast_school_empty); return;
        }
        if (StringUtil.isEmpty(mGrade)) {
            ToastUtil.showShort(mContext, R.string.info_grade_hint); return;
        }
        if (StringUtil.isEmpty(mClass)) {
            ToastUtil.showShort(mContext, R.string.info_class_empty); return;
        }
        getView().showLoading();
        // Each profile field is sent as its own editInfo call, taking a field key and a value.
        Observable<Response<Object>> schoolNameObservable = RetrofitHelper.getApi().editInfo("school_name", mSchool);
        Observable<Response<Object>> gradeObservable = RetrofitHelper.getApi().editInfo("grade", mGrade);
        Observable<Response<Object>> classObservable = RetrofitHelper.getApi().editInfo("class", mClass);

        // Reset here so the result reflects only this save run, which covers both the school and
        // the region stages.
        mSaved = true;
        // merge runs the three requests together and calls onComplete only after all three finish.
        // An error in any one ends the stream through onError, so the region save is skipped.
        Observable.merge(schoolNameObservable,gradeObservable, classObservable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) { mCompositeDisposable.add(d); }
                    @Override
                    public void onNext(Object response) {
                        // The Observer is raw, so each item is type-checked before its status is
                        // read.
                        if (response instanceof Response) {
                            Response response1 = (Response) response;
                            if (response1.getStatue() != 1) {
                                ToastUtil.showShort(mContext, response1.getInfo());
                                mSaved = false;
                            }
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        requestFail(e);
                    }
                    @Override
                    public void onComplete() {
                        // The region stage runs even if some school fields got a non-success
                        // status; mSaved carries that result forward.
                        saveRegionInfo();
                    }
                });
    }

    /**
     * Loading was shown by saveSchoolInfo, so this early exit must hide it. Only province is
     * checked; city and area are sent as they are.
     */
    public void saveRegionInfo() {
        if (StringUtil.isEmpty(mProvince)) {
            getView().hideLoading();
            ToastUtil.showShort(mContext, R.string.toast_region_empty); return;
        }
        Observable<Response<Object>> provinceObservable = RetrofitHelper.getApi().editInfo("province", mProvince);
        Observable<Response<Object>> cityObservable = RetrofitHelper.getApi().editInfo("city", mCity);
        Observable<Response<Object>> countryObservable = RetrofitHelper.getApi().editInfo("country", mArea);
        Observable.merge(provinceObservable, cityObservable,countryObservable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) { mCompositeDisposable.add(d); }
                    @Override
                    public void onNext(Object response) {
                        if (response instanceof Response) {
                            Response response1 = (Response) response;
                            if (response1.getStatue() != 1) {
                                ToastUtil.showShort(mContext, response1.getInfo());
                                mSaved = false;
                            }
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        requestFail(e);
                    }
                    @Override
                    public void onComplete() {
                        getView().hideLoading();
                        // Navigation happens only if all six edit replies had status 1.
                        if (mSaved)
                            getView().toMainActivity();
                    }
                });
    }

}

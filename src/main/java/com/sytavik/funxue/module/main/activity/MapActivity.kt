/*
 * Shows shops as markers on an AMap 2D map next to the device's own location. initData fetches the
 * shop list on an IO thread and handles it on the main thread: each shop becomes a marker kept in
 * mMarkers, and its name is added to an autocomplete list, where picking a name opens that
 * marker's info window and zooms to it. The location layer is switched on only after location
 * permission is granted. The map then calls activate and deactivate, which start and stop an
 * AMapLocationClient whose fixes are passed to the map's listener. The activity forwards its
 * lifecycle callbacks to map_view.
 */
package com.sytavik.funxue.module.main.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.TextView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.LocationSource
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.Marker
import com.amap.api.maps2d.model.MarkerOptions
import com.amap.api.maps2d.model.MyLocationStyle
import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.network.ThrowableDispose
import com.seldato.modulecommon.utils.KeyBoardUtil
import com.seldato.modulecommon.utils.PermissionUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.main.entity.ShopEntity
import com.sytavik.funxue.network.RetrofitHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_map.*

class MapActivity : BaseActivity<Any, Nothing>(), LocationSource, AMapLocationListener, AMap.InfoWindowAdapter {
    // Listener supplied by the map in activate and cleared in deactivate; fixes reach the map only
    // while it is set.
    private var mListener: LocationSource.OnLocationChangedListener? = null
    private var mLocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null
    var aMap: AMap? = null
        private set
    // Marker whose info window was last opened by a marker tap or a search pick; a tap on empty
    // map hides it.
    var mCurrentShowWindowMarker: Marker? = null
    // Shops from the last successful response; render looks them up by shop_name to fill info
    // windows.
    var mShopData: List<ShopEntity>? = null
    // Markers in the order they were added; the search box finds them by title, so two shops with
    // the same name share a title.
    val mMarkers = ArrayList<Marker>()

    override fun bindLayout(): Int = R.layout.activity_map

    override fun createPresenter(): Nothing? = null

    override fun initView() {
    }

    override fun initData() {
        // A statue of 1 counts as success; any other value shows response.info as an error toast,
        // and request failures go to ThrowableDispose.
        mCompositeDisposable.add(RetrofitHelper.getApi().shops
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( { response -> if (response.statue == 1) {
                    mShopData = response.data
                    val shopList = ArrayList<String>()
                    for (shop in response.data) {
                        // coordinate_x is used as latitude and coordinate_y as longitude, in
                        // addMarker's parameter order.
                        addMarker(shop.coordinate_x.toDouble(), shop.coordinate_y.toDouble(), shop.shop_name)
                        shopList += shop.shop_name
                    }
                    val autoEditAdapter =
                            ArrayAdapter(this, android.R.layout.simple_list_item_1, android.R.id.text1, shopList)
                    findViewById<AutoCompleteTextView>(R.id.autoTv_shop)?.setAdapter(autoEditAdapter)
                    // Every marker whose title matches the chosen name gets its info window shown;
                    // with duplicate names the last match becomes the current marker and the
                    // camera target, at zoom level 19.
                    findViewById<AutoCompleteTextView>(R.id.autoTv_shop).setOnItemClickListener(object :AdapterView.OnItemClickListener{
                        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                            val shopName = autoEditAdapter.getItem(position) as String
                            mMarkers.forEach {marker ->
                                if (marker.title == shopName){
                                    marker.showInfoWindow()
                                    mCurrentShowWindowMarker = marker
                                    aMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.position, 19f))
                                    KeyBoardUtil.closeKeyboard(this@MapActivity)
                                }
                            }
                        }
                    })
                } else {
                    ToastUtil.showError(response.info)
                }}, { e -> ThrowableDispose.requestFailed(e) }))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        map_view.onCreate(savedInstanceState)
        // Fetch the map from the view only once, so later calls keep the same AMap instance.
        if (aMap == null) {
            aMap = map_view.getMap()
        }
        // The location layer is set up only when the permissions are granted; on refusal the map
        // and markers still work, without a position.
        PermissionUtil.getPermission(this, object : PermissionUtil.PermissionsResultListener {
            override fun onSuccessful() {
                setMapLocation()
            }

            override fun onFailure() {
                ToastUtil.show(R.string.get_location_permission_failed)
            }
        },
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    private fun setMapLocation() {
        val myLocationStyle = MyLocationStyle()
        // Location layer refresh interval of 2000 ms.
        myLocationStyle.interval(2000)
        myLocationStyle.strokeColor(Color.BLACK)// 设置圆形的边框颜色
        // Semi-transparent blue fill: alpha 100 out of 255.
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180))// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(1.0f)// 设置圆形的边框粗细

        aMap?.setMyLocationStyle(myLocationStyle)
        aMap?.setLocationSource(this)// 设置定位监听
        aMap?.uiSettings?.setZoomControlsEnabled(false)
        aMap?.isMyLocationEnabled = true// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap?.setInfoWindowAdapter(this)
    }

    // Each call re-registers the same marker and map click listeners, so the last registration is
    // the one in effect.
    fun addMarker(lat: Double, lng: Double, title: String) {
        val latLng = LatLng(lat, lng)
        aMap?.addMarker(MarkerOptions().position(latLng).title(title))?.let { mMarkers.add(it) }

        aMap?.setOnMarkerClickListener { marker ->
            mCurrentShowWindowMarker = marker
            // Returning false leaves the map's default marker-click handling in place.
            false
        }
        aMap?.setOnMapClickListener { latLng ->
            if (mCurrentShowWindowMarker != null && mCurrentShowWindowMarker!!
                            .isInfoWindowShown) {
                mCurrentShowWindowMarker!!.hideInfoWindow()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        map_view.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        map_view.onResume()
    }

    override fun onPause() {
        super.onPause()
        map_view.onPause()
        // Stops location updates while paused and throws the client away.
        deactivate()
    }

    override fun onDestroy() {
        super.onDestroy()
        map_view.onDestroy()
    }

    // A client is created only when none exists, so a repeated activate just swaps the listener;
    // after deactivate has cleared the client, the next activate builds a new one.
    override fun activate(onLocationChangedListener: LocationSource.OnLocationChangedListener?) {
        mListener = onLocationChangedListener
        if (mLocationClient == null) {
            mLocationClient = AMapLocationClient(this)
            mLocationOption = AMapLocationClientOption()
            mLocationClient?.setLocationListener(this)
            mLocationOption?.locationMode= AMapLocationClientOption.AMapLocationMode.Hight_Accuracy   //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationClient?.setLocationOption(mLocationOption)
            mLocationClient?.startLocation()
        }
    }

    override fun deactivate() {
        mListener = null
        if (mLocationClient != null) {
            mLocationClient?.stopLocation()
            mLocationClient?.onDestroy()
        }
        // Cleared so that activate sees null and builds a fresh client.
        mLocationClient = null
    }

    override fun onLocationChanged(amapLocation: AMapLocation?) {
        if (mListener != null && amapLocation != null) {
            // An errorCode of 0 marks a valid fix; anything else is only logged, and the map
            // receives no position.
            if (amapLocation.errorCode == 0) {
                mListener!!.onLocationChanged(amapLocation)
            } else {
                Log.e("AmapErr", "定位失败," + amapLocation.errorCode + ": " +
                        amapLocation.errorInfo)
            }
        }
    }

    // Inflates a full custom window for each marker and fills it through render.
    override fun getInfoWindow(marker: Marker): View {
        val infoWindow = layoutInflater.inflate(R.layout.infowindow_map, null)
        render(marker, infoWindow)
        return infoWindow
    }

    override fun getInfoContents(marker: Marker): View? {
        return null
    }

    // The name always comes from the marker title; address and phone are set from every shop whose
    // name matches, so with duplicates the last match wins, and with no match the layout defaults
    // stay.
    private fun render(marker: Marker, view: View) {
        val title = marker.title
        view.findViewById<TextView>(R.id.tv_name).text = title
        mShopData?.forEach { shopEntity ->
            if (shopEntity.shop_name == title){
                view.findViewById<TextView>(R.id.tv_address).text = shopEntity.address
                view.findViewById<TextView>(R.id.tv_phone).text = shopEntity.tel
            }
        }
    }

    companion object {
        /**
         * Starts the activity from the given context rather than returning an instance.
         */
        fun newInstance(context: Context) {
            val intent = Intent(context, MapActivity::class.java)
            context.startActivity(intent)
        }
    }
}

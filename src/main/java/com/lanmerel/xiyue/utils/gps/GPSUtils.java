/*
 * A singleton that wraps the AMap location client and reports fixes to a single caller-supplied
 * LocationListener. start() first runs init(). init() creates the client once from the application
 * context, attaches the inner adapter and builds a fresh option object. start() then configures
 * repeated, battery-saving fixes with addresses and begins locating. The adapter turns each
 * AMapLocation into a LocationInfo, or into an error code and message with null info. stop()
 * pauses the client and keeps it. destroy() releases the client and clears the listener, so the
 * next start() builds a new client.
 */
package com.lanmerel.xiyue.utils.gps;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 定位的GPSUtils类 GPSUtils.instance().start(getContext(), locationListener);
 */
public class GPSUtils {

    /**
     * Lazily created by instance() and shared by every caller. Each start() call replaces the
     * listener registered by the previous caller.
     */
    private static GPSUtils instance;
    /**
     * Created only when null, so repeated start() calls reuse one client until destroy() clears
     * it.
     */
    private AMapLocationClient mLocationClient = null;
    /**
     * One adapter for the lifetime of the singleton. It reads mLocationListener at callback time,
     * so a listener swapped by a later start() takes effect at once.
     */
    private AMapLocationListener amapLocationListener = new CustomLcationListener();
    private Context mContext;
    private LocationListener mLocationListener;
    public AMapLocationClientOption mLocationOption = null;

    private GPSUtils() {
    }

    /**
     * Synchronized, so concurrent first calls cannot create two instances.
     */
    public static synchronized GPSUtils instance() {
        if (instance == null) {
            instance = new GPSUtils();
        }
        return instance;
    }

    private void init(Context context) {
        // Keeping the application context means the long-lived singleton does not hold on to the
        // caller's Activity.
        mContext = context.getApplicationContext();
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(mContext);
        }
        mLocationClient.setLocationListener(amapLocationListener);

        // Replaced on every init(), so any change made through the public field before a later
        // start() is discarded.
        mLocationOption = new AMapLocationClientOption();

    }

    public void start(Context context, LocationListener listener) {
        init(context);
        mLocationListener = listener;

        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setOnceLocation(false);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false);
        // 5 * 60 * 1000 = 300000 ms, one fix every five minutes. setOnceLocation(false) keeps the
        // fixes repeating.
        mLocationOption.setInterval(5 * 60 * 1000);

        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    /**
     * Does nothing before the first start() or after destroy(). The client is kept, so a later
     * start() resumes with it.
     */
    public void stop() {
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stopLocation();
        }
    }

    public void destroy() {
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        mLocationListener = null;
    }

    /**
     * statusCode 0 comes with a filled LocationInfo. Any other code comes with the SDK error text
     * and null info.
     */
    public interface LocationListener {
        public void onLocationChanged(int statusCode, String errMsg, LocationInfo locationInfo);
    }

    class CustomLcationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {

            Log.e("AMap", "onLocationChanged");

            // Null results are ignored. Results that arrive after destroy() are dropped because
            // there is no listener.
            if (amapLocation != null) {
                if (mLocationListener == null) {
                    return;
                }

                // An error code of 0 means the fix succeeded.
                if (amapLocation.getErrorCode() == 0) {
                    LocationInfo locationInfo = new LocationInfo();
                    locationInfo.locType = amapLocation.getLocationType();// 获取当前定位结果来源，如网络定位结果，详见定位类型表
                    locationInfo.latitude = amapLocation.getLatitude();// 获取纬度
                    locationInfo.longitude = amapLocation.getLongitude();// 获取经度
                    locationInfo.accuracy = amapLocation.getAccuracy();// 获取精度信息
                    locationInfo.locTime = amapLocation.getTime();// 定位时间
                    locationInfo.address = amapLocation.getAddress();// 地址，如果option中设置isNeedAddress为false，则没有此结果
                    locationInfo.country = amapLocation.getCountry();// 国家信息
                    locationInfo.province = amapLocation.getProvince();// 省信息
                    locationInfo.city = amapLocation.getCity();// 城市信息
                    locationInfo.district = amapLocation.getDistrict();// 城区信息
                    locationInfo.street = amapLocation.getStreet();// 街道信息
                    locationInfo.streetNum = amapLocation.getStreetNum();// 街道门牌号信息
                    locationInfo.cityCode = amapLocation.getCityCode();// 城市编码
                    locationInfo.adCode = amapLocation.getAdCode();// 地区编码
                    locationInfo.aoiName = amapLocation.getAoiName();// 获取当前定位点的AOI信息

                    mLocationListener.onLocationChanged(amapLocation.getErrorCode(), amapLocation.getErrorInfo(),
                            locationInfo);
                } else {
                    // 定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息
                    Log.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                    mLocationListener.onLocationChanged(amapLocation.getErrorCode(), amapLocation.getErrorInfo(), null);
                }
            }

        }

    }
}

/*
 * A plain holder for one location fix. GPSUtils' listener fills every field except status, which
 * therefore stays at 0 on that path.
 */
package com.lanmerel.xiyue.utils.gps;

public class LocationInfo {
    // APP定位时所处的状态
    public int status;

    public double latitude;
    public double longitude;
    public float accuracy;//获取经纬度相对应的半径，单位米
    public int locType;//获取定位结果来源，如网络定位结果，详见定位类型表
    public long locTime;//定位的时间
    public String address; //详细地址
    public String country;
    public String province;
    public String city;
    public String district;
    public String street;
    public String streetNum;
    public String cityCode;
    public String adCode;
    public String aoiName;
}

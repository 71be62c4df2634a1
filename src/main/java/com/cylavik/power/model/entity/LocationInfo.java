/*
 * Parcelable location record holding nine String address and city fields plus an untyped pois
 * value, exposed through getter and setter pairs. writeToParcel writes the nine strings in
 * declaration order and then pois via writeValue, and the protected constructor reads them back in
 * the same order. CREATOR gives Android access to that constructor, and the public no-arg
 * constructor leaves every field null.
 */
package com.cylavik.power.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationInfo implements Parcelable {

    private String provName;
    private String distName;
    private String streName;
    private String streNumName;
    private String formatAddress;
    private String cityId;
    private String cityName;
    private String cityDomain;
    private String provinceCode;
    /**
     * Typed as Object, so whatever is stored here must be something Parcel.writeValue can marshal,
     * such as a String, List, Map, Parcelable or Serializable, or writeToParcel throws at runtime.
     */
    private Object pois;

    public String getProvName() {
        return provName;
    }

    public void setProvName(String provName) {
        this.provName = provName;
    }

    public String getDistName() {
        return distName;
    }

    public void setDistName(String distName) {
        this.distName = distName;
    }

    public String getStreName() {
        return streName;
    }

    public void setStreName(String streName) {
        this.streName = streName;
    }

    public String getStreNumName() {
        return streNumName;
    }

    public void setStreNumName(String streNumName) {
        this.streNumName = streNumName;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public void setFormatAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityDomain() {
        return cityDomain;
    }

    public void setCityDomain(String cityDomain) {
        this.cityDomain = cityDomain;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public Object getPois() {
        return pois;
    }

    public void setPois(Object pois) {
        this.pois = pois;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The call order is the wire format: all nine values are Strings, so swapping two writes
     * without swapping the matching reads puts values into the wrong fields with no error.
     * writeString accepts null and the read returns null for it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.provName);
        dest.writeString(this.distName);
        dest.writeString(this.streName);
        dest.writeString(this.streNumName);
        dest.writeString(this.formatAddress);
        dest.writeString(this.cityId);
        dest.writeString(this.cityName);
        dest.writeString(this.cityDomain);
        dest.writeString(this.provinceCode);
        dest.writeValue(this.pois);
    }

    public LocationInfo() {
    }

    protected LocationInfo(Parcel in) {
        this.provName = in.readString();
        this.distName = in.readString();
        this.streName = in.readString();
        this.streNumName = in.readString();
        this.formatAddress = in.readString();
        this.cityId = in.readString();
        this.cityName = in.readString();
        this.cityDomain = in.readString();
        this.provinceCode = in.readString();
        // Read last because it was written last; readValue returns null when a null pois was
        // written.
        this.pois = in.readValue(Object.class.getClassLoader());
    }

    /**
     * Must stay public, static, final and named CREATOR for the platform to find it; newArray only
     * allocates, leaving every slot null.
     */
    public static final Parcelable.Creator<LocationInfo> CREATOR = new Parcelable.Creator<LocationInfo>() {
        @Override
        public LocationInfo createFromParcel(Parcel source) {
            return new LocationInfo(source);
        }

        @Override
        public LocationInfo[] newArray(int size) {
            return new LocationInfo[size];
        }
    };
}

/*
 * Gson model of a province, city and district hierarchy for a three-level picker. Only the
 * province implements IPickerViewData, whose getPickerViewText() returns the name shown at the
 * first level.
 */
package com.sytavik.funxue.module.login.entity;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * 省 → 市 → 区三级地区；省名是选择器第一级的文字。区的列表可能为 null。
 */
public class RegionEntity implements IPickerViewData {
    private String name;
    /**
     * May be null or empty when the JSON gives no cities for the province.
     */
    private List<CityBean> city;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityBean> getCity() {
        return city;
    }

    public void setCity(List<CityBean> city) {
        this.city = city;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean {
        private String name;
        /**
         * Code that builds the third picker level must handle a null list here, for example by
         * substituting an empty one.
         */
        private List<CountryBean> country;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<CountryBean> getCountry() {
            return country;
        }

        public void setCountry(List<CountryBean> country) {
            this.country = country;
        }
    }

    /**
     * The innermost level, which holds only a name.
     */
    public static class CountryBean {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}

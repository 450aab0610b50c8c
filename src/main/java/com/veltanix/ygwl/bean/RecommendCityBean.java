/*
 * One region of the city picker: region id, parent id, name, type and r_flg. All are strings with
 * getters only. RecommendCityAdapter shows region_name.
 */
package com.veltanix.ygwl.bean;

public class RecommendCityBean {
    private String region_id;
    private String parent_id;
    private String region_name;
    private String region_type;
    private String r_flg;

    public String getRegion_id() {
        return region_id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public String getRegion_name() {
        return region_name;
    }

    public String getRegion_type() {
        return region_type;
    }

    public String getR_flg() {
        return r_flg;
    }
}

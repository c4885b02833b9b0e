// Stand-in for the ad SDK's ad control: a position code and its "type+percent" value.
package com.leyun.ads.core.conf;

public class AdControlDTO {
    private String code;
    private String value;

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}

// Stand-in for the GDT ad SDK (com.qq.e): extra parameters of a native load.
package com.qq.e.comm.constants;

import java.util.Collections;
import java.util.Map;

public class LoadAdParams {
    private Map<String, String> devExtra = Collections.emptyMap();

    public void setDevExtra(Map<String, String> devExtra) {
        this.devExtra = devExtra;
    }

    public Map<String, String> getDevExtra() {
        return devExtra;
    }
}

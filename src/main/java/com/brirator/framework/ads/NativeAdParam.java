/*
 * Names the agent and the placement of a native ad request. NativeAdFactory joins the two into its
 * queue key.
 */
package com.brirator.framework.ads;

import com.brirator.framework.base.BaseMapParam;

import java.util.HashMap;

/**
 * A request for native ad data: the agent by "adSourceAgent", the placement by "adPlacementId".
 */
public class NativeAdParam extends BaseMapParam {
    public NativeAdParam(HashMap<String, Object> hashMap) {
        super(hashMap);
    }

    public String getAdSourceAgent() {
        return getString("adSourceAgent");
    }
}

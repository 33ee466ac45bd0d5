/*
 * Reads an ad source's agent name, app id and key from the map the game passes, under the keys
 * adSourceAgent, adSourceId and adSourceKey.
 */
package com.brirator.framework.ads;

import com.brirator.framework.base.BaseMapParam;

import java.util.HashMap;

/**
 * One ad source of the game: the agent's name and the source's app id and key.
 */
public class AdSourceParam extends BaseMapParam {
    public AdSourceParam(HashMap<String, Object> hashMap) {
        super(hashMap);
    }

    public String getId() {
        // Null when the game gave no adSourceId.
        return getString("adSourceId");
    }

    public String getKey() {
        return getString("adSourceKey");
    }

    public String getName() {
        return getString("adSourceAgent");
    }
}

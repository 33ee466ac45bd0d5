/*
 * Contract for reading an ad slot's identifiers, listener and typed configuration values with
 * defaults, plus a separate key-value store that callers can change.
 */
package com.brirator.framework.ads.internal;

public interface IAdParamInternal {
    String getAppId();
    String getAppKey();
    String getAdPlacementId();
    IAdListenerInternal getAdListener();
    public boolean hasParam(String key);
    public int getParamInt(String key,int defaultValue);
    public String getParamString(String key,String defaultValue);
    public boolean getParamBoolean(String key,boolean defaultValue);

    public void setUserParam(String key, Object value);
    public Object getUserParam(String key);
    public boolean hasUserParam(String key);
    public void removeUserParam(String key);
}

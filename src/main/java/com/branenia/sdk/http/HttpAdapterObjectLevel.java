/*
 * Gson target for object-level JSON with four sections, read_, update_, delete_ and
 * create_adapter_configuration, each parsed as a HashMap<String, Object>. A missing section leaves
 * its field null. createObjectLevelHttpAdapterFromJson copies each section into the adapter's
 * matching per-method map.
 */
package com.branenia.sdk.http;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

class HttpAdapterObjectLevel implements Serializable {

    /**
     * SerializedName sets the JSON key. Expose changes nothing here, because the builder's Gson
     * does not exclude fields that lack it.
     */
    @Expose
    @SerializedName("read_adapter_configuration")
    private HashMap<String, Object> readAdapterConfiguration;
    @Expose
    @SerializedName("update_adapter_configuration")
    private HashMap<String, Object> updateAdapterConfiguration;
    @Expose
    @SerializedName("delete_adapter_configuration")
    private HashMap<String, Object> deleteAdapterConfiguration;
    @Expose
    @SerializedName("create_adapter_configuration")
    private HashMap<String, Object> createAdapterConfiguration;


    public HashMap<String, Object> getReadAdapterConfiguration() {
        return readAdapterConfiguration;
    }

    public HashMap<String, Object> getUpdateAdapterConfiguration() {
        return updateAdapterConfiguration;
    }

    public HashMap<String, Object> getDeleteAdapterConfiguration() {
        return deleteAdapterConfiguration;
    }

    public HashMap<String, Object> getCreateAdapterConfiguration() {
        return createAdapterConfiguration;
    }
}

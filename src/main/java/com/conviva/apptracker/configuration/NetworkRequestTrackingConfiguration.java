/*
 * Turns a remote JSON object into network request tracking settings, which the getters read back.
 * The settings are an on/off flag, a set of blocked entries, the "collectattr" array as JSON text,
 * and the whole remote object as JSON text. Parsing happens once, in the JSON constructor, and
 * only when "enabled" is true; otherwise every setting stays empty.
 */
package com.conviva.apptracker.configuration;

import androidx.annotation.NonNull;

import com.conviva.apptracker.internal.networkrequesttracking.NetworkRequestTrackingConfigInterface;
import com.conviva.apptracker.internal.tracker.Logger;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkRequestTrackingConfiguration implements NetworkRequestTrackingConfigInterface, Configuration {
    public boolean networkRequestAutotracking;
    /**
     * Holds the "collectattr" array as serialized JSON text, or "" when there is none.
     */
    protected String collectAttributes = "";
    protected String collectBlockConditions = "";
    protected Set<String> blocklist = new HashSet<>();

    public NetworkRequestTrackingConfiguration() {}

    public NetworkRequestTrackingConfiguration(JSONObject remoteConfig) {
        try {
            networkRequestAutotracking = remoteConfig.optBoolean("enabled", false);
            if (this.networkRequestAutotracking) {
                parseBlockList(remoteConfig);
                parseCollectAttributesJSON(remoteConfig);
                parseCollectBlockConditionsJSON(remoteConfig);
            } else {
                blocklist.clear();
                collectAttributes = "";
                collectBlockConditions = "";
            }
        } catch (Exception e) {
            Logger.e("NetworkRequestTrackingConfiguration", "Exception caught in NetworkRequestTrackingConfiguration :: " + e);
        }
    }

    private void parseBlockList(JSONObject remoteConfig) throws JSONException {
        // The set is replaced only when "blocklist" is an array; if the key is missing or holds
        // another type, earlier entries stay. Repeated names collapse into one set entry.
        if(remoteConfig.optJSONArray("blocklist") != null) {
            JSONArray blockList = remoteConfig.optJSONArray("blocklist");
            blocklist.clear();
            if (blockList != null) {
                for (int i = 0; i < blockList.length(); i++) {
                    blocklist.add(blockList.getString(i));
                }
            }
        }
    }

    private void parseCollectAttributesJSON(JSONObject remoteConfig) {
        JSONArray collectAttributeLinks = remoteConfig.optJSONArray("collectattr");
        if (collectAttributeLinks != null) {
            // Stored as the array's JSON text, so ["a","b"] becomes the string ["a","b"]; without
            // an array the previous value is kept.
            collectAttributes = collectAttributeLinks.toString();
        }
    }

    private void parseCollectBlockConditionsJSON(JSONObject remoteConfig) {
        if (remoteConfig != null) {
            // Keeps the entire remote object, including "enabled" and "blocklist", as one JSON
            // string.
            collectBlockConditions = remoteConfig.toString();
        }
    }

    @NonNull
    @Override
    public Configuration copy() {
        NetworkRequestTrackingConfiguration configuration = new NetworkRequestTrackingConfiguration();
        configuration.networkRequestAutotracking = this.networkRequestAutotracking;
        configuration.collectAttributes = this.collectAttributes;
        configuration.collectBlockConditions = this.collectBlockConditions;
        // The copy shares this blocklist set, so adding to or clearing one is seen by the other;
        // the string fields are immutable and need no copy.
        configuration.blocklist = this.blocklist;
        return configuration;
    }

    @Override
    public String getCollectBlockConditions() {
        return collectBlockConditions;
    }

    @Override
    public boolean isNetworkRequestAutoTracking() {
        return networkRequestAutotracking;
    }

    @Override
    public String getCollectedAttr() {
        return collectAttributes;
    }

    @Override
    public Set<String> getBlockList() {
        return blocklist;
    }
}

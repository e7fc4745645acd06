/*
 * Lists preference keys as enum constants, each bound to a fixed string that getValue returns; for
 * example, KEY_PLAYER_CONFIG.name() is "KEY_PLAYER_CONFIG" but getValue() gives "player_config",
 * so code keyed on the string must use getValue rather than name().
 */
package nl.raltalin.kijk.common;

import K5.b_2;

import y4.a_2;

public enum SharedPreferencesKey {
    KEY_USER_AGENT("KeyUserAgent"),
    KEY_PUSH_PERMISSIONS("KeyUserPushPermissions"),
    KEY_PLAYER_CONFIG("player_config"),


    // Debugging/Testing
    KEY_TEST_GRAPH_API_OVERRIDE("testGraphApiOverride"),
    KEY_TEST_GRAPH_API("testGraphApi"),
    KEY_TEST_VIDEO_API_OVERRIDE("testVideoApiOverride"),
    KEY_TEST_VIDEO_API("testVideoApi"),
    KEY_TEST_GIGYA_OVERRIDE("testGigyaOverride"),
    KEY_TEST_GIGYA_API("testGigyaApi"),
    KEY_TEST_GIGYA_DOMAIN("testGigyaDomain"),
    KEY_TEST_ADS_OFF("testAdsOff"),
    KEY_TEST_HEARTBEAT_API_OVERRIDE("testHeartbeatApiOverride"),
    KEY_TEST_HEARTBEAT_API("testHeartbeatApi"),
    KEY_TEST_CONFIG_API_OVERRIDE("testGraphConfigApiOverride"),
    KEY_TEST_CONFIG_API("testGraphConfigApi"),
    KEY_TEST_CAF_RECEIVER_ID_OVERRIDE("testCafReceiverIdOverride"),
    KEY_TEST_CAF_RECEIVER_ID("testCafReceiverId"),
    KEY_TEST_SELECTION_OPTION("testSelectionOption");

    /**
     * Computed once at class initialization from values(), which lists the constants in
     * declaration order; getEntries hands back this same object on each call.
     */
    private static final a_2 entries = b_2.E(values());
    private final String value;

    SharedPreferencesKey(String value) {
        this.value = value;
    }

    public static a_2 getEntries() {
        return entries;
    }

    public final String getValue() {
        return this.value;
    }
}

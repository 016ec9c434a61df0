/*
 * Reuses ShareByTencentQQ's sending and result mapping for the com.qzone package, with its own
 * singleton separate from the QQ one.
 */
package com.zs.sharelibrary.platform;

/**
 * 同 ShareByTencentQQ，目标为 QQ 空间
 */
public class ShareByTencentQQZone extends ShareByTencentQQ {
    private static ShareByTencentQQZone instance;

    private ShareByTencentQQZone() {
        super("com.qzone");
    }

    public static synchronized ShareByTencentQQZone getInstance() {
        if (instance == null) {
            instance = new ShareByTencentQQZone();
        }
        return instance;
    }
}

/*
 * Integer codes for a share outcome: failure, success and cancellation.
 */
package com.zs.sharelibrary;

/**
 * <p>Description : 分享结果状态</p>
 */
public interface ShareResultStatus {

    int FAILED = 0;

    int SUCCESS = 1;

    int CANCEL = 2;
 }

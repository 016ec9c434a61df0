/*
 * Enumerates share destinations, from QQ and its space to copying links.
 */
package com.zs.sharelibrary;

/**
 * <p>Description : 分享场景</p>
 */
public enum ShareType {
    QQ, QQ空间, 微信好友, 朋友圈, 新浪微博, 复制链接
}

package com.lanmerel.xiyue.utils;

/**
 * 避免混淆代码
 */
public interface DontObfuscateInterface {

}

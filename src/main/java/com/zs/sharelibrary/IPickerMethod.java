package com.zs.sharelibrary;

/**
 * 分享菜单选中回调，position 与 ShareManager 的位置一致
 */
public interface IPickerMethod {
    void loadData(int position);
}

/*
 * Builds one text row per entry in TARGETS into the share_menu layout, labelled with the enum
 * constant's name. Tapping a row dismisses the dialog and calls IPickerMethod.loadData with the
 * row index plus one. showBottonDialog pins the window to the bottom at full width before showing
 * it.
 */
package com.zs.sharelibrary;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部分享菜单，第 i 项对应 ShareManager 的位置 i + 1
 */
public class ShareMenuDialog extends Dialog {
    /**
     * This order defines the positions: 新浪微博 is 1 and 复制链接 is 6, so reordering changes what each
     * position means to the picker.
     */
    private static final ShareType[] TARGETS = {
            ShareType.新浪微博, ShareType.微信好友, ShareType.朋友圈, ShareType.QQ, ShareType.QQ空间, ShareType.复制链接
    };

    public ShareMenuDialog(Context context, final IPickerMethod picker) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_menu);
        LinearLayout list = (LinearLayout) findViewById(R.id.share_menu_list);
        // Converts 16 dp to pixels: at density 2.0 this is 32 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < TARGETS.length; i++) {
            final int position = i + 1;
            TextView item = new TextView(context);
            item.setText(TARGETS[i].name());
            item.setTextSize(16);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    picker.loadData(position);
                }
            });
            list.addView(item);
        }
    }

    public void showBottonDialog() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        show();
    }
}

/*
 * Serves whatever is in content and appends "click N" or "result N" to calls in arrival order, so
 * tests can assert the exact sequence.
 */
package com.zs.sharelibrary;

import java.util.ArrayList;
import java.util.List;

/**
 * A host's ShareManager callback that hands out content and records what comes back.
 */
public class RecordingCallBack implements ShareManager.ShareManagerCallBack {
    public final List<String> calls = new ArrayList<>();
    public ShareContent content;
    /**
     * Overwritten by both callbacks, so it holds the data from the most recent one.
     */
    public ShareContent lastData;

    public RecordingCallBack(ShareContent content) {
        this.content = content;
    }

    @Override
    public ShareContent getShareContent() {
        return content;
    }

    @Override
    public void clickCallBack(int position, ShareContent data) {
        calls.add("click " + position);
        lastData = data;
    }

    @Override
    public void doShareResult(int code, ShareContent data) {
        calls.add("result " + code);
        lastData = data;
    }
}

package com.fentalix.mobiadsdk.bean;

import android.view.ViewGroup;

/**
 * What an app asks for: the sense id of the ad, the container of a splash and the size of a
 * native express view (0 means the container's size).
 */
public class MobiAdSlot {
    private String senseId;
    private ViewGroup viewGroup;
    private int expressViewWidth;
    private int expressViewHeight;

    public String getSenseId() {
        return senseId;
    }

    public ViewGroup getViewGroup() {
        return viewGroup;
    }

    public int getExpressViewWidth() {
        return expressViewWidth;
    }

    public int getExpressViewHeight() {
        return expressViewHeight;
    }

    /**
     * Lets go of the container, so the slot keeps no view of a closed page.
     */
    public void destory() {
        viewGroup = null;
    }

    @Override
    public String toString() {
        return "MobiAdSlot{senseId='" + senseId + "', expressViewWidth=" + expressViewWidth
                + ", expressViewHeight=" + expressViewHeight + "}";
    }

    public static class Builder {
        private final MobiAdSlot slot = new MobiAdSlot();

        public Builder setSenseId(String senseId) {
            slot.senseId = senseId;
            return this;
        }

        public Builder setViewGroup(ViewGroup viewGroup) {
            slot.viewGroup = viewGroup;
            return this;
        }

        public Builder setExpressViewWidth(int width) {
            slot.expressViewWidth = width;
            return this;
        }

        public Builder setExpressViewHeight(int height) {
            slot.expressViewHeight = height;
            return this;
        }

        public MobiAdSlot build() {
            return slot;
        }
    }
}

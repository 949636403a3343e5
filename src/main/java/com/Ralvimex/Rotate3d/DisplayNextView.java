/*
 * Animation listener that, when the animation ends, queues a SwapViews job on the container and
 * then reports the chosen child index to its callback.
 */
package com.Ralvimex.Rotate3d;

import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * 活動結束於替換佈局 事件監聽器,當活動停止則執行其內容
 */

public class DisplayNextView implements Animation.AnimationListener {

    public interface OnDisplayNextViewListener {
        void onDisplayNextView(int mWhich);
    }

    // 建構函式執行給定容器中的執行活動之間的切換
    public DisplayNextView(ViewGroup mVG, int which, OnDisplayNextViewListener listener) {
        this.mVG = mVG;
        this.mWhich = which;
        this.mOnDisplayNextViewListener = listener;
    }

    // 執行活動切換 - 在活動動畫動畫完成後, 執行顯示切換
    @Override
    public void onAnimationEnd(Animation animation) {
        // post defers the swap to a later pass of the UI thread's queue, so the callback on the
        // next line runs before the children change visibility.
        mVG.post(new SwapViews(mVG, mWhich));
        mOnDisplayNextViewListener.onDisplayNextView(mWhich);
    }

    @Override
    public void onAnimationRepeat(Animation animation) { }

    @Override
    public void onAnimationStart(Animation animation) { }

    // 私有最終字段
    private final ViewGroup mVG;
    private final int mWhich;
    private final OnDisplayNextViewListener mOnDisplayNextViewListener;
}

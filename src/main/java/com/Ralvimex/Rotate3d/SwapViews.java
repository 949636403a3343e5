/*
 * Runnable that shows one child of a container, sets every other child to GONE, then plays a
 * decelerating 300 ms 3D rotation of the container about its center.
 */
package com.Ralvimex.Rotate3d;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * 顯示元件轉換
 */

public class SwapViews implements Runnable {
    // 構建器創建一個新的活動切換 3D 旋轉
    public SwapViews(ViewGroup vg, int which) {
        this.mVG = vg;
        this.mWhich = which;
    }

    public void run() {

        // 從定義中心的mVG獲取x,y坐標
        final float centerX = mVG.getWidth() / 2.0f;
        final float centerY = mVG.getHeight() / 2.0f;

        //從mVG顯示/關閉切換子元件.
        for (int i = 0; i < mVG.getChildCount(); i++)
        {
            // 顯示被選中的
            // 隱藏未被選中的
            mVG.getChildAt(i).setVisibility(
                    (i == mWhich) ? View.VISIBLE : View.GONE);
        }

        // 從旋轉度創建新的旋轉3D動畫
        // 開始到完成與前方向中心x和y坐標
        Rotate3dAnimation rotation = new Rotate3dAnimation(80, 0, centerX, centerY, 100.0f, false);

        rotation.setDuration(300); // 持續時間
        rotation.setFillAfter(true); // 動畫完成後應用變換
        rotation.setInterpolator(new DecelerateInterpolator()); // 減速插值

        //執行(旋轉)顯示動畫
        mVG.startAnimation(rotation);
    }

    private final ViewGroup mVG;
    private final int mWhich;
}

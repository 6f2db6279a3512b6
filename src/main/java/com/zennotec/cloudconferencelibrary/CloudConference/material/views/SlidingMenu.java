/*
 * Horizontal scroll view that reveals a side menu: scrolling right by mMenuWidth pixels moves the
 * menu into view. It expects one LinearLayout child holding the content area at index 0 and the
 * menu at index 1, with the content's second child acting as a shadow overlay. While dragging, the
 * shadow's opacity follows the scroll position; on release the view snaps open or shut. isOpen
 * records the state so exchange and taps on the shadow can close the menu.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.material.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.zennotec.cloudconferencelibrary.CloudConference.utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup
public class SlidingMenu extends HorizontalScrollView implements View.OnClickListener {

    private boolean isOpen = false;//菜单栏是否是打开的
    private View shadow;
    private int mMenuWidth = 480;//菜单的宽度
    float x1 = 0, x2 = 0;

    public SlidingMenu(Context context,AttributeSet attrSet){
        super(context, attrSet);
    }

    /**
     * 初始化控件的宽度
     */
    @AfterViews
    public void afterViews() {
        init();
    }

    /**
     * Needs the view tree above to exist already, or the casts and getChildAt calls fail. Making
     * the content and the shadow as wide as the window lets the content fill the screen at scroll
     * 0 and keeps the menu just off screen to the right.
     */
    private void init(){
        LinearLayout root = (LinearLayout)getChildAt(0);
        ViewGroup dragableLay = (ViewGroup)root.getChildAt(0);
        ViewGroup menu = (ViewGroup)root.getChildAt(1);
        shadow = dragableLay.getChildAt(1);

        /**
         * 设置菜单、内容区和遮罩的宽度
         */
        menu.getLayoutParams().width = mMenuWidth;
        dragableLay.getLayoutParams().width = Utils.getWindowsWidth();
        shadow.getLayoutParams().width = Utils.getWindowsWidth();
        shadow.setOnClickListener(this);
    }



    /**
     * 布局发生变化时关闭菜单
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if(changed){
            closeMenu();
        }
    }

    /**
     * 拖动时按滚动位置调整遮罩透明度，抬起时根据滚动位置打开或关闭菜单
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x1 = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                x2 = ev.getX();
                // Past the menu width the computed alpha would exceed 1, so the shadow update is
                // skipped.
                if(mMenuWidth < getScrollX()){
                    x1 = ev.getX();
                    break;
                }
                // Opacity grows linearly with the scroll: with a width of 480 and scrollX 240,
                // alpha is 0.5.
                float alpha = getScrollX()/(float)mMenuWidth;
                shadow.setAlpha(alpha);
                x1 = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                // The snap point is half the menu width: with 480, scrollX 300 opens the menu and
                // 240 closes it, since the test is strict.
                if (getScrollX() > mMenuWidth / 2) {
                    // 显示
                    openMenu();
                } else {
                    // 隐藏
                    closeMenu();
                }
                // Consuming the release skips the scroll view's own fling, which could otherwise
                // move the view away from the smoothScrollTo target.
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 关闭菜单
     */
    public void closeMenu() {
        isOpen = false;
        // Making the shadow not clickable lets taps reach the content beneath it while the menu is
        // closed; openMenu re-enables it so a tap on the shadow can close the menu.
        shadow.setClickable(false);
        shadow.setAlpha(0.0f);
        smoothScrollTo(0, 0);
    }

    /**
     * 打开菜单
     */
    public void openMenu() {
        isOpen = true;
        shadow.setClickable(true);
        shadow.setAlpha(1.0f);
        smoothScrollTo(mMenuWidth, 0);
    }

    /**
     * 切换菜单栏
     */
    public void exchange() {
        if (isOpen) {
            closeMenu();
        } else {
            openMenu();
        }
    }

    /**
     * Listener for the shadow; a tap closes the menu only when it is open.
     */
    @Override
    public void onClick(View v) {
        if(isOpen){
            closeMenu();
        }
    }
}

/*
 * Base activity that keeps BasicActivityStackManager's static stack in step with live screens.
 * Each instance pushes itself on create and moves itself to the top on resume, and it removes
 * itself on both finish and destroy. The animation field picks the enter transition in onCreate,
 * and onDestroy plays a fixed exit transition. Subclasses can intercept back presses through
 * basicBackKeyPressed. The class also swallows the menu key and toggles the keep-screen-on and
 * fullscreen window flags.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.widget.basic.activity;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.zennotec.cloudconferencelibrary.R;

@TargetApi(16)
public abstract class BasicActivity extends FragmentActivity implements WidgetActivityListener {

    /**
     * 无动画
     */
    public static final int ANIMATION_NOT_AT_ALL = 0;

    /**
     * 从右向左
     */
    public static final int ANIMATION_RIGHT_TO_LEFT = 1;

    /**
     * 从下向上
     */
    public static final int ANIMATION_DOWN_TO_UP = 2;

    /**
     * 从左向右
     */
    public static final int ANIMATION_LEFT_TO_RIGHT = 3;

    /**
     * 从上向下
     */
    public static final int ANIMATION_UP_TO_DOWN = 4;
    /**
     * file指令名
     */
    public static final String SCHEMA_DRAWABLE_INNER_FILE = "file";

    /**
     * onCreate reads this field, so a subclass must set it before super.onCreate runs, for example
     * in a field initializer. Only RIGHT_TO_LEFT and DOWN_TO_UP play a transition there.
     */
    public int animation = ANIMATION_RIGHT_TO_LEFT;
    protected String TAG = "BasicActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each creation pushes a new entry, so a recreated activity is tracked as a separate
        // instance.
        BasicActivityStackManager.pushActivity(this);

        super.onCreate(savedInstanceState);

        switch (animation) {
            case ANIMATION_RIGHT_TO_LEFT:
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
                break;
            case ANIMATION_DOWN_TO_UP:
                overridePendingTransition(R.anim.push_up_in,
                        R.anim.push_up_out);
                break;
            case ANIMATION_NOT_AT_ALL:
                break;
            case ANIMATION_LEFT_TO_RIGHT:
                break;
            case ANIMATION_UP_TO_DOWN:
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This only reorders an instance already in the stack, so getCurrentActivity returns the
        // activity just resumed.
        BasicActivityStackManager.pushActivityTop(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void finish() {
        // Removal happens in both finish and onDestroy; the second call finds nothing and leaves
        // the stack unchanged.
        BasicActivityStackManager.popActivity(this);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        BasicActivityStackManager.popActivity(this);
        super.onDestroy();
        // The field is overwritten just before the switch, so the switch always takes the
        // push_right branch whatever value the activity started with.
        animation = ANIMATION_LEFT_TO_RIGHT;
        switch (animation) {
            case ANIMATION_NOT_AT_ALL:
                break;
            case ANIMATION_RIGHT_TO_LEFT:
                break;
            case ANIMATION_DOWN_TO_UP:
                break;
            case ANIMATION_LEFT_TO_RIGHT:
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
                break;
            case ANIMATION_UP_TO_DOWN:
                overridePendingTransition(R.anim.push_down_in,
                        R.anim.push_down_out);
                break;
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // If the hook returns true, the press is consumed and the default back handling, which
        // finishes the activity, is skipped.
        if(!basicBackKeyPressed()){
            super.onBackPressed();
        }
    }

    /**
     * Default hook: returns false, so the back key behaves normally unless a subclass overrides
     * this and returns true.
     */
    protected boolean basicBackKeyPressed(){
        return false;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the menu key, so it never reaches the default handling; other
        // keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * FLAG_KEEP_SCREEN_ON keeps the display awake only while this activity's window is visible.
     */
    public void setKeepScreen(boolean isKeep) {
        if (isKeep) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * 设置是否显示状态栏
     *
     * @param isDisplay
     */
    public void setStatusBarDisplay(boolean isDisplay) {
        if (isDisplay) {// 显示状态栏
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Clears only the FULLSCREEN bit by masking it out, then writes the attributes back so
            // the change takes effect.
            lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(lp);

            // Also drops LAYOUT_NO_LIMITS so the window is again laid out within the screen
            // bounds.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        } else {// 不显示状态栏
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);

            // Lets the window extend past the screen decor area, undoing the bound that the
            // display branch restores.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

    }

}

/*
 * Draws a chat bubble: a rounded rectangle with a small triangular pointer, on the right for the
 * user's own messages and on the left for others, with the message text laid out inside.
 * setMessage must run before the view is drawn. It builds the StaticLayout that onDraw translates
 * to and draws, sizes the layout params from the widest line and the text height, and may lower
 * triangleMarginTop so the pointer sits within short bubbles. getChatWidth limits the wrap width
 * to a fraction of the window width. Sizes are raw pixels, except the minimum size and the text
 * size, which are scaled for density.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.chat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zennotec.cloudconferencelibrary.CloudConference.utils.Utils;
import com.zennotec.cloudconferencelibrary.R;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup
public class ChatMessageView extends RelativeLayout {

    /**
     * Stroke paint for the black outline. mInnerPaint fills the white interior and paints over the
     * outline where the pointer meets the body.
     */
    private Paint mLinePaint = null;
    private Paint mInnerPaint = null;

    /**
     * Outline stroke width in pixels. Half of it is taken off the body's right edge in the
     * own-message branch, and it offsets the text origin.
     */
    private float lineWidth = 4;
    private int layoutPadding = 4;
    private int textPaddingTop = 25;
    private int textPaddingLeft = 25;
    private int textSize = 16;
    /**
     * Vertical position of the pointer's top corner. It is not final because
     * resetTriangleMarginTop can lower it. setMessage also adds it to the width.
     */
    private int triangleMarginTop = 30;
    /**
     * triangleHeight is how far the pointer sticks out sideways. triangleBaseLenght is the
     * pointer's length along the bubble edge.
     */
    private int triangleHeight = 10;
    private int triangleBaseLenght = 10;
    private int filletRadian = 15;
    /**
     * Used as the minimum height in dp and, with triangleHeight added, as the minimum width. It is
     * also the fallback width in getLineWidth, where it is not scaled.
     */
    private int messageMinWidth = 45;
    /**
     * onDraw requires this to have been set by setMessage first.
     */
    private StaticLayout staticLayout;
    private boolean isMine = false;

    public ChatMessageView(Context context) {
        super(context);
        init(context);
    }

    public ChatMessageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatMessageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ChatMessageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor ends here. The transparent background leaves only the drawn bubble
     * visible. Utils.dip2px converts the minimums from dp, so the minimum is 45 dp high and 55 dp
     * wide.
     */
    private void init(Context context) {
        mLinePaint = new Paint();
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(lineWidth);
        mLinePaint.setColor(Color.BLACK);
        mLinePaint.setAntiAlias(true);
        mInnerPaint = new Paint();
        mInnerPaint.setStyle(Paint.Style.FILL);
        mInnerPaint.setColor(Color.WHITE);
        mInnerPaint.setAntiAlias(true);
        setBackgroundResource(R.color.transparent);
        setMinimumHeight(Utils.dip2px(context, messageMinWidth));
        setMinimumWidth(Utils.dip2px(context, messageMinWidth + triangleHeight));
    }

    /**
     * getLayoutParams() is dereferenced, so the view must already have layout params, as ChatView
     * sets them before calling this.
     */
    public void setMessage(String message , boolean isMine) {
        this.isMine = isMine;
        // The 16 text size is multiplied by display density, so at a density of 2.0 the text is 32
        // px.
        float scale = getContext().getResources().getDisplayMetrics().density;
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(3); // 设置画笔宽度
        paint.setTextSize(textSize * scale);
        paint.setColor(Color.CYAN);
        paint.setColor(Color.BLACK);
        // Wraps at getChatWidth pixels with a spacing multiplier of 1.0 and no added spacing, so
        // long messages break into several lines.
        staticLayout = new StaticLayout(message, paint, this.getChatWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        // Width is the widest line plus fixed extras. For example, a 200 px line gives 200 + 30 +
        // 8 + 50 = 288 px. Because triangleMarginTop is only ever lowered, a later setMessage on
        // the same view adds the reduced value.
        getLayoutParams().width = (int) getLineWidth() + triangleMarginTop + (layoutPadding * 2) + (textPaddingLeft * 2);
        // Height is the text block plus padding on both sides. For example, 40 px of text gives 40
        // + 8 + 50 = 98 px.
        getLayoutParams().height = staticLayout.getHeight() + (layoutPadding * 2) + (textPaddingTop * 2);
        //保证聊天内容有足够的空间
        resetTriangleMarginTop();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Own message: the body is on the left and the pointer on the right edge. The outline is
        // stroked first, then the same shape is filled white on top.
        if (isMine) {
            //外边框绘制
            canvas.drawRoundRect(layoutPadding, layoutPadding,
                    getWidth() - layoutPadding - triangleHeight - lineWidth / 2,
                    getMeasuredHeight() - layoutPadding,
                    filletRadian, filletRadian, mLinePaint);
            //内部填充
            canvas.drawRoundRect(layoutPadding, layoutPadding,
                    getWidth() - layoutPadding - triangleHeight - lineWidth / 2,
                    getMeasuredHeight() - layoutPadding,
                    filletRadian, filletRadian, mInnerPaint);
            //外边框三角绘制
            Path mPath = new Path();
            // The pointer's base sits at x = width − padding − triangleHeight, and its tip is
            // triangleHeight further right, halfway down the base.
            mPath.moveTo(getWidth() - layoutPadding - triangleHeight, triangleMarginTop);
            mPath.lineTo(getWidth() - layoutPadding, triangleMarginTop + triangleBaseLenght / 2);
            mPath.lineTo(getWidth() - layoutPadding - triangleHeight, triangleMarginTop + triangleBaseLenght);
            mPath.close();
            canvas.drawPath(mPath, mLinePaint);
            //内部三角填充
            Path mInnerPath = new Path();
            mInnerPath.moveTo(getWidth() - layoutPadding - triangleHeight, triangleMarginTop);
            mInnerPath.lineTo(getWidth() - layoutPadding, triangleMarginTop + triangleBaseLenght / 2);
            mInnerPath.lineTo(getWidth() - layoutPadding - triangleHeight, triangleMarginTop + triangleBaseLenght);
            mInnerPath.close();
            canvas.drawPath(mInnerPath, mInnerPaint);
            // Draws a white line along the pointer's base, over the body outline there.
            canvas.drawLine(getWidth() - layoutPadding - triangleHeight, triangleMarginTop, getWidth() - layoutPadding - triangleHeight, triangleMarginTop + triangleBaseLenght, mInnerPaint);
            // Moves the origin to the text start. The layout's spacing multiplier (1.0) and
            // spacing add (0.0) are subtracted from y. For example, x = 25 + 4 + 4 = 33 and y = 4
            // + 4 + 25 − 1 − 0 = 32.
            canvas.translate(textPaddingLeft + layoutPadding + lineWidth, (int) lineWidth + layoutPadding + textPaddingTop - staticLayout.getSpacingMultiplier() - staticLayout.getSpacingAdd());
            staticLayout.draw(canvas);
        } else {
            // Other user's message: the body is shifted right by triangleHeight and the pointer
            // sits at the left edge. Here the outline rectangle and triangle are both stroked
            // before the fills.
            canvas.drawRoundRect(triangleHeight + layoutPadding, layoutPadding,
                    getWidth() - layoutPadding, getHeight() - layoutPadding, filletRadian, filletRadian, mLinePaint);
            //外边框三角绘制
            Path mPath = new Path();
            // Mirror of the own-message pointer: the base is at x = triangleHeight + padding and
            // the tip is at x = padding.
            mPath.moveTo(triangleHeight + layoutPadding, triangleMarginTop);
            mPath.lineTo(layoutPadding, +triangleMarginTop + triangleBaseLenght / 2);
            mPath.lineTo(triangleHeight + layoutPadding, triangleMarginTop + triangleBaseLenght);
            mPath.close();
            canvas.drawPath(mPath, mLinePaint);
            //内容填充
            canvas.drawRoundRect(triangleHeight + layoutPadding, layoutPadding,
                    getWidth() - layoutPadding, getHeight() - layoutPadding, filletRadian, filletRadian, mInnerPaint);
            //内部三角填充
            Path mInnerPath = new Path();
            mInnerPath.moveTo(triangleHeight + layoutPadding, triangleMarginTop);
            mInnerPath.lineTo(layoutPadding, +triangleMarginTop + triangleBaseLenght / 2);
            mInnerPath.lineTo(triangleHeight + layoutPadding, triangleMarginTop + triangleBaseLenght);
            mInnerPath.close();
            canvas.drawPath(mInnerPath, mInnerPaint);
            canvas.drawLine(triangleHeight + layoutPadding, triangleMarginTop, triangleHeight + layoutPadding, triangleMarginTop + triangleBaseLenght, mInnerPaint);
            // Text starts triangleHeight further right than in the own branch. For example, x = 10
            // + 25 + 4 + 4 = 43.
            canvas.translate(triangleHeight + textPaddingLeft + layoutPadding + lineWidth, (int) lineWidth + layoutPadding + textPaddingTop - staticLayout.getSpacingMultiplier() - staticLayout.getSpacingAdd());
            staticLayout.draw(canvas);
        }
        // The canvas is not restored before this call, so whatever the base class draws here is
        // offset by the text translation.
        super.onDraw(canvas);

    }

    private float getLineWidth() {
        float result = messageMinWidth;
        if (this.staticLayout == null) {
            return result;
        }
        int lineCount = this.staticLayout.getLineCount();
        if (lineCount <= 0) {
            return result;
        }
        result = this.staticLayout.getLineWidth(0);
        for (int i = 0; i < lineCount; i++) {
            if (result < this.staticLayout.getLineWidth(i)) {
                result = this.staticLayout.getLineWidth(i);
            }
        }
        return result;
    }

    /**
     * Wrap width for the text: five sevenths of the window width minus the fixed extras setMessage
     * adds back. For example, a 1080 px window gives 771 − 30 − 8 − 50 = 683 px, with integer
     * division.
     */
    public int getChatWidth() {
        return Utils.getWindowsWidth() * 5 / 7
                - triangleMarginTop
                - layoutPadding * 2
                - textPaddingLeft * 2;
    }

    /**
     * Lowers triangleMarginTop for short text so the pointer stays near the bubble's middle; it
     * never raises it. For example, a 30 px text block gives (30 + 4 + 25 − 10) / 2 = 24, which is
     * below 30, so the pointer starts at 24.
     */
    private void resetTriangleMarginTop() {
        if ((staticLayout.getHeight() + layoutPadding + textPaddingTop
                - triangleBaseLenght) / 2 < triangleMarginTop) {
            triangleMarginTop = (staticLayout.getHeight() + layoutPadding
                    + textPaddingTop - triangleBaseLenght) / 2;
        }
    }

}

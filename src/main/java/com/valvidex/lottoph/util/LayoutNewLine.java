/*
 * ViewGroup that places children left to right and starts a new line when the next child would
 * pass the usable width. onMeasure and onLayout make the same wrapping walk, one to size the group
 * and one to position children, so their wrap rules must stay in step. Spacing after each child
 * comes from the nested LayoutParams, which both passes cast to.
 */
package com.valvidex.lottoph.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class LayoutNewLine extends ViewGroup {

    /**
     * horizontalSpacing is added to the right of a child; verticalSpacing is added to its height
     * when working out its line's height. Both dimensions are wrap_content.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public final int horizontalSpacing;
        public final int verticalSpacing;

        public LayoutParams(int horizontalSpacing, int verticalSpacing) {
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.horizontalSpacing = horizontalSpacing;
            this.verticalSpacing = verticalSpacing;
        }
    }

    public LayoutNewLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An UNSPECIFIED width means no limit, so nothing wraps; otherwise the usable width
        // excludes the left and right padding.
        int width = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // Children may take up to the usable width, clamped to 0 when padding is larger than the
        // spec.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(width, 0),
                widthMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int x = 0, y = 0, lineHeight = 0, maxX = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            child.measure(childWidthSpec, childHeightSpec);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth();
            // A wrap happens only when the line already holds a child, so a child wider than the
            // line sits alone on its line instead of leaving an empty one.
            if (x > 0 && x + w > width) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            // maxX tracks right edges without trailing spacing, so the spacing after a line's last
            // child does not widen the group.
            maxX = Math.max(maxX, x + w);
            x += w + lp.horizontalSpacing;
            // Line height includes verticalSpacing, so it both separates lines and pads below the
            // last one: children 40 and 50 tall with spacing 1 give a line height of 51.
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.verticalSpacing);
        }
        // resolveSize fits the wanted size to the parent's spec, for example capping it under
        // AT_MOST.
        setMeasuredDimension(
                resolveSize(maxX + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // x starts at the left padding here, so testing x + w against the group width minus right
        // padding is the same as onMeasure's test of x + w against the content width: with width
        // 300 and padding 10 each side, both wrap once a child would end past 280 content pixels.
        int width = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > width) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + lp.horizontalSpacing;
            lineHeight = Math.max(lineHeight, h + lp.verticalSpacing);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children added without their own params get 1 pixel of spacing in each direction.
        return new LayoutParams(1, 1);
    }
}

/*
 * View that draws an opaque cover bitmap and erases it where a finger drags, telling an optional
 * listener how much has been uncovered. Touch events call wipe, which clears a round-capped stroke
 * on the cover canvas and marks the cells of a 20 by 20 grid whose centers lie within the brush
 * radius of that stroke; the marked fraction is what the listener receives. refresh restores the
 * cover and clears the grid, and onSizeChanged makes a new bitmap at the new size and then calls
 * refresh.
 */
package com.valvidex.lottoph.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ScratchCard extends View {
    private static final int COVER = Color.parseColor("#A8A8A8");
    /**
     * Cells per side of the coverage grid: 400 cells in all, so each newly marked cell adds 0.0025
     * to the reported fraction.
     */
    private static final int GRID = 20;

    public interface OnScratchListener {
        void onScratch(ScratchCard card, float visiblePercent);
    }

    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Each cell is marked once and wipedCount rises only on a new mark, so the reported fraction
     * stays between 0 and 1.
     */
    private final boolean[] wiped = new boolean[GRID * GRID];
    private final float radius;
    private Bitmap cover;
    private Canvas coverCanvas;
    private int wipedCount;
    private float lastX, lastY;
    private boolean enable = true;
    private OnScratchListener listener;

    public ScratchCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Brush radius is 18 dp in pixels; the stroke width below is twice that, so dragged lines
        // match the circles drawn for taps.
        radius = 18 * getResources().getDisplayMetrics().density;
        // CLEAR makes painted pixels transparent, showing whatever is drawn behind this view.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStrokeWidth(radius * 2);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setOnScratchListener(OnScratchListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        java.util.Arrays.fill(wiped, false);
        wipedCount = 0;
        if (cover != null) cover.eraseColor(COVER);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are skipped because createBitmap rejects non-positive dimensions.
        if (w <= 0 || h <= 0) return;
        cover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        coverCanvas = new Canvas(cover);
        // A resize throws away earlier scratching: the new bitmap is filled with the cover color
        // and the grid reset.
        refresh();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Until a size is known there is no bitmap, so the plain cover color is drawn.
        if (cover != null) canvas.drawBitmap(cover, 0, 0, null);
        else canvas.drawColor(COVER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled, hidden or unsized leaves the touch to other views.
        if (!enable || getVisibility() != VISIBLE || getWidth() <= 0 || getHeight() <= 0) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            // DOWN falls through to MOVE with the last point set to the touch point, so a tap
            // erases a circle at that spot.
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
            case MotionEvent.ACTION_MOVE:
                wipe(lastX, lastY, x, y);
                lastX = x;
                lastY = y;
                // Reported after every down and move event, not once per stroke.
                if (listener != null) listener.onScratch(this, (float) wipedCount / wiped.length);
                return true;
            default:
                return true;
        }
    }

    // Erases the stroke from the cover and marks the grid cells it uncovers.
    private void wipe(float x0, float y0, float x1, float y1) {
        if (coverCanvas != null) {
            if (x0 == x1 && y0 == y1) coverCanvas.drawCircle(x1, y1, radius, erasePaint);
            else coverCanvas.drawLine(x0, y0, x1, y1, erasePaint);
        }
        // Cell size in pixels; cell i sits at column i % GRID and row i / GRID.
        float cw = (float) getWidth() / GRID, ch = (float) getHeight() / GRID;
        float dx = x1 - x0, dy = y1 - y0, len2 = dx * dx + dy * dy;
        for (int i = 0; i < wiped.length; i++) {
            if (wiped[i]) continue;
            float cx = (i % GRID + 0.5f) * cw, cy = (i / GRID + 0.5f) * ch;
            // t projects the cell center onto the stroke, clamped to its ends, and a zero-length
            // stroke uses its start point. For the stroke (0,0) to (100,0) and center (50,10), t
            // is 0.5, the nearest point is (50,0) and the distance is 10.
            float t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((cx - x0) * dx + (cy - y0) * dy) / len2));
            float ex = x0 + t * dx - cx, ey = y0 + t * dy - cy;
            // Distances are compared squared to skip a square root; a cell counts once its center
            // is within the brush radius.
            if (ex * ex + ey * ey <= radius * radius) {
                wiped[i] = true;
                wipedCount++;
            }
        }
        invalidate();
    }
}

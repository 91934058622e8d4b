// Stand-in for the LuckyWheel library (not the real library): a wheel of slices that spins to a target slice.
package rubikstudio.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rubikstudio.library.model.LuckyItem;

public class LuckyWheelView extends View {
    private static final long SPIN_MILLIS = 4000;
    private List<LuckyItem> items = new ArrayList<>();
    private int round = 3, textSize = 30, textColor = 0xFFFFFFFF, backgroundColor;
    private Drawable centerImage, backgroundImage;
    private boolean touchEnabled = true, allowFirst = true;
    private float angle;
    private ValueAnimator spin;
    private LuckyRoundItemSelectedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;

    public interface LuckyRoundItemSelectedListener {
        void LuckyRoundItemSelected(int index);

        void LuckyRoundStartRunning();
    }

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                spinTo(new Random().nextInt(Math.max(items.size(), 1)));
                return true;
            }
        });
    }

    public void setData(List<LuckyItem> data) {
        items = data;
        invalidate();
    }

    public void setRound(int round) {
        this.round = round;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setLuckyWheelSecondaryTextSize(int px) {
        textSize = px;
        invalidate();
    }

    public void setLuckyWheelBackgrouldColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    public void setLuckyWheelTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setLuckyWheelCenterImage(Drawable image) {
        centerImage = image;
        invalidate();
    }

    public void setLuckyWheelBackgroundImage(Drawable image) {
        backgroundImage = image;
        invalidate();
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    public void startLuckyWheelWithTargetIndex(int index) {
        startLuckyWheelWithTargetIndex(index, true);
    }

    // allowFirst false: the wheel never stops on slice 0 (the app's jackpot), it takes slice 1 instead
    public void startLuckyWheelWithTargetIndex(int index, boolean allowFirst) {
        this.allowFirst = allowFirst;
        spinTo(index);
    }

    private void spinTo(int target) {
        if (spin != null && spin.isRunning() || items.isEmpty()) return;
        final int index = !allowFirst && target == 0 && items.size() > 1 ? 1 : target;
        if (listener != null) listener.LuckyRoundStartRunning();
        float from = angle % 360, to = 360f * Math.max(round, 1) + (360 - index * 360f / items.size()) % 360;
        spin = ValueAnimator.ofFloat(from, to).setDuration(SPIN_MILLIS);
        spin.setInterpolator(new DecelerateInterpolator());
        spin.addUpdateListener(a -> {
            angle = (float) a.getAnimatedValue();
            invalidate();
        });
        spin.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                angle %= 360;
                if (listener != null) listener.LuckyRoundItemSelected(index);
            }
        });
        spin.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchEnabled ? gestures.onTouchEvent(event) : super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, outer = Math.min(cx, cy), r = outer * 0.88f;
        if (backgroundImage != null) {
            backgroundImage.setBounds((int) (cx - outer), (int) (cy - outer), (int) (cx + outer), (int) (cy + outer));
            backgroundImage.draw(canvas);
        }
        paint.setColor(backgroundColor);
        canvas.drawCircle(cx, cy, r, paint);
        int n = items.size();
        RectF box = new RectF(cx - r, cy - r, cx + r, cy + r);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < n; i++) {
            LuckyItem item = items.get(i);
            float sweep = 360f / n;
            canvas.save();
            canvas.rotate(angle + i * sweep, cx, cy);
            paint.setColor(item.color);
            canvas.drawArc(box, -90 - sweep / 2, sweep, true, paint);
            if (item.drawable != null) {
                int s = (int) (r / 6);
                item.drawable.setBounds((int) cx - s, (int) (cy - r * 0.5f) - s, (int) cx + s, (int) (cy - r * 0.5f) + s);
                item.drawable.draw(canvas);
            }
            if (item.secondaryText != null) {
                paint.setColor(item.secTextColor != 0 ? item.secTextColor : textColor);
                canvas.drawText(item.secondaryText, cx, cy - r * 0.75f, paint);
            }
            canvas.restore();
        }
        if (centerImage != null) {
            int s = (int) (r / 4);
            centerImage.setBounds((int) cx - s, (int) cy - s, (int) cx + s, (int) cy + s);
            centerImage.draw(canvas);
        }
        Path pointer = new Path();
        pointer.moveTo(cx - r / 12, cy - outer);
        pointer.lineTo(cx + r / 12, cy - outer);
        pointer.lineTo(cx, cy - r + r / 8);
        pointer.close();
        paint.setColor(0xFFFFC107);
        canvas.drawPath(pointer, paint);
    }
}

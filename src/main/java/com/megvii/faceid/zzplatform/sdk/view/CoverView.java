package com.megvii.faceid.zzplatform.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.megvii.faceid.zzplatform.sdk.device.CameraHelper;

/**
 * The mask over the camera preview: a white cover with a clear face circle in the middle, the
 * tip text above the circle and the progress ring around it. The setters may be called from any
 * thread: they only keep the state and post a redraw.
 */
public class CoverView extends View {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private final RectF ring = new RectF();
    private final float density;
    /**
     * These fields are volatile because the setters run on any thread and onDraw runs on the UI
     * thread.
     */
    private volatile String tips = "";
    private volatile int mode;
    private volatile float progress;
    private volatile int ringColour = Color.TRANSPARENT;

    public CoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        maskPaint.setColor(Color.WHITE);
        // EVEN_ODD leaves the circle inside the rectangle unfilled, which makes the clear hole.
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        ringPaint.setStyle(Paint.Style.STROKE);
        // Sizes are in dp: a 6 dp stroke and 20 dp text.
        ringPaint.setStrokeWidth(6 * density);
        textPaint.setTextSize(20 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** The text shown above the circle. */
    public void setTips(String tips) {
        this.tips = tips;
        postInvalidate();
    }

    /** 0 draws the tips in black; 1 draws them in the ring's colour (the result state). */
    public void setMode(int mode) {
        this.mode = mode;
        postInvalidate();
    }

    /**
     * Fills the ring clockwise from the top over startAngle degrees in colour ("#AARRGGBB").
     * sweepAngle is not drawn: the screen passes -1.
     */
    public void drawProgress(float startAngle, String colour, float sweepAngle) {
        progress = startAngle;
        // parseColor throws IllegalArgumentException for a colour it cannot read, and by then
        // progress is already set.
        ringColour = Color.parseColor(colour);
        postInvalidate();
    }

    /** The y of the space just below the circle, where the action animation goes. */
    public float getImageY() {
        // For a 1080 x 1920 view, this is 960 + 378 + 16 dp.
        return getHeight() / 2f + radius() + 16 * density;
    }

    /**
     * The preview's size for this view's width: the camera's landscape frames stand upright
     * when cameraHelper turns them by 90 or 270 degrees. Centred, like the circle.
     */
    public ViewGroup.LayoutParams createLayoutParams(CameraHelper cameraHelper) {
        int width = getWidth();
        // Uses integer division; with a 4:3 preview and width 1080, this gives 1440 when the
        // frames are turned and 810 when not.
        int height = cameraHelper.cameraAngle % 180 != 0
                ? width * CameraHelper.PREVIEW_WIDTH / CameraHelper.PREVIEW_HEIGHT
                : width * CameraHelper.PREVIEW_HEIGHT / CameraHelper.PREVIEW_WIDTH;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        return params;
    }

    private float radius() {
        // The circle's diameter is 70% of the width, whatever the height.
        return getWidth() * 0.35f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = radius();
        maskPath.reset();
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        maskPath.addCircle(cx, cy, r, Path.Direction.CW);
        canvas.drawPath(maskPath, maskPaint);
        ring.set(cx - r, cy - r, cx + r, cy + r);
        ringPaint.setColor(ringColour);
        // -90 starts at the top, and a positive progress sweeps clockwise; 360 closes the ring.
        canvas.drawArc(ring, -90, progress, false, ringPaint);
        textPaint.setColor(mode == 1 ? ringColour : Color.BLACK);
        // The text baseline sits 24 dp above the top of the circle.
        canvas.drawText(tips, cx, cy - r - 24 * density, textPaint);
    }
}

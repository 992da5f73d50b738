/*
 * Draws an arc-shaped progress gauge with a minus sign at its lower left, a plus sign at its lower
 * right and a text label below it, and reports taps on the two signs to a listener. onMeasure
 * fixes the view to a square half the screen width and derives the arc size from that. onDraw then
 * paints the background arc, the filled arc, the signs and the label, in that order. The sign hit
 * rectangles are computed while drawing and read by onTouchEvent, so taps are matched against
 * positions from the last draw. A tap never changes progress itself; it only calls the listener,
 * and the owner must call setProgress to move the fill.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galsaza.app.WAApplication;

public class CircleSeekbar extends View {
    private Context context;
    //进度条开始角度
    int startProgressAngle = -210;
    // 进度条扫过的角度
    int sweepProgressAngle = 240;
    //进度条颜色
    int progressForColor;
    //进度条背景颜色
    int progressBackColor;
    // 进度画笔
    private Paint progressForPaint;
    // 进度背景画笔
    private Paint progressBackPaint;
    // 减号画笔
    private Paint minusPaint;
    //加号画笔
    private Paint plusPaint;
    //进度的标签画笔
    private Paint labelPaint;
    // 当前进度
    private int progress = 0;
    // 最大进度
    private int maxProgress = 100;
    // 组件宽高
    int width = 0;
    /**
     * onMeasure sets both to the same value, so the drawing area is always square.
     */
    int height = 0;
    /**
     * Used as the side length of the square that bounds both arcs, so the drawn circle's radius is
     * half of this value; onMeasure overwrites it on every measure pass.
     */
    float radiu = 400;
    // 减号颜色
    int minusColor;
    //加号颜色
    int plusColor;
    // 加减号触摸区域宽度
    final int mTouchWidth = 100;

    /**
     * These are reused on every draw rather than allocated there; each draw method recreates its
     * rect if it is null, and the minus, plus and label rects first appear during drawing.
     */
    RectF progressBackRectF;
    RectF progressForRectF;
    RectF minusRectF;
    RectF plusRectF;
    RectF lableRectF;

    //显示的label
    String strLabel;

    public CircleSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Chains to the two-argument constructor, which chains to the three-argument one, and each
     * level calls init. A view built here therefore runs init three times, so init must only
     * replace its own paints and rects.
     */
    public CircleSeekbar(Context context) {
        this(context, null);
        this.context = context;
        init();
    }

    public CircleSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        init();
    }

    /**
     * 设置画笔并初始化
     */
    private void init() {

        // 初始化画笔
        progressBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressBackPaint.setStyle(Paint.Style.STROKE);
        // STROKE style plus useCenter false in drawArc give an open 10-pixel band, not a pie
        // slice.
        progressBackPaint.setStrokeWidth(10);
        progressBackPaint.setColor(Color.LTGRAY);

        // 初始化画笔
        progressForPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressForPaint.setStyle(Paint.Style.STROKE);
        progressForPaint.setStrokeWidth(10);
        progressForPaint.setColor(Color.parseColor("#00b28e"));

        // 初始化画笔
        plusPaint = new Paint();
        plusPaint.setStyle(Paint.Style.FILL);
        plusPaint.setStrokeWidth(6);
        plusPaint.setColor(Color.LTGRAY);
        // Text size 100 matches the 100-pixel touch square, and centre alignment lets the sign be
        // placed by the square's middle x.
        plusPaint.setTextSize(100);
        plusPaint.setTextAlign(Paint.Align.CENTER);

        // 初始化画笔
        minusPaint = new Paint();
        minusPaint.setStyle(Paint.Style.FILL);
        minusPaint.setStrokeWidth(6);
        minusPaint.setColor(Color.LTGRAY);
        minusPaint.setTextSize(100);
        minusPaint.setTextAlign(Paint.Align.CENTER);

        // 初始化画笔
        labelPaint = new Paint();
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setStrokeWidth(6);
        labelPaint.setColor(Color.GRAY);
        labelPaint.setTextSize(45);
        labelPaint.setTextAlign(Paint.Align.CENTER);


        // 初始化矩形
        progressBackRectF = new RectF(0, 0, 0, 0);
        progressForRectF = new RectF(0, 0, 0, 0);

    }


    /**
     * 设置进度开始旋转角度
     *
     * @param startAngle 进度开始旋转角度
     */
    public void setStartAngle(int startAngle) {
        // Angles follow Canvas.drawArc: degrees clockwise from 3 o'clock. With the default -210
        // start and 240 sweep, the arc runs from the lower left (150°) over the top to the lower
        // right (30°). That leaves a 120° gap at the bottom, where the signs sit.
        this.startProgressAngle = startAngle;
        postInvalidate();
    }

    /**
     * 设置进度扫过的角度
     *
     * @param sweepAngle 进度扫过的角度
     */
    public void setSweepAngle(int sweepAngle) {
        this.sweepProgressAngle = sweepAngle;
        postInvalidate();
    }

    /**
     * 设置进度背景颜色
     *
     * @param color 进度背景颜色
     */
    public void setProgressBackColor(int color) {
        this.progressBackColor = color;
        progressBackPaint.setColor(progressBackColor);
        postInvalidate();
    }

    /**
     * 设置进图前方的颜色
     *
     * @param color 进图前方的颜色
     */
    public void setProgressForColor(int color) {
        this.progressForColor = color;
        progressForPaint.setColor(progressForColor);
        postInvalidate();
    }

    /**
     * 设置加号颜色
     *
     * @param color 加号颜色
     */
    public void setPlusColor(int color) {
        this.plusColor = color;
        plusPaint.setColor(plusColor);
        postInvalidate();
    }

    /**
     * 设置减号颜色
     *
     * @param color 减号颜色
     */
    public void setMinusColor(int color) {
        this.minusColor = color;
        minusPaint.setColor(minusColor);
        postInvalidate();
    }

    /**
     * 设置进度条半径
     *
     * @param radiu 进度条半径
     */
    public void setProgressRadiu(int radiu) {
        // onMeasure resets radiu to four fifths of the width on each measure pass, so a value set
        // here lasts only until the next layout.
        this.radiu = radiu;
        postInvalidate();
    }

    /**
     * 设置当前进度
     *
     * @param progress 需要设置的进度
     */
    public void setProgress(int progress) {
        // No range check happens here; currSweepRadius clamps values above maxProgress when
        // drawing, and a negative value draws no fill.
        this.progress = progress;
        postInvalidate();
    }

    /**
     * 获取当前进度
     *
     * @return 返回当前进度
     */
    public int getProgress() {
        return progress;
    }

    /**
     * 设置进度最大值
     *
     * @param maxProgress 最大进度值
     */
    public void setMaxProgress(int maxProgress) {
        // A zero or negative maximum makes currSweepRadius return 0, so nothing divides by zero.
        this.maxProgress = maxProgress;
        postInvalidate();
    }

    /**
     * 设置标签内容
     *
     * @param label 标签内容
     */
    public void setLabel(String label) {
        this.strLabel = label;
        postInvalidate();
    }

    /**
     * 测量绘制
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        height = this.getDefaultSize(this.getSuggestedMinimumHeight(), heightMeasureSpec);
        width = this.getDefaultSize(this.getSuggestedMinimumWidth(), widthMeasureSpec);

        // The parent's measure specs are ignored, and the view is always half the screen width
        // square. For example, screenWidth 1080 gives 540, and 540 * 4 / 5 in integer arithmetic
        // gives a 432-pixel arc box.
        int min = WAApplication.app.screenWidth / 2;
        setMeasuredDimension(min, min);
        width = min;
        height = min;
        radiu = width * 4 / 5;

    }

    /**
     * 绘制组件
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Order matters: the background arc goes under the fill, and drawPlusMinus and drawLable
        // read progressBackRectF, which drawProgressBackColor fills in first.
        canvas.save();

        // 绘制进度背景颜色
        drawProgressBackColor(canvas);

        // 绘制进度
        drawProgress(canvas);

        // 绘制加减号
        drawPlusMinus(canvas);
        //绘制label
        drawLable(canvas);

        canvas.restore();
    }

    /**
     * 绘制passband进度背景
     *
     * @param canvas canvas画布
     */
    private void drawProgressBackColor(Canvas canvas) {
        // The arc box is centred in the view. For example, width 540 and radiu 432 give left =
        // (540 - 432) >> 1 = 54 and right = 486. The int cast applies before the shift, so a
        // fractional difference is truncated.
        if (progressBackRectF == null) {
            progressBackRectF = new RectF();
        }
        // 左边坐标
        progressBackRectF.left = (int) (width - radiu) >> 1;
        // 上边坐标
        progressBackRectF.top = (int) (height - radiu) >> 1;
        // 右边坐标
        progressBackRectF.right = progressBackRectF.left + radiu;
        // 底边坐标
        progressBackRectF.bottom = progressBackRectF.top + radiu;
        // 在背景区域画圆弧
        canvas.drawArc(progressBackRectF, startProgressAngle, sweepProgressAngle, false, progressBackPaint);
    }


    /**
     * 绘制进度扫过的扇形角度
     */
    private int currSweepRadius() {

        // The fill angle comes from integer division. For example, progress 50 of 100 with a 240°
        // sweep gives 120, and progress 1 gives 240 / 100 = 2. A non-positive progress or maximum
        // gives 0.
        if (progress <= 0 || maxProgress <= 0) {
            return 0;
        }
        // The clamp is written back to the field, so after a draw getProgress reports maxProgress
        // instead of the larger value set earlier.
        if (progress >= maxProgress) {
            progress = maxProgress;
        }
        return (progress * sweepProgressAngle) / maxProgress;
    }

    /**
     * 绘制passband进度
     *
     * @param canvas canvas画布
     */
    private void drawProgress(Canvas canvas) {
        if (progressForRectF == null) {
            progressForRectF = new RectF();
        }
        // 左边坐标
        progressForRectF.left = (int) (width - radiu) >> 1;
        // 上边坐标
        progressForRectF.top = (int) (height - radiu) >> 1;
        // 右边坐标
        progressForRectF.right = progressForRectF.left + radiu;
        // 底边坐标
        progressForRectF.bottom = progressForRectF.top + radiu;
        // 在圆弧区域画圆弧
        int sweep = currSweepRadius();
        if (sweep == 0) {
            return;
        }
        canvas.drawArc(progressForRectF, startProgressAngle, sweep, false, progressForPaint);
    }

    /**
     * 绘制加号减号
     *
     * @param canvas canvas画布
     */
    private void drawPlusMinus(Canvas canvas) {
        if (minusRectF == null) {
            minusRectF = new RectF();
        }
        // The minus square is aligned with the arc box's left edge and the plus square with its
        // right edge. Each is 100 pixels square, with its top 150 pixels above the view bottom.
        // For example, height 540 and box 54..486 give minus x 54..154, plus x 386..486, and y
        // 390..490 for both.
        minusRectF.left = progressBackRectF.left;
        minusRectF.top = height - 150;
        minusRectF.right = minusRectF.left + mTouchWidth * 1.00f;
        minusRectF.bottom = minusRectF.top + mTouchWidth * 1.00f;
        if (plusRectF == null) {
            plusRectF = new RectF();
        }
        plusRectF.left = progressBackRectF.right - mTouchWidth * 1.0f;
        plusRectF.top = height - 150;
        plusRectF.right = plusRectF.left + mTouchWidth * 1.00f;
        plusRectF.bottom = plusRectF.top + mTouchWidth * 1.00f;
        // x + 50 is the square's centre under centre alignment, and y + 75 is the text baseline.
        canvas.drawText("-", minusRectF.left + 50, minusRectF.top + 75, minusPaint);
        canvas.drawText("+", plusRectF.left + 50, plusRectF.top + 75, plusPaint);
    }

    /**
     * 绘制标签
     *
     * @param canvas canvas画布
     */
    private void drawLable(Canvas canvas) {
        if (lableRectF == null) {
            lableRectF = new RectF();
        }
        // The label is centred on the arc's middle, with its baseline 30 pixels below the arc box;
        // for example, 486 + 30 = 516 inside a 540-pixel view.
        lableRectF.left = progressBackRectF.centerX();
        lableRectF.top = progressBackRectF.bottom + 30;
        canvas.drawText(strLabel, lableRectF.left, lableRectF.top, labelPaint);

    }

    /**
     * 分发触摸事件
     */

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 监听控件被触发的事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is acted on. Returning true for every action keeps the gesture, so the
        // rest of the same touch also arrives here.
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isInMinusRect(x, y)) {
                    // 判断点击区域属于减号区域
                    if (progress <= 0) {
                        return true;
                    }
                    if (listener != null) {
                        listener.onMinusClick();
                    }
                } else if (isInPlusRect(x, y)) {
                    // 判断点击区域属于加号区域
                    if (progress >= maxProgress) {
                        return true;
                    }
                    if (listener != null) {
                        listener.onPlusClick();
                    }
                }
                break;
        }
        return true;
    }

    /**
     * 判断点击区域属于减号区域
     *
     * @param x 坐标x
     * @param y 坐标y
     * @return 点击区域属于减号区域返回true，否则返回false
     */
    private boolean isInMinusRect(float x, float y) {
        // Edges are inclusive: a point exactly on a border counts as inside.
        if (x < minusRectF.left) {
            return false;
        }
        if (x > minusRectF.right) {
            return false;
        }
        if (y < minusRectF.top) {
            return false;
        }
        if (y > minusRectF.bottom) {
            return false;
        }
        return true;
    }

    /**
     * 判断点击区域属于加号区域
     *
     * @param x 坐标x
     * @param y 坐标y
     * @return 点击区域属于加号区域返回true，否则返回false
     */
    private boolean isInPlusRect(float x, float y) {
        if (x < plusRectF.left) {
            return false;
        }
        if (x > plusRectF.right) {
            return false;
        }
        if (y < plusRectF.top) {
            return false;
        }
        if (y > plusRectF.bottom) {
            return false;
        }
        return true;
    }

    /**
     * 自定义监听器
     */
    public interface CircleSeekbarListener {
        // 加号触发事件
        void onPlusClick();

        // 减号触发事件
        void onMinusClick();
    }

    /**
     * 定义监听器
     */
    CircleSeekbarListener listener;

    /**
     * Overloads View.setOnTouchListener with a different parameter type, so the standard touch
     * listener is untouched; this only sets who receives plus and minus taps, and null turns the
     * callbacks off.
     */
    public void setOnTouchListener(CircleSeekbarListener listener) {
        this.listener = listener;
    }

}

package com.lannelix.embeemeter.gauge;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Half-circle speedometer dial from 0 to maxSpeed: coloured ranges, ticks with labels, a needle
 * at the current speed and a text under the needle.
 */
public class EMSpeedometerGauge extends View {

	/**
	 * Gives the label drawn at a major tick.
	 */
	public interface LabelConverter {
		String getLabelFor(double progress, double maxProgress);
	}

	private static class ColoredRange {
		double from, to;
		int color;
	}

	private final List<ColoredRange> ranges = new ArrayList<>();
	private double maxSpeed = 100;
	private double speed = 0;
	private double majorTickStep = 20;
	private int minorTicks = 1;
	private String text = "";
	private LabelConverter labelConverter;
	private ValueAnimator animator;

	private final float density;
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public EMSpeedometerGauge(Context context) {
		this(context, null);
	}

	public EMSpeedometerGauge(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EMSpeedometerGauge(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		density = getResources().getDisplayMetrics().density;
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(12 * density);
		tickPaint.setStyle(Paint.Style.STROKE);
		tickPaint.setStrokeWidth(2 * density);
		needlePaint.setStrokeWidth(3 * density);
		needlePaint.setStrokeCap(Paint.Cap.ROUND);
		labelPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setTextSize(11 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(14 * density);
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	public String getText() {
		return text;
	}

	public void setMaxSpeed(double maxSpeed) {
		this.maxSpeed = maxSpeed;
		invalidate();
	}

	public double getMaxSpeed() {
		return maxSpeed;
	}

	public void setLabelConverter(LabelConverter labelConverter) {
		this.labelConverter = labelConverter;
		invalidate();
	}

	public void setMajorTickStep(double majorTickStep) {
		this.majorTickStep = majorTickStep;
		invalidate();
	}

	public void setMinorTicks(int minorTicks) {
		this.minorTicks = minorTicks;
		invalidate();
	}

	public void addColoredRange(double from, double to, int color) {
		ColoredRange range = new ColoredRange();
		range.from = from;
		range.to = to;
		range.color = color;
		ranges.add(range);
		invalidate();
	}

	/**
	 * @return the speed the needle shows now (changes while animating)
	 */
	public double getSpeed() {
		return speed;
	}

	/**
	 * Moves the needle to the speed (clamped to 0..maxSpeed) over durationMs, after delayMs.
	 */
	public void setSpeed(double speed, long durationMs, long delayMs) {
		double target = Math.max(0, Math.min(maxSpeed, speed));
		if (animator != null) animator.cancel();
		animator = ValueAnimator.ofFloat((float) this.speed, (float) target);
		animator.setDuration(durationMs);
		animator.setStartDelay(delayMs);
		animator.addUpdateListener(a -> {
			this.speed = (Float) a.getAnimatedValue();
			invalidate();
		});
		animator.start();
	}

	/** Canvas angle of a value: 180 (left) for 0 up to 360 (right) for maxSpeed. */
	private float angleOf(double value) {
		value = Math.max(0, Math.min(maxSpeed, value));
		return (float) (180 + 180 * value / maxSpeed);
	}

	/** Draws a line along the radius at the value's angle, from r1 to r2. */
	private void drawRadial(Canvas canvas, float cx, float cy, double value, float r1, float r2, Paint paint) {
		double rad = Math.toRadians(angleOf(value));
		float cos = (float) Math.cos(rad);
		float sin = (float) Math.sin(rad);
		canvas.drawLine(cx + r1 * cos, cy + r1 * sin, cx + r2 * cos, cy + r2 * sin, paint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (maxSpeed <= 0) return;
		float arcWidth = arcPaint.getStrokeWidth();
		float cx = getWidth() / 2f;
		float cy = getHeight() - textPaint.getTextSize() * 2;
		float r = Math.min(cx, cy) - arcWidth;
		if (r <= 0) return;
		float inner = r - arcWidth / 2;

		// coloured ranges
		oval.set(cx - r, cy - r, cx + r, cy + r);
		for (ColoredRange range : ranges) {
			arcPaint.setColor(range.color);
			float start = angleOf(range.from);
			canvas.drawArc(oval, start, angleOf(range.to) - start, false, arcPaint);
		}

		// ticks and labels
		if (majorTickStep > 0) {
			float majorLen = 10 * density;
			float labelR = inner - majorLen - labelPaint.getTextSize();
			float labelShift = (labelPaint.descent() + labelPaint.ascent()) / 2;
			for (double v = 0; v <= maxSpeed + 1e-9; v += majorTickStep) {
				drawRadial(canvas, cx, cy, v, inner - majorLen, r + arcWidth / 2, tickPaint);
				for (int i = 1; i <= minorTicks; i++) {
					double m = v + majorTickStep * i / (minorTicks + 1);
					if (m < maxSpeed) drawRadial(canvas, cx, cy, m, inner - majorLen / 2, inner, tickPaint);
				}
				if (labelConverter != null) {
					double rad = Math.toRadians(angleOf(v));
					canvas.drawText(labelConverter.getLabelFor(v, maxSpeed),
							cx + labelR * (float) Math.cos(rad), cy + labelR * (float) Math.sin(rad) - labelShift, labelPaint);
				}
			}
		}

		// needle, pivot and text
		drawRadial(canvas, cx, cy, speed, 0, inner - 4 * density, needlePaint);
		canvas.drawCircle(cx, cy, 5 * density, needlePaint);
		if (text != null) {
			canvas.drawText(text, cx, cy + textPaint.getTextSize() * 1.5f, textPaint);
		}
	}
}

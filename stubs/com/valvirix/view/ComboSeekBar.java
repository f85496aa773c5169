/*
 * Stand-in for the ComboSeekBar view (an outside seek-bar-with-labels library whose drawable the
 * project carries as SeekBarTickDrawable), which no registry serves here. Written from its callers,
 * Branches_Nearby and SeekBarTickDrawable, in the package they use.
 */
package com.valvirix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.AdapterView;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A seek bar that stops on a list of labelled ticks. The labels and dots are drawn by
 * SeekBarTickDrawable; when the user lets go, the thumb snaps to the nearest tick, that tick
 * becomes the selected one and the item-click listener gets its position. The first tick is
 * selected at the start. Attributes: ViewStyleables.Styleable.ComboSeekBar (color, textSize,
 * multiline).
 */
public class ComboSeekBar extends SeekBar {

	/** One labelled stop; x is its place on the track in pixels, set once the bar has a size. */
	public static class Tick {
		public final String text;
		public final int index;
		public float x;
		public boolean selected;

		public Tick(String text, int index) {
			this.text = text;
			this.index = index;
		}
	}

	private static final int STEPS_PER_TICK = 100;

	private final List<Tick> ticks = new ArrayList<Tick>();
	private final int color;
	private final int textSize;
	private final boolean multiline;
	private AdapterView.OnItemClickListener onItemClickListener;
	private int selectedIndex = 0;

	public ComboSeekBar(Context context) {
		this(context, null);
	}

	public ComboSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, ViewStyleables.Styleable.ComboSeekBar);
		color = a.getColor(ViewStyleables.Styleable.ComboSeekBar_color, 0xff0276db);
		textSize = a.getDimensionPixelSize(ViewStyleables.Styleable.ComboSeekBar_textSize,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
						context.getResources().getDisplayMetrics()));
		multiline = a.getBoolean(ViewStyleables.Styleable.ComboSeekBar_multiline, false);
		a.recycle();
		super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (ticks.isEmpty())
					return;
				int nearest = Math.round(getProgress() / (float) STEPS_PER_TICK);
				select(Math.max(0, Math.min(ticks.size() - 1, nearest)));
				if (onItemClickListener != null)
					onItemClickListener.onItemClick(null, ComboSeekBar.this, selectedIndex, selectedIndex);
			}
		});
	}

	/** One tick per label, in order; the first is selected. */
	public void setAdapter(List<String> labels) {
		ticks.clear();
		for (int i = 0; i < labels.size(); i++)
			ticks.add(new Tick(labels.get(i), i));
		setMax(Math.max(0, ticks.size() - 1) * STEPS_PER_TICK);
		Drawable thumb = getThumb();
		float offset = thumb == null ? 0 : thumb.getIntrinsicHeight() / 2f;
		setProgressDrawable(new SeekBarTickDrawable(getProgressDrawable(), this, offset, ticks, color,
				textSize, multiline));
		select(0);
		placeTicks();
		requestLayout();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	private void select(int index) {
		selectedIndex = index;
		for (Tick tick : ticks)
			tick.selected = tick.index == index;
		setProgress(index * STEPS_PER_TICK);
		invalidate();
	}

	/** Spreads the ticks evenly from the start to the end of the track. */
	private void placeTicks() {
		int track = getWidth() - getPaddingLeft() - getPaddingRight();
		for (Tick tick : ticks)
			tick.x = ticks.size() < 2 ? 0 : track * tick.index / (float) (ticks.size() - 1);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		placeTicks();
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Drawable track = getProgressDrawable();
		if (track instanceof SeekBarTickDrawable) {
			Drawable thumb = getThumb();
			int height = Math.max(track.getIntrinsicHeight(), thumb == null ? 0 : thumb.getIntrinsicHeight())
					+ getPaddingTop() + getPaddingBottom();
			setMeasuredDimension(getMeasuredWidth(), resolveSize(height, heightMeasureSpec));
		}
	}
}

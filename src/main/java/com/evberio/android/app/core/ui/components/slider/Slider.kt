/*
 * A single-thumb slider built on RangeSlider that works only with the minimum value, drawing one
 * pin, one thumb label and a foreground line that follows the thumb. The thumb's pixel centre,
 * minThumbPosition, is the shared state: touch handling moves it and converts it to a normalized
 * value, while onDraw rederives it from the normalized value on first layout, during animations,
 * or when it holds the -1 sentinel. A drag starts only after a down event on the thumb plus
 * movement beyond the touch slop, and listeners hear of changes on release, after animations, and
 * during drags when notifyViewWhileDragging is set.
 */
package com.evberio.android.app.core.ui.components.slider

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import app.imageformat.AppUtils2
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class Slider(context: Context, attrs: AttributeSet) : RangeSlider(context, attrs) {

    /**
     * Set on ACTION_DOWN when the touch lands on the thumb; handleDrag cancels the press when it
     * is false.
     */
    private var thumbPressed = false
    /**
     * Previous x during a drag; 0 means there is no previous sample, so the next move contributes
     * no delta. Reset on ACTION_UP.
     */
    private var lastX = 0f
    init {
        readAttributes(context, attrs)
        // Insets the thinner line inside the background bar on each side; e.g. a 40 px bar with a
        // 24 px line gives 8 px.
        linePadding = (heightInPx - lineHeightInPx) / 2
        rect = RectF()
        rectBackground = RectF()

        offset = AppUtils2.dpToPx(context, TEXT_LATERAL_PADDING_IN_DP)
        isFocusable = true
        isFocusableInTouchMode = true
        scaledTouchSlop = ViewConfiguration.get(context).scaledTouchSlop

        mBackground = createRoundDrawable(rangeBarBackgroundColor, heightInPx)
        mForeground = createRoundDrawable(rangeBarColor, lineHeightInPx)

        initPins()
        initPaint(defaultPaint, Paint.Align.LEFT)
        initPaint(paintRightText, Paint.Align.RIGHT)
    }

    /**
     * Maps 0..1 onto the span that keeps the whole thumb inside the padded background: with left
     * 0, width 300, padding 8 and thumb width 60, the start is 38 and the span 224, so 0.5 maps to
     * 150.
     */
    private fun normalizedToPixel(normalized: Double): Double {
        val startPos: Double = (rectBackground!!.left + linePadding + maxThumbWidth / 2).toDouble()
        return startPos + normalized * (rectBackground!!.width() - maxThumbWidth - linePadding * 2)
    }

    private fun startDragging() {
        dragging = true
    }

    private fun stopDragging() {
        dragging = false
    }

    private fun animatePressedPin() {
        if (thumbPressed) {
            leftPin.press()
            animatePin(leftPin, 0f, pinRadiusInPx.toFloat())
        }
    }

    /**
     * Moves the thumb by the x delta since the previous event rather than to the absolute touch
     * position, clamping its centre to the same bounds normalizedToPixel uses for 0 and 1, then
     * stores the matching normalized min value.
     */
    private fun handleDrag(event: MotionEvent) {
        val xNew = event.x
        val moveX = if (lastX == 0f) 0f else xNew - lastX
        lastX = xNew
        if (thumbPressed) {
            if (minThumbPosition + moveX <= rectBackground!!.left + maxThumbWidth / 2 + linePadding) {
                minThumbPosition = (rectBackground!!.left + maxThumbWidth / 2 + linePadding).toDouble()
            } else if (minThumbPosition + moveX >= rectBackground!!.right - linePadding - maxThumbWidth / 2) {
                minThumbPosition = (rectBackground!!.right - linePadding - maxThumbWidth / 2).toDouble()
            } else {
                minThumbPosition += moveX
            }
            setNormalizedSelectedMinValue(pixelToNormalized(minThumbPosition))
            if (notifyViewWhileDragging && listener != null) {
                listener!!.onRangeSeekBarValuesChanged(this, selectedMinValueAsFloat, selectedMaxValueAsFloat)
            }
        } else {
            // A move without a pressed thumb drops drag and pin state without animation.
            cancelPress()
        }
    }

    /**
     * Each frame sets the selected min value; while animating is true onDraw rederives the thumb
     * pixel position from it, and the listener gets the final value on end or cancel.
     */
    private fun animateMinValue(minValue: Float, newMinValue: Float) {
        val set = AnimatorSet()
        val animation = ValueAnimator.ofFloat(minValue, newMinValue)
        animation.addUpdateListener { animation -> applyAnimatedValue(this, animation) }
        set.play(animation)
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                animating = true
            }

            override fun onAnimationEnd(animation: Animator) {
                animating = false
                listener?.onRangeSeekBarValuesChanged(this@Slider, selectedMinValueAsFloat, selectedMaxValueAsFloat)
            }

            override fun onAnimationCancel(animation: Animator) {
                animating = false
                listener?.onRangeSeekBarValuesChanged(this@Slider, selectedMinValueAsFloat, selectedMaxValueAsFloat)
            }

            override fun onAnimationRepeat(animation: Animator) {}
        })
        set.start()
    }

    private fun applyAnimatedValue(slider: Slider, animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        slider.setSelectedMinValue(value.toDouble())
    }

    /**
     * The label is hidden only while the pressed thumb is being dragged; at either edge it is
     * centred on the foreground rect, otherwise on the thumb centre.
     */
    private fun drawThumbText(canvas: Canvas, string: String, yText: Float) {
        if (!isDragging() || !thumbPressed) {
            textPosition = when {
                isThumbAtRightEdge() ->
                    rect!!.right - mForeground!!.bounds.width() / 2 - defaultPaint.measureText(string) / 2
                isThumbAtLeftEdge() ->
                    rect!!.left + (mForeground!!.bounds.width() - defaultPaint.measureText(string)) / 2
                else ->
                    minThumbPosition.toFloat() - defaultPaint.measureText(string) / 2
            }
            canvas.drawText(string, textPosition, yText, defaultPaint)
        }
    }

    /**
     * True when the two x positions lie within half the thumb width of each other, so swapping the
     * arguments gives the same result.
     */
    private fun isTouchOnThumb(xThumb: Float, xTouch: Double): Boolean {
        return xThumb <= xTouch + maxThumbWidth / 2 && xThumb >= xTouch - maxThumbWidth / 2
    }

    private fun disallowParentIntercept() {
        parent?.requestDisallowInterceptTouchEvent(true)
    }

    /**
     * Also true in the off state, which pins the foreground to the background's left edge in
     * updateDrawableBounds.
     */
    private fun isThumbAtLeftEdge(): Boolean {
        return (maxThumbWidth / 2 > minThumbPosition || isOffState()) && rectBackground != null
    }

    private fun isThumbAtRightEdge(): Boolean {
        return rectBackground != null && maxThumbWidth / 2 + minThumbPosition > rectBackground!!.right
    }

    /**
     * Must run after updateBackgroundBounds, because the thumb position and the line's vertical
     * extent are derived from rectBackground and linePadding.
     */
    private fun setupLayout(thumbText: String) {
        maxThumbWidth = measureThumbWidth(thumbText)
        leftPin.setTextPadding(left, right)

        minThumbPosition = normalizedToPixel(selectedMinValueNormalized)

        rect!!.top = rectBackground!!.top + linePadding
        rect!!.bottom = rect!!.top + lineHeightInPx
    }

    /**
     * Only acts on a pressed pin, shrinking its radius to 0 either through an animation or at
     * once.
     */
    private fun releaseLeftPin(animate: Boolean) {
        if (leftPin.isPressed) {
            if (animate) {
                animatePin(leftPin, pinRadiusInPx.toFloat(), 0f)
            } else {
                leftPin.updateValue(0f, 0f)
            }
        }
    }

    private fun setSelectedMaxValue(value: Double) {
        // A zero-width value range would make normalization divide by zero, so the max is pinned
        // to 1.
        if (0f == absMaxValue - absMinValue) {
            setNormalizedSelectedMaxValue(1.0)
        } else {
            setNormalizedSelectedMaxValue(valueToNormalized(value))
        }
    }

    override fun initPins(offset: Float) {
        leftPin.configure(pinRadiusInPx.toFloat(), offset, (this.offset / 2).toFloat(), pinColor, pinTextColor, -1f, -1f, true, true)
    }

    /**
     * Inverse of normalizedToPixel, clamped to 0..1; returns 0 when the background is no wider
     * than the padding plus the thumb, where the span would be zero or negative.
     */
    override fun pixelToNormalized(pixelValue: Double): Double {
        val widthTotal: Float = rectBackground!!.width()
        if (widthTotal <= linePadding * 2 + maxThumbWidth) {
            return 0.0
        }
        return min(
            1.0,
            max(0.0, (pixelValue - rectBackground!!.left - linePadding - maxThumbWidth / 2) / (widthTotal - maxThumbWidth - linePadding * 2))
        )
    }

    /**
     * The foreground spans one thumb width centred on minThumbPosition but snaps to the background
     * edge when the thumb would overhang it; handle and thumb drawables start at the same left
     * edge with width thumbWidthInPx.
     */
    override fun updateDrawableBounds() {
        // left normal positioning
        rect!!.left = if (isThumbAtLeftEdge()) rectBackground!!.left else minThumbPosition.toFloat() - maxThumbWidth / 2
        // right normal positioning
        rect!!.right = if (isThumbAtRightEdge()) rectBackground!!.right else minThumbPosition.toFloat() + maxThumbWidth / 2
        mForeground!!.setBounds(rect!!.left.toInt(), rect!!.top.toInt(), rect!!.right.toInt(), rect!!.bottom.toInt())

        leftHandle!!.setBounds(rect!!.left.toInt(), rect!!.top.toInt(), (rect!!.left + thumbWidthInPx).toInt(), rect!!.bottom.toInt())
        leftThumb!!.setBounds(rect!!.left.toInt(), rect!!.top.toInt(), (rect!!.left + thumbWidthInPx).toInt(), rect!!.bottom.toInt())
    }

    /**
     * Converted back through the unit transformer when one is set, otherwise the raw slider value.
     */
    override val selectedMaxValueAsFloat: Float get() = unitTransformer?.let {
        val value = normalizedToValue(selectedMaxValueNormalized).toFloat()
        it.fromSliderValue(value)
    } ?: normalizedToValue(selectedMaxValueNormalized).toFloat()

    override fun drawDescription(canvas: Canvas, text: String, yText: Float) {
        if (!isDragging()) {
            textPosition = (rectBackground!!.left + rectBackground!!.right) / 2
            canvas.drawText(text, textPosition, yText, paintCenterText)
        }
    }

    /**
     * Resets all press and drag state without animating the pin, then redraws.
     */
    fun cancelPress() {
        stopDragging()
        releaseLeftPin(false)
        isPressed = false
        thumbPressed = false
        invalidate()
    }

    override fun drawOffState(canvas: Canvas, yText: Float, minText: String) {
        drawDescription(canvas, descriptionTxt, yText)
        drawPin(canvas, leftPin, rect!!.left + thumbHalfWidth, rectBackground!!.top, offTxt.uppercase(Locale.getDefault()))
        leftHandle!!.draw(canvas)
    }

    /**
     * minValue is in display units and is converted to slider units when a unit transformer is
     * set; with animate, the value glides from the current selection instead of jumping.
     */
    fun setMinValueAnimated(minValue: Float, animate: Boolean) {
        cancelPress()
        var selectedValue: Float = minValue
        if (hasUnitTransformer()) {
            selectedValue = unitTransformer!!.toSliderValue(minValue)
        }
        if (animate) {
            val newMinValue: Number? = selectedMinValueAsFloat
            if (newMinValue != null) {
                animateMinValue(newMinValue.toFloat(), selectedValue)
            } else {
                animateMinValue(absMinValue.toFloat(), selectedValue)
            }
        } else {
            minThumbPosition = -1.0 // makes onDraw recompute the layout
            setSelectedMinValue(selectedValue.toDouble())
        }
    }

    /**
     * Each frame formats the min value, lays out again when needed, re-measures the thumb when its
     * text changed, then draws the background and either the thumb, line, pin and label or the
     * off-state content.
     */
    @Synchronized
    override fun onDraw(canvas: Canvas) {
        val minText: String = formatValue(selectedMinValue)

        val leftLabel: String = appendUnit(minText)

        if (mBackground == null || minThumbPosition == -1.0) {
            updateBackgroundBounds()
            setupLayout(leftLabel) // this updates the min thumb position after measuring the label widths
        }

        updateOffState(minText)

        // Update the length if the min value changed once change in state was handled with updateOffState method
        if (isTextChanged(minText)) {
            if (isDragging() || isOffState()) {
                measureThumbWidth(offTxt)
            } else {
                currentThumbTextLength = leftLabel.length
                measureThumbWidth(leftLabel)
            }
        }

        // During an animation only the normalized value changes, so the pixel position has to be
        // rederived every frame.
        if (animating) {
            minThumbPosition = normalizedToPixel(selectedMinValueNormalized)
        }

        // draw the inactive background
        mBackground!!.draw(canvas)

        // update left and right edges of drawables, keep min thumb in place
        updateDrawableBounds()

        // compensate for font height
        updateTextHeightFactor()
        // Vertical centre of the line, shifted by the font compensation so the text appears
        // centred.
        val yText = rect!!.top + rect!!.height() / 2 + textHeightFactor

        if (!isOffState()) {
            // draw the background around the leftThumb
            leftThumb!!.draw(canvas)
            // draw the foreground (line)
            mForeground!!.draw(canvas)

            drawPin(canvas, leftPin, minThumbPosition.toFloat() - maxThumbWidth / 8, rectBackground!!.top, minText)

            drawThumbText(canvas, leftLabel, yText)
        } else {
            drawOffState(canvas, yText, minText)
        }
    }

    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Falls back to 200 px when the width is unconstrained; otherwise takes the spec size,
        // including the full AT_MOST size.
        var width = 200
        if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            width = View.MeasureSpec.getSize(widthMeasureSpec)
        }
        var height = heightInPx
        if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            // An EXACTLY spec sets the height, and an AT_MOST spec only caps heightInPx.
            height = View.resolveSize(height, heightMeasureSpec)
        }
        setMeasuredDimension(width, height)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (!isEnabled) {
            return false
        }
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                downMotionX = ev.x
                // Touches off the thumb go to RangeSlider's own handling; a thumb touch enlarges
                // the pin and stops parents such as scroll containers from taking over the
                // gesture.
                thumbPressed = isTouchOnThumb(downMotionX, minThumbPosition)
                if (!thumbPressed) {
                    return super.onTouchEvent(ev)
                }
                animatePressedPin()
                isPressed = true
                disallowParentIntercept()
            }
            MotionEvent.ACTION_MOVE -> {
                if (thumbPressed) {
                    if (isDragging()) {
                        handleDrag(ev)
                    } else if (abs(ev.x - downMotionX) > scaledTouchSlop) {
                        invalidate()
                        startDragging()
                        handleDrag(ev)
                        disallowParentIntercept()
                    }
                }
            }
            // Applies the last movement, animates the pin away, clears lastX for the next gesture
            // and notifies the listener even when no drag happened.
            MotionEvent.ACTION_UP -> {
                if (isDragging()) {
                    handleDrag(ev)
                }
                stopDragging()
                releaseLeftPin(true)
                isPressed = false
                lastX = 0f
                invalidate()
                listener?.onRangeSeekBarValuesChanged(this, selectedMinValueAsFloat, selectedMaxValueAsFloat)
            }
            // Clears drag and press state like ACTION_UP but does not notify the listener.
            MotionEvent.ACTION_CANCEL -> {
                stopDragging()
                releaseLeftPin(true)
                isPressed = false
                invalidate()
            }
            else -> return false
        }
        return true
    }

    companion object {
        const val DEFAULT_PADDING = 8
    }

}

/*
 * Draws a value pin, a tinted drawable with text, beside and above a slider thumb. configure must
 * run first: it sets the value scale, the text paint and the drawable. The host then feeds
 * position and text through setX, setPinViewYPosition, setXValue, press and updateValue. Each draw
 * rebuilds the pin rectangle from those fields. The width and height of that rectangle grow with
 * the current value. setX and getX are overridden to store the x coordinate in a field instead of
 * moving the view itself.
 */
package com.evberio.android.app.core.ui.components.slider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat

import com.evberio.android.app.R

import androidx.appcompat.content.res.AppCompatResources

import kotlin.math.min

/**
 * The view needs an AttributeSet, so it can only be built from a layout.
 */
class SliderPinView(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {
    private var drawableTint = 0
    private var maxValue: Double = 0.0
    private var currentValue = 0.0
    private var pinWidthInPx = 0.0
    /**
     * Set in configure as pin width divided by max value, so the width scales linearly with the
     * value: width 60 and max 100 give 0.6, and a value of 50 then gives a 30 px pin.
     */
    private var pixelsPerUnit = 0.0
    private var xValue: String? = null
    private var showPin = false
    private var horizontalPadding = 0
    private var verticalPadding = 0
    private var pinOnRight = false
    private var pressed = false
    private var pinActive = false
    private var pinViewY = 0f
    private var xPosition = 0f
    private lateinit var textPaint: Paint
    private var pinDrawable: Drawable? = null
    private val DEFAULT_MIN_TEXT_SIZE = 6f
    private val DEFAULT_MAX_TEXT_SIZE = 16f
    private val pinSpacing = 3
    private val textSize = 15
    private val shortTextLength = 7
    /**
     * Gap in pixels between the pin's bottom edge and the reference y; updateValue overwrites it
     * on each update.
     */
    private var pinOffset = 5f
    private var minTextSize = DEFAULT_MIN_TEXT_SIZE
    private var maxTextSize = DEFAULT_MAX_TEXT_SIZE
    private val density = resources.displayMetrics.density
    private val pinBounds = Rect()
    private val textBounds = Rect()

    /**
     * Measures the text at minTextSize and picks a size in the same units as the min and max, then
     * multiplies by density. For text of 7 or fewer characters the size is
     * maxWidth*8/textWidth/density; for example, with maxWidth 40, textWidth 40 and density 2 this
     * gives 4, which is raised to 6 and becomes 12 px. Longer text uses the midpoint, 11 by
     * default.
     */
    private fun fitTextSize(textPaint: Paint, text: String, maxWidth: Float) {
        textPaint.textSize = minTextSize
        val textWidth = textPaint.measureText(text)
        var desiredTextSize = (maxTextSize + minTextSize) / 2
        if (text.length <= shortTextLength) {
            desiredTextSize = maxWidth * 8 / textWidth / density
        }
        desiredTextSize =
            if (desiredTextSize < minTextSize) {
                minTextSize
            } else if (desiredTextSize > maxTextSize) {
                maxTextSize
            } else {
                desiredTextSize
            }
        textPaint.textSize = desiredTextSize * density
    }

    private fun drawPinDrawable(textValue: String, canvas: Canvas) {
        // The limit here is strict (< 7), while fitTextSize uses <= 7, so a 7-character text is
        // sized as short but drawn with no background.
        if (textValue.length < shortTextLength) {
            pinDrawable!!.bounds = pinBounds
            pinDrawable!!.setColorFilter(drawableTint, PorterDuff.Mode.SRC_IN)
            pinDrawable!!.draw(canvas)
        }
    }

    private fun drawPinText(textValue: String, canvas: Canvas) {
        // Text is drawn only once the value passes half of maxValue, which keeps it out of pins
        // too small to hold it.
        if (currentValue > maxValue / 2) {
            fitTextSize(textPaint, textValue, pinBounds.width() - pinOffset)
            textPaint.getTextBounds(textValue, 0, textValue.length, textBounds)
            textPaint.textAlign = Paint.Align.CENTER
            val x = pinBounds.left + (pinWidthInPx / 2).toFloat()
            // The baseline sits currentValue above the bottom edge, half the pin's height, plus
            // half the text height, so the text is centred vertically.
            val y = pinBounds.bottom.toFloat() - currentValue.toFloat() + textBounds.height() / 2
            canvas.drawText(textValue, x, y, textPaint)
        }
    }

    private fun setTextSizeRange(minTextSize: Float, maxTextSize: Float) {
        // A value of -1 keeps the current size, so a caller can override just one end of the
        // range.
        if (minTextSize != -1f) {
            this.minTextSize = minTextSize
        }
        if (maxTextSize != -1f) {
            this.maxTextSize = maxTextSize
        }
    }

    private fun initTextPaint(colorTint: Int, displayMetrics: DisplayMetrics) {
        // This 15sp size is only a starting size; fitTextSize replaces it on every draw that shows
        // text.
        val fontSizePx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            textSize.toFloat(),
            displayMetrics
        ).toInt()
        val textPaint = Paint()
        textPaint.textSize = fontSizePx.toFloat()
        this.textPaint = textPaint
        this.textPaint.color = colorTint
        this.textPaint.isAntiAlias = true
        // Take the typeface from a text view styled with the pin's text appearance
        val textPaintTemp: TextView = AppCompatTextView(context)
        TextViewCompat.setTextAppearance(textPaintTemp, R.style.SmallerTextView)
        this.textPaint.typeface = textPaintTemp.typeface
    }

    fun configure(maxValue: Float, maxWidth: Float, verticalPadding: Float, drawableTint: Int, textColor: Int, minTextSize: Float, maxTextSize: Float, showPin: Boolean, pinOnRight: Boolean) {
        this.drawableTint = drawableTint
        this.maxValue = maxValue.toDouble()
        // The value starts at max, so pixelsPerUnit equals pin width divided by max.
        currentValue = this.maxValue
        pinWidthInPx = maxWidth.toDouble()
        this.showPin = showPin
        setTextSizeRange(minTextSize, maxTextSize)
        val displayMetrics = resources.displayMetrics
        pinOffset = verticalPadding
        initTextPaint(textColor, displayMetrics)
        pinDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_number_pin)
        this.pinOnRight = pinOnRight
        pixelsPerUnit = pinWidthInPx / currentValue
    }

    override fun draw(canvas: Canvas) {
        // Nothing is drawn for a zero value. When showPin is true, the pin also waits for press()
        // to set pinActive.
        if (currentValue > 0.0 && (pinActive || !showPin)) {
            elevation = 30F
            translationZ = 30F
            // The pin centre is shifted 24 px to the chosen side of the stored x.
            val xPos = if (pinOnRight)
                (xPosition.toInt() + 24).toDouble()
            else
                (xPosition.toInt() - 24).toDouble()
            // Clamps y to 0 or above the view's top edge.
            val yPos = min(pinViewY.toDouble(), 0.0)
            // Kotlin's index-set operator calls Rect.set(left, top, right, bottom), so the pin is
            // 2*currentValue tall. With yPos 0, value 20 and offset 5, the top is -45 and the
            // bottom is -5.
            pinBounds[(xPos - pinWidthInPx / 2).toInt(), (yPos - currentValue * 2 - pinOffset).toInt(), (xPos + pinWidthInPx / 2).toInt()] = (yPos - pinOffset).toInt()
            // setXValue must have been called before any draw that passes the check above.
            val textValue = xValue!!
            drawPinDrawable(textValue, canvas)
            drawPinText(textValue, canvas)
        }
        super.draw(canvas)
    }

    fun press() {
        pressed = true
        pinActive = true
    }

    fun release() {
        pressed = false
    }

    fun setTextPadding(sidePadding: Int, verticalPadding: Int) {
        horizontalPadding = sidePadding
        this.verticalPadding = verticalPadding
    }

    fun getPinWidthInPx(): Double {
        return pinWidthInPx
    }

    override fun getX(): Float {
        return xPosition
    }

    /**
     * The value and pinSize are cut to whole numbers for height and offset, but the width uses the
     * unrounded value.
     */
    fun updateValue(value: Float, pinSize: Float) {
        pinOffset = pinSize.toInt().toFloat()
        currentValue = value.toInt().toDouble()
        pinWidthInPx = value * pixelsPerUnit
        invalidate()
    }

    override fun isPressed(): Boolean {
        return pressed
    }

    fun setPinViewYPosition(pinViewY: Float) {
        this.pinViewY = pinViewY
    }

    override fun setX(x: Float) {
        xPosition = x
    }

    fun setXValue(xValue: String) {
        this.xValue = xValue
    }
}

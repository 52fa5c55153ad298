/*
 * Formats a PriceDom amount, or its share per unit, as a locale-aware number with exactly two
 * decimals, first rounding up to the next cent.
 */
@file:JvmName("PriceDomKt")

package com.evberio.android.app.billing.data.billing.model

import app.imageformat.AppUtils2
import java.text.NumberFormat
import kotlin.math.ceil

            private fun ceilToCents(x: Float) = (ceil(x.toDouble() * 100) / 100).toFloat()
/**
 * Divides the cent value as a Double, e.g. 10.0 over 3 gives 333.33 cents, which is ceiled to 334,
 * giving 3.34.
 */
private fun PriceDom.ceilPerUnitCents(unitsPerPrice: Int) = (ceil((amount * 100).toDouble() / unitsPerPrice) / 100).toFloat()
fun PriceDom.formatPricePerUnit(unitsPerPrice: Int): String = NumberFormat.getInstance(AppUtils2.getSupportedLocale()).apply {
    maximumFractionDigits = 2
    minimumFractionDigits = 2
}.format(ceilPerUnitCents(unitsPerPrice))
fun PriceDom.formatPrice(): String = NumberFormat.getInstance(AppUtils2.getSupportedLocale()).apply {
    maximumFractionDigits = 2
    minimumFractionDigits = 2
}.format(ceilToCents(amount))

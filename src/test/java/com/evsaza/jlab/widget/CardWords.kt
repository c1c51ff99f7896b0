package com.evsaza.jlab.widget

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue

private fun View.descendants(): List<View> =
    listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).descendants() } } ?: emptyList())

/** Lays [card] out as a 360 dp wide screen (xhdpi) does, whatever its host gives it. */
private fun drawAt360dp(card: View) {
    card.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
    card.layout(0, 0, 720, card.measuredHeight)
}

/** What a user reads or sees on [view]: a word, or a picture. */
private fun View.shows(): Boolean = descendants().any {
    it.isShown && ((it is TextView && it !is android.widget.CompoundButton && it.text.isNotBlank()) || (it is ImageView && it.drawable != null))
}

/**
 * Each title, button and tappable part that [cards] show carries its word or picture. The EQ and
 * firmware cards are left to their own tests.
 */
fun assertCardsWorded(cards: List<View>) = cards.filter { it.javaClass.`package`!!.name !in setOf("com.evsaza.jlab.widget.eq", "com.evsaza.jlab.widget.ota") }.forEach { card ->
    drawAt360dp(card)
    card.descendants().filter { it.isShown && it.width > 0 && it.height > 0 && (it is MaterialButton || (it.isClickable && (it is ImageView || it is ViewGroup))) }
        .forEach { assertTrue("${card.javaClass.simpleName}: ${runCatching { it.resources.getResourceEntryName(it.id) }.getOrDefault(it.javaClass.simpleName)} has no word", it.shows()) }
}

/** The [keys] of [card], drawn 360 dp wide, each have their own spot. */
fun assertApart(card: View, keys: List<View>) {
    drawAt360dp(card)
    val spots = keys.map { key -> Rect(0, 0, key.width, key.height).also { (card as ViewGroup).offsetDescendantRectToMyCoords(key, it) } }
    spots.forEachIndexed { i, a ->
        assertFalse("key $i has no room", a.isEmpty)
        spots.drop(i + 1).forEach { b -> assertFalse("keys at $a and $b lie on each other", Rect.intersects(a, b)) }
    }
}

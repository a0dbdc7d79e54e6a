/*
 * Consumes every touch itself: the vertical position picks a slot, the slot picks a letter, and a
 * linear scan of the shared cursor finds that letter's row. lastLetter suppresses repeat callbacks
 * while the finger stays on one letter and is cleared on lift or cancel.
 */
package cn.evbetec.app.ui.widget.letterindex

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Side letter index. A touch or drag picks the letter under the finger and reports the first
 * cursor row whose "sort_key" is that letter (-1 when none); lifting the finger reports "".
 */
class LetterIndexRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    private val alphabet = arrayOf(
        "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
        "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"
    )
    private var cursor: Cursor? = null
    private var listener: ((Int, String) -> Unit)? = null
    private var lastLetter = ""

    fun getAlphabetArray(): Array<String> = alphabet

    fun setCursor(cursor: Cursor?) {
        this.cursor = cursor
    }

    fun setOnMoveClickListener(listener: (Int, String) -> Unit) {
        this.listener = listener
    }

    private fun positionOf(letter: String): Int {
        // The scan moves the shared cursor, leaving it on the match or past the last row, so other
        // users of the cursor must reposition it.
        val currentCursor = cursor ?: return NO_POSITION
        val column = currentCursor.getColumnIndex("sort_key")
        if (column < 0 || !currentCursor.moveToFirst()) return NO_POSITION
        do {
            if (currentCursor.getString(column) == letter) return currentCursor.position
        } while (currentCursor.moveToNext())
        return NO_POSITION
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Slots equal the adapter's item count when positive, else the 27 letters.
                val count = adapter?.itemCount?.takeIf { it > 0 } ?: alphabet.size
                // With height 540, y 110 and 27 slots: 110 / 540 * 27 = 5.5, truncated to 5,
                // picking "F"; touches above or below the view clamp to the first or last slot.
                val index = (e.y / height * count).toInt().coerceIn(0, count - 1)
                // With more slots than letters, indexes past the end all map to "#".
                val letter = alphabet[index.coerceAtMost(alphabet.size - 1)]
                if (letter != lastLetter) {
                    lastLetter = letter
                    listener?.invoke(positionOf(letter), letter)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                lastLetter = ""
                listener?.invoke(NO_POSITION, "")
            }
        }
        // Returning true keeps the MOVE and UP events coming to this view.
        return true
    }
}

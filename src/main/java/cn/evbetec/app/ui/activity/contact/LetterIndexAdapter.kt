/*
 * Displays a list of letter strings, one row per array entry, each in a TextView.
 */
package cn.evbetec.app.ui.activity.contact

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.evbetec.app.R

class LetterIndexAdapter : RecyclerView.Adapter<LetterIndexAdapter.LetterIndexViewHolder>() {

    private var letters: Array<String> = emptyArray()

    /**
     * Replaces the array and redraws every row. The row count and bound text come straight from
     * this array, so an empty array shows nothing.
     */
    fun setLetters(array: Array<String>) {
        letters = array
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LetterIndexViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_letter_index, parent, false)
        return LetterIndexViewHolder(view)
    }

    override fun onBindViewHolder(holder: LetterIndexViewHolder, position: Int) {
        holder.letterView.text = letters[position]
    }

    override fun getItemCount(): Int = letters.size

    class LetterIndexViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val letterView = itemView.findViewById<android.widget.TextView>(R.id.mTvLetter)
    }
}

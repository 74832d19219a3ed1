/*
 * Holds a RecyclerView item view and adds no fields or behaviour.
 */
package app.book.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

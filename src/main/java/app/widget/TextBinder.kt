/*
 * Attaches a TextWatcher to an EditText that passes the full current text to a callback after
 * every change. The before-change and during-change hooks do nothing.
 */
package app.widget

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

object TextBinder
{
    /**
     *
     * @param text EditText
     * @param callback Function1<String, Unit>
     */
    fun listenTextChanges(text:EditText, callback:(String)-> Unit)
    {
        text.addTextChangedListener(object: TextWatcher
        {
            override fun afterTextChanged(s: Editable?)
            {
                // A null Editable becomes an empty string, so the callback never receives null.
                callback(s?.toString()?:"")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int)
            {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)
            {

            }

        })
    } // listenTextChanges

} // class TextBinder

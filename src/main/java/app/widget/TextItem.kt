/*
 * Holds immutable text data and checks string lengths at construction, throwing
 * IllegalArgumentException when one is out of range.
 */
package app.widget

class TextItem(val title:String,
               val body:String,
               val tag:String,
               val kind:TextKind,
               val visible:Boolean
)
{
    init {
        // An empty title or tag also throws, since both must be 1 to 50 characters. The body may
        // be empty.
        if(title.length !in 1..50) throw IllegalArgumentException("String size needs to be less or equal to 50")
        if(body.length > 200) throw IllegalArgumentException("String size needs to be less or equal to 200")
        if(tag.length !in 1..50) throw IllegalArgumentException("String size needs to be less or equal to 50")
    } // constructor


}

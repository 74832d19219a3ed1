/*
 * Plain mutable holder: the setters equal direct field writes, and toString lists both values
 * through TextBuilder. equals and hashCode are not overridden, so two pairs holding the same
 * values are unequal.
 */
package tuple;

import androidx.annotation.NonNull;

import java.io.Serializable;

import app.text.TextBuilder;

/**
 * Two values of one type that can be changed in place: a point (x, y), a size (width, height),
 * a range (start, end) or a name and its value.
 */
public class Pair<N> implements Serializable {

    public N first;
    public N second;

    public Pair(N first, N second) {
        this.first = first;
        this.second = second;
    }

    public void setFirst(N first) {
        this.first = first;
    }

    public void setSecond(N second) {
        this.second = second;
    }

    @NonNull
    @Override
    public String toString() {
        return TextBuilder.arrayToString(first, second);
    }
}

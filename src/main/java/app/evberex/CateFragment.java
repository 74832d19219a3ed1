/*
 * Fragment base carrying a category of type C, which starts as an UnknownCate built from -1 so it
 * holds a value before a real one is set; that placeholder only logs an error if asked to parse
 * JSON.
 */
package app.evberex;

import androidx.annotation.NonNull;

import app.util3.Logger;
import app.main.BaseActivity;
import app.category.BookListCate;

import org.json.JSONObject;

public abstract class CateFragment<A extends BaseActivity<?, ?>, C extends BookListCate> extends BaseFragment<A> {

    @NonNull
    public C cate = (C) new UnknownCate(-1);

    public static final class UnknownCate extends BookListCate {

        private static final long serialVersionUID = 961169489479841501L;


        public UnknownCate(int i) {
            super(i, "B");
        }

        @Override
        public final void fromJson(@NonNull JSONObject jObj) {
Logger.error("UnknownCate.fromJsonObj(): Should not happen.")           ;
        }
    }
}

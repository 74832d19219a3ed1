/*
 * Common base for the three category sections: it holds the type passed down from BookCateJson,
 * the fixed sort letter and the section total, and readTotal fills total from JSON according to
 * type.
 */
package app.category;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import app.json.JsonModel;

public abstract class BookListCate extends JsonModel implements Serializable {
	private static final long serialVersionUID = 6583256234906798146L;

	/**
	 * 類型為 102 時 server 不提供 total
	 */
	public final int type;
	
	/**
	 * 對應 server 的 sort
	 * category 中進一步分類的類別
	 */
	@NonNull
    public final String sort;
	
	/**
	 * 對應 server 的 total，指 該 section 有多少資料
	 */
	public int total = 0;

	public BookListCate(int type, @NonNull String sort) {
		this.type = type;
		this.sort = sort;
	}

	@SuppressLint("SwitchIntDef")
	public final boolean hasTotal() {
		// Type 102 counts as having a total even though total is Integer.MIN_VALUE; for any other
		// type a total of 0 gives false.
		return type == 102 || total > 0;
	}

	@SuppressLint("SwitchIntDef")
	public final void readTotal(JSONObject jsonObj) throws JSONException {
		if (type == 102) {
			total = Integer.MIN_VALUE;
		} else {
			total = jsonObj.getInt("total");
		}
	}
}

/*
 * Base for the per-category entries in the book and magazine lists: fromJson reads cid, catename
 * and, depending on type, catetotal, and subclasses call it first before reading their own
 * "subdetail" array.
 */
package app.category;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import app.model2.Identifiable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import app.json.JsonModel;
import app.text.TextBuilder;

public abstract class EvbeRexInfo extends JsonModel
			implements Serializable, Identifiable {

	private static final long serialVersionUID = 4539745867238489474L;
	
	public final int type;
	public int id;
	@NonNull public String name = "";
	public int total;
	
	public EvbeRexInfo(int type) {
		this.type = type;
	}
	
	@SuppressLint("SwitchIntDef")
	@Override
	public void fromJson(@NonNull JSONObject jsonObj) throws JSONException {
		id = jsonObj.getInt("cid");
		name = jsonObj.getString("catename");
		if (type == 102) {
			// Integer.MIN_VALUE marks an absent total, as in the section classes, so catetotal is
			// not required for type 102.
			total = Integer.MIN_VALUE;			
		} else {
			total = jsonObj.getInt("catetotal");
		}
	}

	@Override
	public final int getId() {
		return id;
	}

	@Override
	@NonNull
	public final String getName() {
		return name;
	}

	@NonNull
	@Override
	public String toString() {
		return TextBuilder.arrayToString(id, name, total);
	}
}

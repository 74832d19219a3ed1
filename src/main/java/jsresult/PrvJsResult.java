/*
 * Parses the JSON text that a page script's result comes back as into three public fields, and
 * prints them for logs. A failed parse logs both the cause and the input, then returns false.
 */
package jsresult;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.text.TextBuilder;
import app.util3.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result object that a page script returns to evaluateJavascript, e.g.
 * {"success": true, "errMsg": "", "token": 12}. A reply without token keeps token 0, which no
 * generated token equals.
 */
public class PrvJsResult
{
    public boolean success;
    @NonNull public String errMeg = "";
    public int token;

    /**
     * @return false when cont is null, is not a JSON object, or has no "success" value
     */
    public boolean fromJsonCont(@Nullable String cont)
    {
        if (null == cont)
        {
            Logger.error("PrvJsResult.fromJsonCont(): cont == null");
            return false;
        }

        try
        {
            // Throws for text that is not a JSON object, such as a bare string or a null literal,
            // and the catch turns that into false.
            JSONObject json = new JSONObject(cont);
            success = json.getBoolean("success");
            // errMsg and token are optional: a missing one leaves an empty string or 0, while a
            // missing success has already thrown.
            errMeg = json.optString("errMsg");
            token = json.optInt("token");
            return true;
        }
        catch (JSONException e)
        {
            Logger.error("PrvJsResult.fromJsonCont(): e = " + e);
            Logger.error("PrvJsResult.fromJsonCont(): cont = " + cont);
        }

        return false;
    }

    @NonNull
    @Override
    public String toString()
    {
        return TextBuilder.arrayToString(success, errMeg, token);
    }
}

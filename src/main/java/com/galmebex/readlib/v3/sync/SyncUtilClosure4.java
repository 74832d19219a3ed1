/*
 * Gson type token for HashMap<String, PositionAnchorModel>, the same generic type that
 * SyncUtilClosure captures.
 */
package com.galmebex.readlib.v3.sync;

import com.google.gson.reflect.TypeToken;
import com.galmebex.readlib.reader.model.PositionAnchorModel;

import java.util.HashMap;

class SyncUtilClosure4 extends TypeToken<HashMap<String, PositionAnchorModel>> {
    public SyncUtilClosure4() {}
}

/*
 * Gson type token capturing HashMap<String, PositionAnchorModel>, so the generic type survives
 * erasure during deserialization.
 */
package com.galmebex.readlib.v3.sync;

import com.google.gson.reflect.TypeToken;
import com.galmebex.readlib.reader.model.PositionAnchorModel;

import java.util.HashMap;

class SyncUtilClosure extends TypeToken<HashMap<String, PositionAnchorModel>> {
    public SyncUtilClosure() {}
}

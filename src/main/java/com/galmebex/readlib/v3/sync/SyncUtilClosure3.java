/*
 * Gson type token capturing ArrayList<PositionAnchorModel>, so element types survive erasure
 * during deserialization.
 */
package com.galmebex.readlib.v3.sync;

import com.google.gson.reflect.TypeToken;
import com.galmebex.readlib.reader.model.PositionAnchorModel;

import java.util.ArrayList;

class SyncUtilClosure3 extends TypeToken<ArrayList<PositionAnchorModel>> {
    public SyncUtilClosure3() {}
}

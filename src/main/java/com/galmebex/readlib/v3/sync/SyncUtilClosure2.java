/*
 * Gson type token for a HashMap from String keys to Long values.
 */
package com.galmebex.readlib.v3.sync;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

class SyncUtilClosure2 extends TypeToken<HashMap<String, Long>> {
    public SyncUtilClosure2() {}
}

package com.galmebex.readlib.backup.v2sync;

import com.google.gson.reflect.TypeToken;
import com.galmebex.readlib.backup.v2sync.model.minify.OuterMinify;

import java.util.HashMap;

/**
 * Captures HashMap<String, OuterMinify> for Gson deserialization in convertToMap.
 */
class BackupUtil$2 extends TypeToken<HashMap<String, OuterMinify>> {
    public BackupUtil$2() {}
}

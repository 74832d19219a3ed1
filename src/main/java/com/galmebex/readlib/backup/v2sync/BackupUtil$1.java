package com.galmebex.readlib.backup.v2sync;

import com.google.gson.reflect.TypeToken;
import com.galmebex.readlib.backup.v2sync.model.minify.OuterMinify;

import java.util.ArrayList;

/**
 * Captures ArrayList<OuterMinify> for Gson deserialization in convertToList.
 */
class BackupUtil$1 extends TypeToken<ArrayList<OuterMinify>> {
    public BackupUtil$1() {}
}

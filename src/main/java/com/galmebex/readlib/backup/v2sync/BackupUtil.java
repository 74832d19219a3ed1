/*
 * Converts V2 sync backup preferences from compact JSON into model objects. convertAllBackup
 * parses the preference key with BackupKey to get a formal key and a one-letter sync type. It then
 * routes the JSON through convertByType into list or map conversion, hands non-empty results to
 * App2.saveConverted, and finally clears the preference. Gson reads OuterMinify records through
 * the TypeToken subclasses, and each record is wrapped in an Outer. Every method rethrows its
 * failures wrapped in a plain Exception.
 */
package com.galmebex.readlib.backup.v2sync;

import androidx.annotation.NonNull;

import appbase.App2;

import com.galmebex.readlib.backup.v2sync.model.Outer;
import com.galmebex.readlib.backup.v2sync.model.minify.OuterMinify;
import com.google.gson.reflect.TypeToken;

import app.util3.Logger;

import app.text.TextBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public final class BackupUtil {
    // Prefix of preference keys that hold V2 sync backup data
    private static final String BACKUP_V2_SYNC_DATA = "backupV2SyncData_";

    /**
     * Handles one preference. An exception from key parsing, conversion or saving skips the
     * clearing step at the end and propagates to the caller.
     */
    public static void convertAllBackup(
            @NonNull final App2 app2,
            @NonNull final BackupPref pref
    )throws Exception{
		try {
			final BackupKey key = new BackupKey(pref.key);
			final String formalKey = key.originKey;
			final String syncType  = key.syncType;
			final ConvertResult result = convertByType(
					app2,
					syncType,
					pref.val
			);
			if (result.count > 0) {
				Logger.info("prvConvertBackup(): result.getCount() > 0");
				Logger.info("prvConvertBackup(): pref.getKey() = " + pref.key);
				Logger.info("prvConvertBackup(): pref.getVal() = " + pref.val);
				Logger.info("prvConvertBackup(): key.getOriginKey() = " + formalKey);
				Logger.info("prvConvertBackup(): key.getSyncType() = " + syncType);
				app2.saveConverted(
						formalKey,
						syncType,
						result.items
				);
			}
			// Reached both after a save and after an empty result, so a backup that converts to
			// zero items is cleared without being saved.
			app2.putPrefString(pref.key,  null);
		} catch (Exception e) {
			throw new Exception(e);
		}
    }
    
    /**
     * Types s and b are read as JSON objects and become maps, and l and p are read as JSON arrays
     * and become lists. Type n may be either shape, so it goes to convertAuto. Any other letter
     * throws, though BackupKey already rejects such letters before convertAllBackup gets here.
     */
    @NonNull
	public static ConvertResult convertByType(
			@NonNull final App2 app2,
			@NonNull final String syncType,
			@NonNull final String json
	)throws Exception {
		try {
			ConvertResult result;
			switch (syncType) {
				case "s":
					result = convertToMap(app2,  json);
					break;
				case "n":
					result = convertAuto(app2,  json);
					break;
				case "b":
					result = convertToMap(app2,  json);
					break;
				case "l":
					result = convertToList(app2,  json);
					break;
				case "p":
					result = convertToList(app2,  json);
					break;
				default:
					throw new Exception("Unexpected Sync-Type [" + syncType + "]");
			}
			return result;
		} catch (Exception e) {
			throw new Exception(e);
		}
	}
    
    /**
     * Chooses by the first non-whitespace character: '{' gives a map, '[' gives a list, and
     * anything else throws. Blank input makes substring(0, 1) throw
     * StringIndexOutOfBoundsException, which is wrapped and rethrown like the other failures.
     */
    @NonNull
	public static ConvertResult convertAuto(
			@NonNull final App2 app2,
			@NonNull final String json
	)throws Exception {
		try {
			final String char1 = json.trim().substring(0, 1);
			switch (char1) {
				case "{": {
					return convertToMap(app2,  json);
				}
				case "[": {
					return convertToList(app2,  json);
				}
				default:
					throw new Exception( "prvConvertNote(): unexpected char1 [" + char1 + "]");
			}
		} catch (Exception e) {
			throw new Exception(e);
		}
	}
    
    /**
     * Each parsed element is copied into a new Outer, keeping the order of the JSON array, and
     * count becomes the array length.
     */
    @NonNull
	public static ConvertResult convertToList(
			@NonNull final App2 app2,
			@NonNull final String json
	)throws Exception {
		try {
			final Type type =
					new OuterMinifyListType().getType();
			final ArrayList<OuterMinify> array = app2.gson.fromJson(json, type);
			final ArrayList<Outer> result = new ArrayList<>();
			for (OuterMinify minify : array) {
				final Outer outer = new Outer(minify);
				result.add(outer);
			}
			return new ConvertResult(result);
		} catch (Exception e) {
			Logger.error("prvConvertHashMap(): e = " + e);
			throw new Exception(e);
		}
	}
    
    /**
     * Entries whose value is JSON null are dropped. For example, {"a":{...},"b":null} yields a map
     * of one entry, so count can be lower than the number of input keys.
     */
    @NonNull
	public static ConvertResult convertToMap(
			@NonNull final App2 app2,
			@NonNull final String json
	)throws Exception {
		try {
			final Type type =
					new OuterMinifyMapType().getType();
			final HashMap<String, OuterMinify> map = app2.gson.fromJson(json, type);
			final HashMap<String, Outer> result = new HashMap<>();
			for (final String key : map.keySet()) {
				final OuterMinify minify = map.get(key);
				if (minify != null) {
					final Outer outer = new Outer(minify);
					result.put(key, outer);
				}
			}
			return new ConvertResult(result);
		} catch (Exception e) {
			Logger.error("prvConvertHashMap(): e = " + e);
			throw new Exception(e);
		}
	}
    
    
    /**
     * Splits a key made of the prefix, a formal key and a final one-letter sync type.
     */
    public static final class BackupKey {
        @NonNull
        public final String  originKey;
        
        @NonNull
        public final String syncType;
        
        /**
         * Example: "backupV2SyncData_mread_datal" loses its 17-character prefix, leaving
         * "mread_datal". Its last character "l" is the sync type and "mread_data" is the formal
         * key, which passes the b/m/n check.
         */
        public BackupKey(final String mBackupKey)throws Exception {
            try {
                //backupV2SyncData_mread_datal
                //backupV2SyncData_m[formalKey][syncType]
                
                if (mBackupKey.indexOf(BACKUP_V2_SYNC_DATA) != 0) {
                    throw new IllegalArgumentException("mBackupKey.indexOf(BACKUP_V2_SYNC_DATA) != 0");
                }
                // The indexOf test above requires the prefix at position 0, so a key that only
                // contains it further in is refused.
                final String headerRemoved = mBackupKey.substring(BACKUP_V2_SYNC_DATA.length());
                // A remainder of zero or one character makes this substring call or the
                // first-letter check below throw, so such keys fail as exceptions.
                final String mFormalKey = headerRemoved.substring(0, headerRemoved.length() - 1);
                final String mSyncType = headerRemoved.substring(headerRemoved.length() - 1);
                //a. check formalKey begins with 'b'/'m'/'n'
                switch (mFormalKey.substring(0, 1)) {
                    case "b":
                    case "m":
                    case "n":
                        break;
                    default:
                        throw new Exception("mFormalKey not begin with b/m/n");
                }
                //b. check syncType in [s/n/b/l/p]
                switch (mSyncType) {
                    case "s":
                    case "n":
                    case "b":
                    case "l":
                    case "p":
                        break;
                    default: {
                        throw new Exception("mSyncType not in s/n/b/l/p");
                    }
                }
                originKey = mFormalKey;
                syncType = mSyncType;
            } catch (Exception e) {
                throw new Exception(e);
            }
        }
    }
    /**
     * items holds either the ArrayList or the HashMap as an Object, so callers must know from the
     * sync type which one to cast to. count is the size at construction.
     */
    public static final class ConvertResult {
        @NonNull
        public final Object items;
        public final int count;
        
        public ConvertResult(final ArrayList<Outer> items) {
            this.items = items;
            this.count = items.size();
        }
        
        public ConvertResult(final HashMap<String, Outer> items) {
            this.items = items;
            this.count = items.size();
        }
    }
    /**
     * These subclasses keep the generic element types at runtime so Gson can build typed
     * OuterMinify collections.
     */
    static class OuterMinifyListType extends TypeToken<ArrayList<OuterMinify>> {
        public OuterMinifyListType() {}
    }
    static class OuterMinifyMapType extends TypeToken<HashMap<String, OuterMinify>> {
        public OuterMinifyMapType() {}
    }
    /**
     * A raw preference pair: BackupKey parses key, and val is the JSON passed on to convertByType.
     */
    public static final class BackupPref {
        @NonNull
        public String key = "";
        @NonNull
        public String val = "";

        @NonNull
        @Override
        public final String toString() {
			return TextBuilder.arrayToString(key,  val);
        }
    }
}

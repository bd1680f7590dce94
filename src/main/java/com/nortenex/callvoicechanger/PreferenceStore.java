/*
 * A single shared map from saved-voice name to rate id, created lazily under the class lock and
 * kept in insertion order; names are unique keys, while many names may share one rate.
 */
package com.nortenex.callvoicechanger;

import java.util.LinkedHashMap;

/**
 * One in-memory store of saved-voice records, each a file name with its rate id.
 */
public class PreferenceStore {
    private static PreferenceStore instance;
    private final LinkedHashMap<String, Integer> records = new LinkedHashMap<String, Integer>();

    public static synchronized PreferenceStore getInstance() {
        if (instance == null) {
            instance = new PreferenceStore();
        }
        return instance;
    }

    public void putInt(String name, int rate) {
        // Putting a name that is already present replaces its rate but keeps its original
        // position.
        records.put(name, rate);
    }

    /** Drops every record stored with that rate id. */
    public void removeRecord(int rate) {
        records.values().removeIf(value -> value == rate);
    }
}

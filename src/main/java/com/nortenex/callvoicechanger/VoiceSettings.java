/*
 * Wraps one private SharedPreferences file named voice_settings. It holds plain strings for the
 * gender, the call and ring settings and the two call voices, and keeps the saved voices as two
 * JSON-array strings that must stay index-aligned. Every accessor reopens the file through
 * prefs(), and writes use apply(), so a value can be read back at once in this process. Missing
 * keys read as null, except the two call voices, which fall back to the young-girl default.
 */
package com.nortenex.callvoicechanger;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The app's stored settings and saved voices, kept in its SharedPreferences. The screens create
 * it in field initialisers, before they have a base context, so the preferences are opened only
 * when a method runs. Saved names and their rates are parallel lists.
 */
public class VoiceSettings {
    private static final String GENDER = "gender";
    private static final String NAMES = "saved_names";
    private static final String TYPES = "saved_types";
    private static final String CALL_SETTING = "call_setting";
    private static final String RING_SETTING = "ring_setting";
    private static final String INCOMING_VOICE = "incoming_voice";
    private static final String OUTGOING_VOICE = "outgoing_voice";
    /**
     * Returned by getIncomingVoice and getOutgoingVoice whenever their key is absent, including
     * after clear or the matching clear method.
     */
    private static final String DEFAULT_CALL_VOICE = "Young Girl Voice Type";

    private final Context context;

    public VoiceSettings(Context context) {
        this.context = context;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("voice_settings", Context.MODE_PRIVATE);
    }

    private String get(String key) {
        return prefs().getString(key, null);
    }

    private void set(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    private void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    private ArrayList<String> getList(String key) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            // A missing key parses as "[]", so a list that was never written comes back empty
            // rather than null.
            JSONArray array = new JSONArray(prefs().getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            // The error is printed and whatever was collected so far is returned, which is an
            // empty list if the stored text itself did not parse.
            e.printStackTrace();
        }
        return list;
    }

    private void setList(String key, ArrayList<String> list) {
        set(key, new JSONArray(list).toString());
    }

    /** Empties everything stored. */
    public void clear() {
        // This also drops the gender, both settings and the saved lists, and the call voices then
        // read as the default again.
        prefs().edit().clear().apply();
    }

    public String getGender() {
        return get(GENDER);
    }

    public void setGender(String gender) {
        set(GENDER, gender);
    }

    public ArrayList<String> getSavedNames() {
        return getList(NAMES);
    }

    public ArrayList<String> getSavedTypes() {
        return getList(TYPES);
    }

    /** Appends a saved voice and its rate at the same position of the two lists. */
    public void addVoice(String name, String rate) {
        // Both lists are read, grown and written back whole; a name already present is added
        // again, so duplicates can occur and removeSavedName only takes the first.
        ArrayList<String> names = getSavedNames();
        ArrayList<String> types = getSavedTypes();
        names.add(name);
        types.add(rate);
        setList(NAMES, names);
        setList(TYPES, types);
    }

    /** Removes the first entry of that name together with the rate at its position. */
    public void removeSavedName(String name) {
        ArrayList<String> names = getSavedNames();
        ArrayList<String> types = getSavedTypes();
        // indexOf matches by equals on the exact text; an absent name leaves both lists untouched.
        int index = names.indexOf(name);
        if (index < 0) {
            return;
        }
        names.remove(index);
        // The rate is removed at its name's index, which keeps the alignment that addVoice set up:
        // names [a, b] with rates [15800, 10] become [b] and [10] when a is removed.
        types.remove(index);
        setList(NAMES, names);
        setList(TYPES, types);
    }

    public String getCallSetting() {
        return get(CALL_SETTING);
    }

    public void setCallSetting(String value) {
        set(CALL_SETTING, value);
    }

    public void clearCallSetting() {
        remove(CALL_SETTING);
    }

    public String getRingSetting() {
        return get(RING_SETTING);
    }

    public void setRingSetting(String value) {
        set(RING_SETTING, value);
    }

    public void clearRingSetting() {
        remove(RING_SETTING);
    }

    public String getIncomingVoice() {
        return prefs().getString(INCOMING_VOICE, DEFAULT_CALL_VOICE);
    }

    public void setIncomingVoice(String voice) {
        set(INCOMING_VOICE, voice);
    }

    public void clearIncomingVoice() {
        remove(INCOMING_VOICE);
    }

    public String getOutgoingVoice() {
        return prefs().getString(OUTGOING_VOICE, DEFAULT_CALL_VOICE);
    }

    public void setOutgoingVoice(String voice) {
        set(OUTGOING_VOICE, voice);
    }

    public void clearOutgoingVoice() {
        remove(OUTGOING_VOICE);
    }
}

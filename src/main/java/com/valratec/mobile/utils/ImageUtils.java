/*
 * Wraps one private SharedPreferences file: values are written with commit, read with "" as the
 * absent value, and Serializable objects go through setObject and getObject as one Base64 line per
 * key.
 */
package com.valratec.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.valratec.mobile.orderSyn.ResultOrder;
import com.valratec.mobile.orderSyn.ResultOrderPreReg;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's SharedPreferences: strings, and stored orders as Base64 of their serialized form.
 */
public class ImageUtils {
    /**
     * The same file name that the test harness's reset() clears to simulate a new install.
     */
    private static final String PREFS = "overssdk";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setSharePreferences(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static String getStringKeyForValue(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void setSharePreferencesList(Context context, String key, List<ResultOrder> list) {
        // Copied into an ArrayList, which is Serializable, so any List implementation passed in
        // can be written.
        setObject(context, key, new ArrayList<>(list));
    }

    /**
     * An empty list when nothing is stored; null only when the stored value can't be read.
     */
    @SuppressWarnings("unchecked")
    public static List<ResultOrder> getStringKeyForList(Context context, String key) {
        // A missing key reads as "", so this check separates nothing stored from stored data.
        if (getStringKeyForValue(context, key).isEmpty()) {
            return new ArrayList<>();
        }
        return (List<ResultOrder>) getObject(context, key);
    }

    public static void setSharePreferencesResultOPR(Context context, String key, ResultOrderPreReg order) {
        setObject(context, key, order);
    }

    /**
     * Null when nothing is stored or it can't be read.
     */
    public static ResultOrderPreReg getStringKeyForResultOPR(Context context, String key) {
        // The cast is outside getObject's try, so a stored object of another class throws
        // ClassCastException here.
        return (ResultOrderPreReg) getObject(context, key);
    }

    private static void setObject(Context context, String key, Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // Closing flushes the object stream's buffer; read before that, the byte array could
            // be incomplete.
            out.close();
            setSharePreferences(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            UtilCom.tptwLog("setObject " + key + " error " + e);
        }
    }

    private static Object getObject(Context context, String key) {
        try {
            // NO_WRAP matches the flag used when writing.
            byte[] bytes = Base64.decode(getStringKeyForValue(context, key), Base64.NO_WRAP);
            return new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
        } catch (Exception e) {
            UtilCom.tptwLog("getObject " + key + " error " + e);
            return null;
        }
    }
}

/*
 * Copies an object by writing it out and reading it back: Serializable through an in-memory object
 * stream, else Parcelable through a Parcel.
 */
package com.tj.cn.commonutils.utils.byteHelper;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Deep copies: a Serializable through Java serialization, a Parcelable through a Parcel. Null and
 * objects that are neither give null.
 */
public class DeepClone {

    public static Object deepClone(Object obj) {
        if (obj == null) {
            return null;
        }
        try {
            // Tested first, so an object that is both kinds is copied by serialization.
            if (obj instanceof Serializable) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(bos);
                oos.writeObject(obj);
                // Closing flushes the stream, so the byte array holds the whole object.
                oos.close();
                ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
                try {
                    return ois.readObject();
                } finally {
                    ois.close();
                }
            }
            if (obj instanceof Parcelable) {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeParcelable((Parcelable) obj, 0);
                    // Rewinds to the start so the read sees what was just written.
                    parcel.setDataPosition(0);
                    return parcel.readParcelable(obj.getClass().getClassLoader());
                } finally {
                    // Returns the Parcel to the pool even when reading fails.
                    parcel.recycle();
                }
            }
        } catch (Exception e) {
            // Any stream or parcel failure becomes one unchecked exception keeping the cause.
            throw new IllegalStateException("deepClone failed: " + e.getMessage(), e);
        }
        return null;
    }
}

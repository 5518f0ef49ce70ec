/*
 * Converts objects to and from Base64 text using Java serialization; null input, a
 * non-serializable object or any I/O failure yields null.
 */
package sp.app.android.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectSerializer {
    /** Write the object to a Base64 string. */
    public String objToStr(Object o) {
        String value = null;
        if (o != null) {
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
                 ObjectOutputStream oos = new ObjectOutputStream(baos);) {
                oos.writeObject(o);
                // Base64.DEFAULT inserts line breaks, which decoding with the same flag accepts.
                value = new String(Base64.encode(baos.toByteArray(),
                        Base64.DEFAULT));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /** Read the object from Base64 string. */
    public <T> T strToObj(String str) {
        T res = null;
        if (str != null) {
            // Malformed Base64 makes decode throw IllegalArgumentException outside the try, so it
            // reaches the caller.
            byte[] data = Base64.decode(str.getBytes(), Base64.DEFAULT);
            try (ByteArrayInputStream bais = new ByteArrayInputStream(data);
                 ObjectInputStream ois = new ObjectInputStream(bais);) {
                // The cast is unchecked; a wrong T only fails later, with ClassCastException,
                // where the caller uses the result.
                @SuppressWarnings("unchecked")
                T readObject = (T) ois.readObject();
                res = readObject;
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return res;
    }
}

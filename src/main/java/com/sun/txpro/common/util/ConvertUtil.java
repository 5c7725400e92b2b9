/*
 * Converts values passed between the uni-app JSON side and Android types. It turns a JSONObject
 * into a Bundle and back, an image path or Base64 string into a Bitmap, and a ByteBuffer or Bitmap
 * into Base64 text. The methods are independent and hold no state.
 */
package com.sun.txpro.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ConvertUtil {

    /**
     * Only Boolean, Byte, Short, Integer, Long, Float, Double and String values are copied, and
     * anything else, such as null, nested objects or arrays, is dropped without notice. For
     * example, {"a":1,"b":[2]} yields a Bundle holding only the int a.
     */
    public static Bundle convertToBundle(JSONObject params) {
        Bundle bundle = new Bundle();
        if (null != params) {
            for (String key : params.keySet()) {
                Object value =  params.get(key);
                if (value instanceof Boolean) {
                    bundle.putBoolean(key, params.getBooleanValue(key));
                } else if (value instanceof Byte) {
                    bundle.putByte(key, params.getByteValue(key));
                }else if (value instanceof Short) {
                    bundle.putShort(key, params.getShortValue(key));
                }else if (value instanceof Integer) {
                    bundle.putInt(key, params.getIntValue(key));
                }else if (value instanceof Long) {
                    bundle.putLong(key, params.getLongValue(key));
                }else if (value instanceof Float) {
                    bundle.putFloat(key, params.getFloatValue(key));
                }else if (value instanceof Double) {
                    bundle.putDouble(key, params.getDoubleValue(key));
                }else if (value instanceof String) {
                    bundle.putString(key, params.getString(key));
                }
            }
        }
        return bundle;
    }


    /**
     * Copies every key with its raw value, whatever its type; a null Bundle gives an empty
     * JSONObject.
     */
    public static JSONObject convertBundle(Bundle params) {
        JSONObject json = new JSONObject();
        if (null != params) {
            for (String key : params.keySet()) {
                json.put(key, params.get(key));
            }
        }
        return json;
    }

    // Image file paths are decoded from disk; anything else is treated as Base64 image data.
    public static Bitmap convertToBitmap(String imageUrl) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(imageUrl)) {
            String lowCaseUrl = imageUrl.toLowerCase();
            // Only the endings .png, .jpg and .jpeg, in any letter case, count as a file path, so
            // a .webp path goes down the Base64 branch. Null or empty input returns null, and
            // decodeFile gives null when the file cannot be read or decoded.
            if (lowCaseUrl.endsWith(".png") || lowCaseUrl.endsWith(".jpg") || lowCaseUrl.endsWith(".jpeg")) {
                bitmap = BitmapFactory.decodeFile(imageUrl);
            }else {
                // Text that is not valid Base64 makes Base64.decode throw IllegalArgumentException
                // rather than return null.
                byte[] bitmapArray = Base64.decode(imageUrl, Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            }
        }
        return bitmap;
    }

    /**
     * The buffer's bytes from its position to its limit, as one Base64 line. They are read through
     * a duplicate, so the buffer's own position stays where it was.
     */
    public static String convertBuffer(ByteBuffer buffer) {
        byte[] bytes = new byte[buffer.remaining()];
        buffer.duplicate().get(bytes);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Encodes the bitmap as JPEG at quality 100, so any transparency is lost. The result is Base64
     * with DEFAULT flags, which wraps lines, unlike the NO_WRAP output of convertBuffer. A null
     * bitmap returns null.
     */
    public static String convertBitmap(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            if (null != bitmap) {
                byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                byteArrayOutputStream.flush();
                byteArrayOutputStream.close();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still works after
                // close, and the repeated flush and close in finally do nothing harmful.
                byte[] imgBytes = byteArrayOutputStream.toByteArray();
                result = Base64.encodeToString(imgBytes, Base64.DEFAULT);

            }
        } catch (IOException exception) {
            exception.printStackTrace();
        } finally {
            try {
                if (null != byteArrayOutputStream) {
                    byteArrayOutputStream.flush();
                    byteArrayOutputStream.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return result;
    }
}

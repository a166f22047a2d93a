/*
 * Stores and reads single typed values in one private SharedPreferences file, choosing the typed
 * putter or getter from the runtime class of the value or the default. Writes go through
 * EditorCompat, which uses apply() when reflection finds it and commit() otherwise.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PreferenceUtils {

    /**
     * Unsupported types such as Double are stored as toString() text, so reading them back needs a
     * String default; a null value throws at toString.
     */
    public static void putPreference(Context context, String name, Object value) {
        SharedPreferences sp = context.getSharedPreferences("file_deal_sp", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        if (value instanceof String) {
            editor.putString(name, (String)value);
        } else if (value instanceof Integer) {
            editor.putInt(name, (Integer)value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(name, (Boolean)value);
        } else if (value instanceof Float) {
            editor.putFloat(name, (Float)value);
        } else if (value instanceof Long) {
            editor.putLong(name, (Long)value);
        } else {
        	editor.putString(name, value.toString());
        }
        EditorCompat.applyEditor(editor);
    }
    
    /**
     * The class of the default picks the getter; a null default or an unsupported type returns
     * null without reading. A stored value whose type differs from the default's makes
     * SharedPreferences throw ClassCastException.
     */
    public static Object getPreference(Context context, String name, Object initValue) {
        SharedPreferences sp = context.getSharedPreferences("file_deal_sp", Context.MODE_PRIVATE);
        Object retValue = null;
        if (initValue instanceof String) {
        	retValue = sp.getString(name, (String)initValue);
        } else if (initValue instanceof Integer) {
        	retValue = sp.getInt(name, (Integer)initValue);
        } else if (initValue instanceof Boolean) {
        	retValue = sp.getBoolean(name, (Boolean)initValue);
        } else if (initValue instanceof Float) {
        	retValue = sp.getFloat(name, (Float)initValue);
        } else if (initValue instanceof Long) {
        	retValue = sp.getLong(name, (Long)initValue);
        }
        return retValue;
    }
    
    private static class EditorCompat {
        /**
         * Looked up once, when the class loads; null means apply was not found, and every write
         * then uses commit.
         */
        private static final Method applyMethod = findApplyMethod();
        
        private static Method findApplyMethod() {
            try {
                Class<Editor> cls = Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                // fall through
            }

            return null;
        }

        /**
         * Reflection errors fall through to commit, so the edit is still written, synchronously.
         */
        public static void applyEditor(Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException ignored) {
                // fall through
            } catch (IllegalAccessException ignored) {
                // fall through
            } catch (InvocationTargetException ignored) {
                // fall through
            }
            editor.commit();
        }
    }

}

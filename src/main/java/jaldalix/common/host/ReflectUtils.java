/*
 * Writes a static field by reflection, lifting access checks first.
 */
package jaldalix.common.host;

import java.lang.reflect.Field;

public class ReflectUtils {
    public static void writeStaticField(Field field, Object value) throws IllegalAccessException {
        field.setAccessible(true);
        field.set(null, value);
    }
}

/*
 * Copies fields marked with BundleField between wizard steps through one shared Bundle, keyed by
 * each field's name. storeFields reads a step's marked fields into that Bundle. passToStep copies
 * the matching keys into the destination step's arguments, or assigns them straight to the fields
 * of a BaseActivity. The shared Bundle must be set through setBundle before either call, since
 * both read it without a null check. Field lookup uses getDeclaredFields, so only fields declared
 * on the step's own class take part, not inherited ones.
 */
package org.priratra.wizardroid.bundle;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Date;

import org.priratra.wizardroid.BaseActivity;

/**
 * Take care of passing state between steps.
 */
public class StepStateSaver implements BundleHolder {
    /**
     * Shared store for every step. One key per field name, so fields with the same name in
     * different steps read and overwrite the same value.
     */
    private Bundle bundle;

    /**
     * Assigns values from the given Bundle to the activity's marked fields. Fields with no
     * matching key keep their current value.
     */
    private void restoreFields(BaseActivity activity, Bundle bundle) {
        Field[] fields = activity.getClass().getDeclaredFields();
        for(Field field : fields){
            if(field.getAnnotation(BundleField.class) != null && bundle.containsKey(field.getName())){
                field.setAccessible(true);
                try {
                    // Dates travel as epoch milliseconds. For example, a stored long of 1000
                    // becomes new Date(1000). Any other value is assigned as the boxed object the
                    // Bundle returns, so its runtime type must match the field.
                    if(field.getType() == Date.class)
                        field.set(activity, new Date(bundle.getLong(field.getName())));
                    else
                        field.set(activity, bundle.get(field.getName()));
                } catch (IllegalAccessException e) {
                    // The failure is printed and this field skipped; the remaining fields are
                    // still processed.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public Bundle getBundle() {
        return bundle;
    }

    @Override
    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Passes the fields to a step
     * @param destStep The step to pass the fields to.
     */
    @Override
    public void passToStep(Fragment destStep) {
        // Each branch below reads the shared value with the getter that matches the field's
        // declared type and writes it back under the same key. A Date field is stored in the
        // Bundle as a long and so is copied with getLong.
        Field[] fields = destStep.getClass().getDeclaredFields();
        // Values are added to the Bundle returned by getArguments() when it is non-null, so keys
        // already in it are kept.
        Bundle stepBundle = destStep.getArguments();
        if (stepBundle == null)
            stepBundle = new Bundle();
        for (Field field : fields) {
            // The containsKey test means only values that storeFields or setBundle actually put in
            // are copied. Marked fields with nothing stored are left out of the step's arguments.
            if (field.getAnnotation(BundleField.class) != null && bundle.containsKey(field.getName())) {
                field.setAccessible(true);

                //Check if the field type is supported, and calls the appropriate Bundle method.
                if (field.getType() == String.class)
                    stepBundle.putString(field.getName(), bundle.getString(field.getName()));
                else if (field.getType() == Integer.class)
                    stepBundle.putInt(field.getName(), bundle.getInt(field.getName()));
                else if (field.getType() == Boolean.class)
                    stepBundle.putBoolean(field.getName(), bundle.getBoolean(field.getName()));
                else if (field.getType() == Double.class)
                    stepBundle.putDouble(field.getName(), bundle.getDouble(field.getName()));
                else if (field.getType() == Float.class)
                    stepBundle.putFloat(field.getName(), bundle.getFloat(field.getName()));
                else if (field.getType() == Short.class)
                    stepBundle.putShort(field.getName(), bundle.getShort(field.getName()));
                else if (field.getType() == Byte.class)
                    stepBundle.putByte(field.getName(), bundle.getByte(field.getName()));
                else if (field.getType() == Long.class || field.getType() == Date.class)
                    stepBundle.putLong(field.getName(), bundle.getLong(field.getName()));
                else if (field.getType() == Character.class)
                    stepBundle.putChar(field.getName(), bundle.getChar(field.getName()));
                else if (Parcelable.class.isAssignableFrom(field.getType()))
                    stepBundle.putParcelable(field.getName(), bundle.getParcelable(field.getName()));
                else if (field.getType() instanceof Serializable)
                    stepBundle.putSerializable(field.getName(), bundle.getSerializable(field.getName()));
                else
                    throw new RuntimeException(String.format("Unsuported type. Cannot pass value to variable %s of step %s. Variable type is unsuported.", field.getName(), destStep.getClass().getName()));


            }
        }
        // BaseActivity steps get the values assigned to their fields at once. Other steps receive
        // the Bundle through setArguments(stepBundle).
        if (destStep instanceof BaseActivity)
            restoreFields((BaseActivity)destStep, stepBundle);
        else
            destStep.setArguments(stepBundle);
    }

    /**
     * Stores a step's fields in a Bundle.
     *
     * @param sourceStep The step whose fields are to be saved.
     */
    @Override
    public void storeFields(Fragment sourceStep) {

        // Writes into the shared Bundle. A key already present is replaced. A key whose field is
        // now skipped keeps its earlier value.
        Field[] fields = sourceStep.getClass().getDeclaredFields();
        for (Field field : fields) {
            BundleField bundleField = field.getAnnotation(BundleField.class);
            if (bundleField != null) {
                field.setAccessible(true);
                //Check if the field type is supported, and calls the appropriate Bundle method.
                try {
                    // Boxed values are read with get(): getInt and the like refuse a boxed field.
                    // A Bundle has no null for them, so a null one writes nothing, as a null Date.
                    Object fieldValue = field.get(sourceStep);
                    // Boxed numbers, Boolean and Character have no null form in the typed put
                    // methods. A null field therefore writes nothing and the previous value under
                    // that key stays.
                    if (fieldValue == null && (Number.class.isAssignableFrom(field.getType())
                            || field.getType() == Boolean.class || field.getType() == Character.class))
                        continue;
                    // A null String is stored as a null value under the key, unlike the boxed
                    // types.
                    if (field.getType() == String.class)
                        bundle.putString(field.getName(), (String) field.get(sourceStep));
                    else if (field.getType() == Integer.class)
                        bundle.putInt(field.getName(), (Integer) fieldValue);
                    else if (field.getType() == Boolean.class)
                        bundle.putBoolean(field.getName(), (Boolean) fieldValue);
                    else if (field.getType() == Double.class)
                        bundle.putDouble(field.getName(), (Double) fieldValue);
                    else if (field.getType() == Float.class)
                        bundle.putFloat(field.getName(), (Float) fieldValue);
                    else if (field.getType() == Short.class)
                        bundle.putShort(field.getName(), (Short) fieldValue);
                    else if (field.getType() == Byte.class)
                        bundle.putByte(field.getName(), (Byte) fieldValue);
                    else if (field.getType() == Long.class)
                        bundle.putLong(field.getName(), (Long) fieldValue);
                    else if (field.getType() == Character.class)
                        bundle.putChar(field.getName(), (Character) fieldValue);
                    else if (Parcelable.class.isAssignableFrom(field.getType()))
                        bundle.putParcelable(field.getName(), (Parcelable) field.get(sourceStep));
                    else if (field.getType() == Date.class) {
                        // Stored as getTime() milliseconds, matching the Date branches in
                        // passToStep and restoreFields. A null Date writes nothing.
                        Date value = (Date) field.get(sourceStep);
                        if (value != null)
                            bundle.putLong(field.getName(), value.getTime());
                    } else if (fieldValue == null || fieldValue instanceof Serializable)
                        bundle.putSerializable(field.getName(), (Serializable) field.get(sourceStep));
                    else
                        throw new RuntimeException(String.format("Unsuported type. Cannot pass value to variable %s of step %s. Variable type is unsuported.", field.getName(), sourceStep.getClass().getName()));
                } catch (IllegalAccessException e) {
                    // Printed and skipped, so one inaccessible field does not stop the others from
                    // being stored.
                    e.printStackTrace();
                }
            }
        }
    }
}

/*
 * Abstract source of date fields; create() returns a SystemDateFields set to the current time.
 */
package com.valvirix.jalali;

import java.io.Serializable;

public abstract class DateFields implements Serializable, Cloneable {

    public static DateFields create() {
        return new SystemDateFields();

    }

    public abstract void setTime(long paramLong);

    public abstract int get(int paramInt);


}

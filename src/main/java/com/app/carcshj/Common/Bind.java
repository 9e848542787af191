/*
 * Field annotation holding an int array, recorded in class files but not readable through runtime
 * reflection.
 */
package com.app.carcshj.Common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface Bind {

    /**
     * 控件id
     */
    public int[] value();
}

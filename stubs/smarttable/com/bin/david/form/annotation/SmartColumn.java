// Stand-in for SmartTable 2.2.0: marks a field shown as a column, headed by its name; columns are
// ordered by id.
package com.bin.david.form.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SmartColumn {

    int id();

    String name();
}

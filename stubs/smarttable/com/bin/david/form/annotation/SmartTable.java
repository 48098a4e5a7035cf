// Stand-in for SmartTable 2.2.0: marks a class whose objects core.SmartTable shows as rows; a name
// that is not empty is shown as the table's title.
package com.bin.david.form.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface SmartTable {

    String name();
}

// Stand-in for HoloEverywhere's @Addons (a UI library): names the addons an activity uses.
package org.holoeverywhere.addon;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Addons {
    Class<?>[] value();
}

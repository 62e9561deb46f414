/*
 * Part of the phone stand-in: under Robolectric, TaskStackBuilder.startActivities goes through an
 * Instrumentation call that records nothing, so the phone would never open the screens that the
 * app starts that way (the last order after a save, the pay button of an order, the last order
 * from the home menu). This starts them one by one, as the phone's system would. Registered for
 * every run in robolectric.properties.
 */
package phone;

import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(TaskStackBuilder.class)
public class ShadowTaskStackBuilder {
    @RealObject
    private TaskStackBuilder real;

    @Implementation
    protected void startActivities(Bundle options) {
        Context source = ReflectionHelpers.getField(real, "mSourceContext");
        // Android creates only the last of these at once; this starts every intent.
        for (Intent intent : real.getIntents())
            source.startActivity(intent, options);
    }
}

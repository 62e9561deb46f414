/* Stand-in for ir.hamsaa:persiandatepicker, which no registry serves: a small working replacement with only the members this app calls. */
package ir.hamsaa.persiandatepicker;

import ir.hamsaa.persiandatepicker.util.PersianCalendar;

/** Told about the date chosen in a PersianDatePickerDialog and about the dialog closing. */
public interface Listener {
    void onDateSelected(PersianCalendar persianCalendar);

    void onDismissed();
}

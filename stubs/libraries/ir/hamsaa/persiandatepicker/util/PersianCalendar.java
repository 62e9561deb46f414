/* Stand-in for ir.hamsaa:persiandatepicker, which no registry serves: a small working replacement with only the members this app calls. */
package ir.hamsaa.persiandatepicker.util;

/** A Persian (Solar Hijri) date; the calendar arithmetic is done by ICU4J. */
public class PersianCalendar {
    private final com.ibm.icu.util.PersianCalendar calendar = new com.ibm.icu.util.PersianCalendar();

    /** Today. */
    public PersianCalendar() {
    }

    public int getPersianYear() {
        return calendar.get(com.ibm.icu.util.Calendar.YEAR);
    }

    /** 1 (Farvardin) to 12 (Esfand). */
    public int getPersianMonth() {
        return calendar.get(com.ibm.icu.util.Calendar.MONTH) + 1;
    }

    public int getPersianDay() {
        return calendar.get(com.ibm.icu.util.Calendar.DAY_OF_MONTH);
    }

    /** Sets the date; month is 1-based. */
    public void setPersianDate(int year, int month, int day) {
        calendar.set(year, month - 1, day);
    }

    /** Number of days in the current month (29 to 31). */
    public int getMonthLength() {
        return calendar.getActualMaximum(com.ibm.icu.util.Calendar.DAY_OF_MONTH);
    }
}

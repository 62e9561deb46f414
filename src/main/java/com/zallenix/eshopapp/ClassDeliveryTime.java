package com.zallenix.eshopapp;

/**
 * One delivery time choice of PopupChoseDeliveryTime: minutes from now and their label; the
 * adapter writes the shown delivery text into DeliveryTime.
 */
public class ClassDeliveryTime {
    public int AddMinute;
    public String MinuteRemain;
    /**
     * Starts empty rather than null and stays so until the adapter writes the shown text.
     */
    public String DeliveryTime = "";

    public ClassDeliveryTime(int addMinute, String minuteRemain) {
        AddMinute = addMinute;
        MinuteRemain = minuteRemain;
    }
}

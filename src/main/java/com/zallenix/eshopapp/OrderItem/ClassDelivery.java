/*
 * One delivery option as exchanged in JSON, holding its id, title, cost and an ISAddress flag.
 * DeliveryAdapter shows DeliveryTitle and compares DeliveryID with the selected id.
 */
package com.zallenix.eshopapp.OrderItem;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClassDelivery {

    @Expose
    @SerializedName("DeliveryID")
    public int DeliveryID;

    @Expose
    @SerializedName("DeliveryTitle")
    public String DeliveryTitle;

    @Expose
    @SerializedName("ISAddress")
    public boolean ISAddress = true;

    @Expose
    @SerializedName("Cost")
    public double Cost;

    /**
     * Leaves ISAddress at its default of true.
     */
    public ClassDelivery(int deliveryID, String deliveryTitle, double cost) {
        DeliveryID = deliveryID;
        DeliveryTitle = deliveryTitle;
        Cost = cost;
    }
}

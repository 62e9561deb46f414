/*
 * Holds one selectable option: its value, display title, whether it starts selected, and an
 * integer price type, all set by the constructor.
 */
package com.zallenix.eshopapp.OrderItem;

public class ClassChooseItem {
    public String Value;
    public String Title;
    public boolean DefaultSelected;
    public int TypePrice ;

    public ClassChooseItem(String Value, String Title, boolean DefaultSelected,int TypePrice) {
        this.Value = Value;
        this.Title = Title;
        this.DefaultSelected = DefaultSelected;
        this.TypePrice =TypePrice;
    }
}

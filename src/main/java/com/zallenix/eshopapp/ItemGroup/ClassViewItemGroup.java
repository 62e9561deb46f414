package com.zallenix.eshopapp.ItemGroup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Item group as sent by the web API, plus the client-side Image field.
 */
public class ClassViewItemGroup
{
    @SerializedName("ItemGroupCode")
    @Expose
    public String ItemGroupCode;

    @SerializedName("ItemGroupName")
    @Expose
    public String ItemGroupName;

    // مسیر و نام تصویر گروه کالا
    // Data Transferring By WebApi
    @SerializedName("ImagePathName")
    @Expose
    public String ImagePathName;

    // تصویر گروه کالا و زیر گروه کالا
    // Client Only
    public int Image = 0;

    // آیا زیر گروهی دارد یا خیر
    // Data Transferring By WebApi
    @SerializedName("HasChild")
    @Expose
    public Boolean HasChild;

    public ClassViewItemGroup()
    {

    }


    public ClassViewItemGroup(String ItemGroupCode, String ItemGroupName, int Image)
    {
        this.ItemGroupCode = ItemGroupCode;
        this.ItemGroupName = ItemGroupName;
        this.Image = Image;
    }

    /**
     * Only the name is set; the code, image path and HasChild stay null and Image stays 0.
     */
    public ClassViewItemGroup(String ItemGroupName)
    {
        this.ItemGroupName = ItemGroupName;
    }
}

package com.zallenix.eshopapp.OrderItem;

/**
 * Spinner adapter type for delivery types; AddOrderAddressActivity declares one but never builds it.
 */
public class SpinnerAdapterDelivery {
}

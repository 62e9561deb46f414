package com.zallenix.eshopapp.WebService;

/**
 * The web service as the background job uses it: the same Retrofit proxies as BaseWebService.
 */
public class BaseWebServiceBackgroundService extends BaseWebService {
}

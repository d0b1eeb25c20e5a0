/*
 * Binds a VReaderRecommendApi instance to a class whose only constructor is private.
 */
package com.ixrivex.locker.api.service;

import com.ixrivex.locker.api.sapi.VReaderRecommendApi;

public class VReaderRecommendService {
    private VReaderRecommendApi recommendApi = VReaderRecommendApi.getInstance();
    
    private VReaderRecommendService() {
        
    }
}

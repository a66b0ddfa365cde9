package com.github.melbetro.qiqiframework.dddcommon.infrastructure.acl;

import lombok.Data;
import org.springframework.http.HttpMethod;

/**
 * One remote call of AclService: name is also the Sentinel resource; the request is converted to
 * requestType and the response body read as responseType. On failure fallbackClass's public
 * fallbackMethod gets the converted request, else defaultResponse is returned.
 */
@Data
public class AclSetting {
    private String name;
    private String url;
    private HttpMethod method;
    private Class requestType;
    private Class responseType;
    private Class fallbackClass;
    private String fallbackMethod;
    private Object defaultResponse;
}

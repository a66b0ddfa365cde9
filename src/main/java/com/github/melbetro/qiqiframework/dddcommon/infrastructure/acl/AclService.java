/*
 * Calls a remote HTTP endpoint through a Sentinel-guarded resource and converts the reply into a
 * caller-chosen DTO class. handle converts the request with AclAssemblerFactory and installs rules
 * for the resource name, using the supplied context or BaseSentinelContext. It then enters the
 * resource, sends a GET or POST through the shared RestTemplate, and converts the response body.
 * If the call is blocked or fails, handleException tries the configured fallback method by
 * reflection, then the configured default response. The static RestTemplate is set only in init,
 * so handle depends on this bean having been constructed first.
 */
package com.github.melbetro.qiqiframework.dddcommon.infrastructure.acl;

import com.alibaba.csp.sentinel.Entry;
import com.alibaba.csp.sentinel.SphU;
import com.alibaba.csp.sentinel.Tracer;
import com.alibaba.csp.sentinel.slots.block.BlockException;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.aclassemble.AclAssemblerFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

@Component
@Data
public class AclService {

    private static final Logger log = LoggerFactory.getLogger(AclService.class);

    @Resource
    private RestTemplate restTemplateAutowired;

    /**
     * Static copy of the injected bean, so the static handle method can use it; it stays null
     * until init runs.
     */
    private static RestTemplate restTemplate;

    @PostConstruct
    public void init() {
        this.restTemplate = restTemplateAutowired;
    }

    /**
     * Rules are loaded before every call, so each call resets its resource's rules. Returns null when
     * the method is neither GET nor POST, or when no fallback or default response exists after a
     * failure.
     */
    public static <T> T handle(AclSetting aclSetting, Object requestObject, Class<T> responseAclDto, AbstractSentinelContext abstractSentinelContext) {
        // The conversion runs outside the try, so a failure here propagates without any fallback.
        Object requestAclPo = AclAssemblerFactory.toAclPo(requestObject, aclSetting.getRequestType());

        if (abstractSentinelContext != null) {
            abstractSentinelContext.setRules(aclSetting.getName());
        } else {
            BaseSentinelContext.setRules(aclSetting.getName());
        }

        Entry entry = null;
        Object result = null;

        try {
            // 限流点
            entry = SphU.entry(aclSetting.getName());

            ResponseEntity<?> responseEntity = null;
            switch (aclSetting.getMethod()) {
                case GET:
                    // A GET sends no body, so the converted request object is not used on this
                    // path.
                    responseEntity = restTemplate.getForEntity(aclSetting.getUrl(), aclSetting.getResponseType());
                    break;
                case POST:
                    responseEntity = restTemplate.postForEntity(aclSetting.getUrl(), requestAclPo, aclSetting.getResponseType());
                    break;
                default:
                    break;
            }

            if (responseEntity == null) {
                return null;
            }
            result = responseEntity.getBody();
        } catch (BlockException ex) {
            log.error(aclSetting.getName() + "触发sentinel流控规则,执行fallback，请求报文为：" + requestAclPo, ex);
            // SphU.entry threw, so entry is still null and finally has nothing to exit. Unlike the
            // generic branch, a null result here is still passed to toAclDto.
            result = handleException(aclSetting, requestAclPo);
        } catch (Exception ex) {
            log.error(aclSetting.getName() + "业务请求报错，执行fallback，请求报文为：" + requestAclPo, ex);
            // 记录业务异常，计入熔断统计
            Tracer.traceEntry(ex, entry);
            result = handleException(aclSetting, requestAclPo);
            if (result == null) {
                return null;
            }
        } finally {
            // Exits only when the resource was actually entered, which keeps entry and exit
            // paired.
            if (entry != null) {
                // 退出entry
                entry.exit();
            }
        }
        return AclAssemblerFactory.toAclDto(result, responseAclDto);
    }

    /**
     * Looks up a public method by name whose single parameter type is exactly the runtime class of
     * the request object, then invokes it on a fresh no-argument instance each time. Reflection
     * errors are logged and swallowed so the default response can be used. A fallback that returns
     * null is returned as is, and the default response is not consulted.
     */
    private static Object handleException(AclSetting aclSetting, Object requestAclPo) {
        try {
            Class fallbackClass = aclSetting.getFallbackClass();
            if (fallbackClass != null) {
                String fallbackMethod = aclSetting.getFallbackMethod();
                Method method = fallbackClass.getMethod(fallbackMethod, requestAclPo.getClass());

                if (method != null) {
                    return method.invoke(fallbackClass.newInstance(), requestAclPo);
                }
            }
        } catch (NoSuchMethodException ex) {
            log.error(aclSetting.getName() + ",fallback参数配置出错", ex);
        } catch (IllegalAccessException ex) {
            log.error(aclSetting.getName() + ",调用fallback函数时出错", ex);
        } catch (InvocationTargetException ex) {
            log.error(aclSetting.getName() + ",调用fallback函数时出错", ex);
        } catch (InstantiationException ex) {
            log.error(aclSetting.getName() + ",调用fallback函数时出错", ex);
        }

        if (aclSetting.getDefaultResponse() != null) {
            return aclSetting.getDefaultResponse();
        }
        return null;


    }

}

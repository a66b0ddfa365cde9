/*
 * Starts the test app on a random port and calls its own endpoints through AclService.handle. It
 * covers successful POST and GET calls, then failing calls answered by a fallback method under an
 * open circuit breaker, and by a default response.
 */
package com.github.melbetro.qiqiframework.dddcommon.testapp;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.csp.sentinel.slots.block.degrade.DegradeRule;
import com.alibaba.csp.sentinel.slots.block.degrade.DegradeRuleManager;
import com.alibaba.csp.sentinel.slots.block.degrade.circuitbreaker.CircuitBreakerStrategy;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.acl.AbstractSentinelContext;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.acl.AclService;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.acl.AclSetting;
import com.github.melbetro.qiqiframework.dddcommon.testapp.TestController.Greeting;
import com.github.melbetro.qiqiframework.dddcommon.testapp.TestController.GreetingFallback;
import com.github.melbetro.qiqiframework.dddcommon.testapp.TestController.GreetingPo;

import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.http.HttpMethod;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class AclServiceTest {

    @LocalServerPort
    private int port;

    private final Greeting tom = new Greeting("tom", null);

    /**
     * Name, method and URL vary per call; request and response are both GreetingPo, so a Greeting
     * goes out and comes back converted.
     */
    private AclSetting setting(String name, HttpMethod method, String path) {
        AclSetting aclSetting = new AclSetting();
        aclSetting.setName(name);
        aclSetting.setMethod(method);
        aclSetting.setUrl("http://localhost:" + port + path);
        aclSetting.setRequestType(GreetingPo.class);
        aclSetting.setResponseType(GreetingPo.class);
        return aclSetting;
    }

    @Test
    void callsTheRemoteEndpoint() {
        assertThat(AclService.handle(setting("post", HttpMethod.POST, "/greetings"), tom, Greeting.class, null))
                .isEqualTo(new Greeting("tom", "HELLO TOM"));
        // The answer names ann, not tom, so the result is built from the response body rather than
        // from the request.
        assertThat(AclService.handle(setting("get", HttpMethod.GET, "/greetings/ann"), tom, Greeting.class, null))
                .isEqualTo(new Greeting("ann", "HI ANN"));
        // No context is passed, yet degrade rules for both resource names exist afterwards.
        assertThat(DegradeRuleManager.getRules()).extracting(DegradeRule::getResource).contains("post", "get");
    }

    @Test
    void failedCallsFallBack() {
        AclSetting withFallback = setting("fallback", HttpMethod.POST, "/failures");
        withFallback.setFallbackClass(GreetingFallback.class);
        withFallback.setFallbackMethod("fallback");
        // An error-count breaker with threshold 0 and a minimum of one request: the first failed
        // call opens it for 10 seconds.
        AbstractSentinelContext openOnFirstError = new AbstractSentinelContext() {
            @Override
            public void setRules(String name) {
                DegradeRuleManager.loadRules(Collections.singletonList(new DegradeRule(name)
                        .setGrade(CircuitBreakerStrategy.ERROR_COUNT.getType()).setCount(0)
                        .setMinRequestAmount(1).setTimeWindow(10).setStatIntervalMs(10000)));
            }
        };
        Greeting fallback = new Greeting("tom", "FALLBACK TOM");
        assertThat(AclService.handle(withFallback, tom, Greeting.class, openOnFirstError)).isEqualTo(fallback);
        // the breaker is open: Sentinel blocks the second call before it reaches the endpoint
        assertThat(AclService.handle(withFallback, tom, Greeting.class, openOnFirstError)).isEqualTo(fallback);
        // A count of 1 means only the first of the two calls reached the failing endpoint.
        assertThat(TestController.FAILURES).hasValue(1);

        // A new resource name, so the breaker opened for "fallback" does not apply here.
        AclSetting withDefault = setting("default", HttpMethod.POST, "/failures");
        withDefault.setDefaultResponse(new GreetingPo("tom", "default"));
        // The expected Greeting's second value differs from the default GreetingPo's, so the
        // default goes through the response conversion rather than coming back as is.
        assertThat(AclService.handle(withDefault, tom, Greeting.class, null)).isEqualTo(new Greeting("tom", "DEFAULT"));
    }
}

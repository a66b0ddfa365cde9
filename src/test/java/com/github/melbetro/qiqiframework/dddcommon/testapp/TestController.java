/*
 * HTTP endpoints that the ACL tests call, plus an endpoint that wraps its answer in Response. It
 * also holds nested types: the wire type GreetingPo, the converted DTO Greeting, the converter
 * bean between them and a fallback. Greetings travel as GreetingPo and are converted to Greeting
 * by the named converter bean.
 */
package com.github.melbetro.qiqiframework.dddcommon.testapp;

import com.github.melbetro.qiqiframework.dddcommon.infrastructure.Response;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.aclassemble.AclAssemble;

import java.util.concurrent.atomic.AtomicInteger;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * The remote endpoints of the ACL calls, and the Response endpoint.
 */
@RestController
public class TestController {

    /**
     * Counts calls to /failures across the whole context; it is static and package-private so
     * tests can read how many remote attempts were made.
     */
    static final AtomicInteger FAILURES = new AtomicInteger();

    @PostMapping("/greetings")
    public GreetingPo greet(@RequestBody GreetingPo request) {
        // Echoes the name, for example "tom" gives message "hello tom".
        return new GreetingPo(request.getName(), "hello " + request.getName());
    }

    @GetMapping("/greetings/{name}")
    public GreetingPo read(@PathVariable String name) {
        return new GreetingPo(name, "hi " + name);
    }

    @PostMapping("/failures")
    public GreetingPo fail() {
        // Counts the call before throwing, so even failed attempts are counted.
        FAILURES.incrementAndGet();
        throw new IllegalStateException("remote failure");
    }

    @GetMapping("/responses/{name}")
    public Response<String> response(@PathVariable String name) {
        // Only the name "fail" gives a failure Response carrying the message "boom"; any other
        // name is returned as the success result.
        return "fail".equals(name) ? Response.failure(new IllegalStateException("boom")) : Response.success(name);
    }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Greeting {
        private String name;
        private String message;
    }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class GreetingPo {
        private String name;
        private String message;
    }

    /**
     * The converter that AclAssembleUtil finds for Greeting by its name; GreetingPo has none.
     */
    @Component("greetingAclAssemblerImpl")
    public static class GreetingAclAssemblerImpl implements AclAssemble {
        /**
         * Only the GreetingPo to Greeting direction is supported.
         */
        @Override
        public Object toAclPo(Object source) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object toAclDto(Object source) {
            GreetingPo po = (GreetingPo) source;
            // Upper-cases the message so a test can tell the DTO was converted; "hello tom"
            // becomes "HELLO TOM".
            return new Greeting(po.getName(), po.getMessage().toUpperCase());
        }
    }

    /**
     * Supplies "fallback " plus the name, in place of a remote answer.
     */
    public static class GreetingFallback {
        public GreetingPo fallback(GreetingPo request) {
            return new GreetingPo(request.getName(), "fallback " + request.getName());
        }
    }
}

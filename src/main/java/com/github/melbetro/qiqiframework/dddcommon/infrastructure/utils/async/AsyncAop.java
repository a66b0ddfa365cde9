/*
 * Intercepts methods annotated with AsyncAnnotation and submits each call to the Spring bean
 * threadPoolTaskExecutor. It then waits a bounded time for the result, returning it if ready and
 * null otherwise, while the task keeps running.
 */
package com.github.melbetro.qiqiframework.dddcommon.infrastructure.utils.async;

import com.github.melbetro.qiqiframework.dddcommon.infrastructure.utils.SpringContextUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

@Aspect
public class AsyncAop {

    /**
     * Wait limit for future.get below, counted in nanoseconds; defaults to 1.
     */
    @Value("${ddd.async.timeout:1}")
    private int asyncTimeOut;

    @Pointcut("@annotation(com.github.melbetro.qiqiframework.dddcommon.infrastructure.utils.async.AsyncAnnotation)")
    public void asyncAspect() {
    }

    @Around("asyncAspect()")
    public Object
    async(ProceedingJoinPoint joinPoint) throws Exception {
        ThreadPoolTaskExecutor taskExecutor = (ThreadPoolTaskExecutor) SpringContextUtil.getBean("threadPoolTaskExecutor");
        Future<Object> future = taskExecutor.submit(new Callable<Object>() {
            @Override
            @SneakyThrows
            public Object
            call() throws Exception {
                Object o = null;
                try {
                    // Exceptions from the target are printed and swallowed, so the future then
                    // yields null instead of failing.
                    o = joinPoint.proceed();
                } catch (Exception t) {
                    t.printStackTrace();
                }
                return o;
            }
        });

        Object result = null;
        try {
            // With the default of 1 this waits one nanosecond, so a value comes back only if the
            // task has essentially already completed.
            result = future.get(asyncTimeOut, TimeUnit.NANOSECONDS);
        } catch (Throwable e) {
            // not finished within the timeout or failed: return null and let the task run on
        }

        return result;
    }
}

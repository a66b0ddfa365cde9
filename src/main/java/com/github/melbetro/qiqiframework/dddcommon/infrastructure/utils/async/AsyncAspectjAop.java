/*
 * Intercepts every method carrying AsyncAnnotation and runs it on the threadPoolTaskExecutor bean
 * taken from the Spring context, then waits only briefly for the outcome. If the task finishes
 * within the configured wait its result is returned; otherwise the caller gets null while the task
 * keeps running.
 */
package com.github.melbetro.qiqiframework.dddcommon.infrastructure.utils.async;

import com.github.melbetro.qiqiframework.dddcommon.infrastructure.utils.SpringContextUtil;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * 异步切面
 */
@Aspect
public class AsyncAspectjAop {

    /**
     * The wait is measured in nanoseconds, so the default of 1 allows a single nanosecond.
     */
    @Value("${ddd.async.timeout:1}")
    private int asyncTimeOut;

    @Pointcut("execution(@com.github.melbetro.qiqiframework.dddcommon.infrastructure.utils.async.AsyncAnnotation * *..*.*(..))")
    public void asyncAspect() {

    }

    @Around("asyncAspect()")
    public Object async(ProceedingJoinPoint joinPoint) throws Exception {
        Future future = ((ThreadPoolTaskExecutor)SpringContextUtil.getBean("threadPoolTaskExecutor")).submit(() -> {
            Object o = null;
            try {
                // Throwables from the target are printed and swallowed, so the future completes
                // with null instead of failing.
                o = joinPoint.proceed();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return o;
        });
        Object result =  null;
        try{
            result = future.get(asyncTimeOut,TimeUnit.NANOSECONDS);
        }catch (Throwable t){
            // 超时或异常时返回 null，任务继续在线程池中执行
        }
        return result;
    }
}

/*
 * Wraps each method annotated with LogAnnotation: it logs the start time and arguments, runs the
 * method, then logs the end time, duration and return value. On an exception it logs the time,
 * duration and message, then rethrows. The empty pointcut method only names the match expression
 * that the around advice refers to.
 */
package com.github.melbetro.qiqiframework.dddcommon.infrastructure.utils.logaop;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Optional;
import java.util.function.BinaryOperator;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @desc AOP实现方法增强，在方法执行时打印日志
 */
@Aspect
public class LogAspectjAop {

    private static final Logger log = LoggerFactory.getLogger(LogAspectjAop.class);
    private final String strDateFormat = "yyyy-MM-dd HH:mm:ss.SSSSSS";
    /**
     * One formatter per thread, as SimpleDateFormat is not thread-safe. "SSSSSS" pads
     * milliseconds, so 5 ms prints as 000005, not microseconds.
     */
    private final ThreadLocal<SimpleDateFormat> sdf = ThreadLocal.withInitial(() -> new SimpleDateFormat(strDateFormat));

    /**
     * Matches execution of any method whose declaration carries LogAnnotation, with any return
     * type, in any package, taking any arguments.
     */
    @Pointcut(value = "execution(@com.github.melbetro.qiqiframework.dddcommon.infrastructure.utils.logaop.LogAnnotation * *..*.*(..))")
    public void logAspect() {

    }

    /**
     * 在执行业务方法前后分别打印请求参数/响应参数，响应时长等信息
     */
    @Around(value = "logAspect()")
    public Object infoLog(ProceedingJoinPoint joinPoint) throws Throwable {

        long startTime = System.currentTimeMillis();
        try {
            Object[] querys = joinPoint.getArgs();

            // Joins arguments with commas via String.valueOf, so (5, null) gives "5,null"; with no
            // arguments the reduce is empty, hence orElse("").
            String queryStr = Arrays.stream(querys).map(x -> {
                return String.valueOf(x);
            }).reduce(new BinaryOperator<String>() {
                @Override
                public String apply(String s, String s2) {
                    return s + "," + s2;
                }
            }).orElse("");

            log.info("开始执行时间：" + sdf.get().format(startTime) + ",请求参数：" + queryStr + "。");
            Object o = joinPoint.proceed();
            long endTime = System.currentTimeMillis();
            // Wall-clock milliseconds, e.g. start 1000 and end 1250 give 250.
            long duration = endTime - startTime;
            // A null result prints as Optional.empty, otherwise as Optional[value].
            log.info("结束执行时间：" + sdf.get().format(endTime) + ",执行时长：" + duration + ",返回值：" + Optional.ofNullable(o).toString() + "。");
            return o;
        } catch (Exception t) {
            long endTime = System.currentTimeMillis();
            long duration = endTime - startTime;
            log.error("执行异常时间：" + sdf.get().format(endTime) + ",执行时长：" + duration + ",错误原因：" + t.getMessage() + "。");
            t.printStackTrace();
            // Rethrows the same exception, so callers see the original failure unchanged.
            throw t;
        }
    }
}

/*
 * Wraps every AggregateService method in a transaction opened programmatically from Spring's
 * DataSourceTransactionManager with the context's TransactionDefinition bean. Caller detection
 * matches the entity aspect. When the frame at index 3 is an Application implementer, each
 * Aggregate argument is saved through BaseRepository.save after the method returns, inside the
 * same transaction. The transaction commits after the method and the saves finish. An Exception
 * rolls it back and is rethrown.
 */
package com.github.melbetro.qiqiframework.dddcommon.domain.aspectjaop;

import com.github.melbetro.qiqiframework.dddcommon.domain.Aggregate;
import com.github.melbetro.qiqiframework.dddcommon.domain.Application;
import com.github.melbetro.qiqiframework.dddcommon.domain.repository.BaseRepository;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.utils.SpringContextUtil;

import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 *
 * Client
 * 第一步
 * Application 启动方法
 * 第二步
 * AggregateService 方法
 * 第三步
 * AggregateRoot 静态方法(包括实例方法使用了AggregateService方法参数)
 *
 */
@Aspect
@Slf4j
public class AggregateServiceAspectjAop {
    @Pointcut("execution(* com.github.melbetro.qiqiframework.dddcommon.domain.AggregateService+.*(..)) ")
    public void aggregateServiceAspect() {
    }

    @SneakyThrows
    @Around("aggregateServiceAspect()")
    public Object aroundAggregateService(ProceedingJoinPoint joinPoint) {

        // Both beans are looked up on every call, so SpringContextUtil must already hold the
        // application context when the first service method runs.
        DataSourceTransactionManager dataSourceTransactionManager = SpringContextUtil.getBean(DataSourceTransactionManager.class);
        TransactionDefinition transactionDefinition = SpringContextUtil.getBean(TransactionDefinition.class);
        // The transaction starts before proceed, so the service method's writes and the following
        // saves share it.
        TransactionStatus transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);

        Object o = null;
        try {
            //获取方法调用栈信息
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
            // 判断代理类是否启动方法
            // aroundAggregate 方法被调用 获取到的 类名如下：sun.reflect.GeneratedMethodAccessor5，Java 9 起为 jdk.internal.reflect.GeneratedMethodAccessor5
            if (stackTraceElement.getClassName().matches("(sun|jdk\\.internal)\\.reflect\\.GeneratedMethodAccessor.*")) {
                try {
                    o = joinPoint.proceed();
                } catch (Throwable throwable) {
                    throw throwable;
                }
            }
            //判断自身以上调用者是否实现了Application接口
            else if (Application.class.isAssignableFrom(
                    Class.forName(stackTraceElement.getClassName()))) {
                try {
                    o = joinPoint.proceed();
                    Object[] args = joinPoint.getArgs();
                    // Arguments that are not Aggregate instances, including null ones, are
                    // skipped. Each Aggregate argument gets its own save; for example, two roots
                    // passed to one method produce two saves.
                    for(Object arg : args) {
                        if(arg instanceof Aggregate) {
                            Aggregate aggregate = (Aggregate) arg;
                            Class<? extends Aggregate> aClass = aggregate.getClass();
                            BaseRepository.save(aggregate, aClass);
                        }
                    }
                } catch (Throwable throwable) {
                    throw throwable;
                }
            } else {
                try {
                    o = joinPoint.proceed();
                } catch (Throwable throwable) {
                    throw throwable;
                }
            }
            // Commit happens only after proceed and every save succeed, so a failing save also
            // rolls back the service method's own writes.
            dataSourceTransactionManager.commit(transactionStatus);
        }catch (Exception e){
            // Catches any Exception, including checked ones rethrown sneakily from proceed. It
            // logs the exception, rolls back, then rethrows the same exception.
            log.error(e.getMessage(), e);
            dataSourceTransactionManager.rollback(transactionStatus);
            throw e;
        }
        return o;
    }
}

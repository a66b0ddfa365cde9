/*
 * Around advice that saves aggregate roots after domain commands that come from Application code.
 * Each advice treats the stack frame at index 3 as the caller. Reflective accessor frames proceed
 * without saving, and callers that implement Application get the save behavior; others just
 * proceed. Root commands save their own target through BaseRepository.save. Root getters that
 * return an Aggregate or Entity record the root under the current thread id in
 * ThreadLocalAggregateAopUtil, and Entity commands later save that recorded root. An Entity
 * command therefore relies on a root getter having run earlier in the same thread from Application
 * code.
 */
package com.github.melbetro.qiqiframework.dddcommon.domain.aspectjaop;

import com.github.melbetro.qiqiframework.dddcommon.domain.Aggregate;
import com.github.melbetro.qiqiframework.dddcommon.domain.Application;
import com.github.melbetro.qiqiframework.dddcommon.domain.Entity;
import com.github.melbetro.qiqiframework.dddcommon.domain.repository.BaseRepository;

import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 *
 * Client
 * 第一步
 * Application 启动方法
 * 第二步
 * AggregateRoot 静态方法
 * 第三步
 * AggregateRoot 实例方法
 * Entity 实例方法
 * 第四步
 * Repository 新增、删除、修改
 *
 */
@Aspect
@Slf4j
public class AggregateEntityAspectjAop {

    /**
     * Matches every method on Aggregate subtypes except any name starting with get, the generated
     * Object and builder methods, and idKey and idValue. This leaves only command-style methods.
     */
    @Pointcut("execution(* com.github.melbetro.qiqiframework.dddcommon.domain.Aggregate+.*(..)) " +
            "&& !execution(* get*(..)) " +
            "&& !execution(* toString(..)) " +
            "&& !execution(* hashCode(..)) " +
            "&& !execution(* canEqual(..)) " +
            "&& !execution(* equals(..))"+
            "&& !execution(* builder(..)) "+
            "&& !execution(* idValue(..)) "+
            "&& !execution(* idKey(..))")
    public void aggregateAspect() {
    }

    /**
     * SneakyThrows lets the Throwable from proceed escape although the method declares none. Each
     * catch below rethrows it unchanged.
     */
    @SneakyThrows
    @Around("aggregateAspect()")
    public Object aroundAggregate(ProceedingJoinPoint joinPoint){
        // The frame at index 3 of the current stack is taken as the code that invoked the advised
        // method.
        Object o = null;
        //获取方法调用栈信息
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        // 判断代理类是否启动方法
        // aroundAggregate 方法被调用 获取到的 类名如下：sun.reflect.GeneratedMethodAccessor5，Java 9 起为 jdk.internal.reflect.GeneratedMethodAccessor5
        if(stackTraceElement.getClassName().matches("(sun|jdk\\.internal)\\.reflect\\.GeneratedMethodAccessor.*")){
            // The caller is a generated reflective accessor, so the method runs with no save and
            // no Application check.
            try {
                return joinPoint.proceed();
            } catch (Throwable throwable) {
                throw throwable;
            }
        }
        //判断自身以上调用者是否实现了Application接口
        if (Application.class.isAssignableFrom(
                Class.forName(stackTraceElement.getClassName()))) {
            // Class.forName loads the caller's class to test it for Application. The save runs
            // only after proceed returns normally, so a thrown exception skips it.
            try {
                o = joinPoint.proceed();
                // The target is the root instance whose command just ran. Its runtime class is
                // passed along as the repository type.
                Aggregate aggregate = (Aggregate) joinPoint.getTarget();
                Class<? extends Aggregate> aClass = aggregate.getClass();
                BaseRepository.save(aggregate, aClass);
            } catch (Throwable throwable) {
                throw throwable;
            }
        } else {
            try {
                // Calls from non-Application code proceed without saving. For example, a root
                // calling its own or another root's command does not trigger an extra save, so one
                // Application command yields one save.
                o = joinPoint.proceed();
            } catch (Throwable throwable) {
                throw throwable;
            }
        }
        return o;
    }

    /**
     * Intersects methods on Aggregate subtypes with any method whose name starts with get, so only
     * root getters are advised.
     */
    @Pointcut("execution(* com.github.melbetro.qiqiframework.dddcommon.domain.Aggregate+.*(..)) " +
            "&& execution(* get*(..)) ")
    public void aggregateGetMethodAspect() {
    }

    @SneakyThrows
    @Around("aggregateGetMethodAspect()")
    public Object aroundAggregateGetMethod(ProceedingJoinPoint joinPoint){
        Object o = null;
        // Uses the same index-3 caller frame as the command advice.
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        // aroundAggregate 方法被调用 获取到的 类名如下：sun.reflect.GeneratedMethodAccessor5，Java 9 起为 jdk.internal.reflect.GeneratedMethodAccessor5
        if(stackTraceElement.getClassName().matches("(sun|jdk\\.internal)\\.reflect\\.GeneratedMethodAccessor.*")){
            try {
                return joinPoint.proceed();
            } catch (Throwable throwable) {
                throw throwable;
            }
        }
        //判断自身以上调用者是否实现了Application接口
        if (Application.class.isAssignableFrom(
                Class.forName(stackTraceElement.getClassName()))) {
            try {
                o = joinPoint.proceed();
                // Recorded when the returned value is an Aggregate or an Entity, so that a following
                // Entity command saves this root. The stored root is the getter's target, not the
                // returned object.
                if(o instanceof Aggregate || o instanceof Entity) {
                    // The thread id keys the record, so an Entity command later in the same thread
                    // can find this root.
                    long threadId = Thread.currentThread().getId();
                    // 保存当前聚合根的对象
                    Aggregate aggregate = (Aggregate) joinPoint.getTarget();
                     Class<? extends Aggregate> aClass = aggregate.getClass();

                    // The root and its class are stored separately. Each map entry expires 60
                    // seconds after its last access, so the two entries can vanish at different
                    // times.
                    ThreadLocalAggregateAopUtil.setAggregate(threadId, aggregate);
                    ThreadLocalAggregateAopUtil.setAggregateClass(threadId, aClass);
                }
            } catch (Throwable throwable) {
                throw throwable;
            }
        } else {
            try {
                // Getters called from non-Application code record nothing.
                o = joinPoint.proceed();
            } catch (Throwable throwable) {
                throw throwable;
            }
        }
        return o;
    }

    /**
     * Matches Entity commands: every method on Entity subtypes except names starting with get and
     * the generated Object and builder methods.
     */
    @Pointcut("execution(* com.github.melbetro.qiqiframework.dddcommon.domain.Entity+.*(..)) " +
            "&& !execution(* get*(..)) " +
            "&& !execution(* toString(..)) " +
            "&& !execution(* hashCode(..)) " +
            "&& !execution(* canEqual(..)) " +
            "&& !execution(* equals(..))"+
            "&& !execution(* builder(..)) ")
    public void entityAspect() {
    }

    @SneakyThrows
    @Around("entityAspect()")
    public Object aroundEntity(ProceedingJoinPoint joinPoint){
        Object o = null;
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        // aroundAggregate 方法被调用 获取到的 类名如下：sun.reflect.GeneratedMethodAccessor5，Java 9 起为 jdk.internal.reflect.GeneratedMethodAccessor5
        if(stackTraceElement.getClassName().matches("(sun|jdk\\.internal)\\.reflect\\.GeneratedMethodAccessor.*")){
            try {
                return joinPoint.proceed();
            } catch (Throwable throwable) {
                throw throwable;
            }
        }
        //判断自身以上调用者是否实现了Application接口
        if (Application.class.isAssignableFrom(
                Class.forName(stackTraceElement.getClassName()))) {
            // The thread id is read before proceed. The lookup after proceed happens on the same
            // thread, so it uses the same key.
            long threadId = Thread.currentThread().getId();

            try {
                o = joinPoint.proceed();
                // Reads whatever root the latest qualifying getter in this thread recorded, not
                // necessarily the root that owns this entity. The entry is not removed here. It is
                // null if nothing was recorded or the entry expired, and that null is passed to
                // save.
                Aggregate aggregate = ThreadLocalAggregateAopUtil.getAggregate(threadId);
                Class<? extends Aggregate> aClass = ThreadLocalAggregateAopUtil.getAggregateClass(threadId);
                BaseRepository.save(aggregate, aClass);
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
        return o;
    }
}

/*
 * Checks each property right after a setter writes it on any Entity or Vo subtype. The pointcut
 * selects the setter executions. The after advice takes the setter's first parameter name as the
 * property name and asks Bean Validation to check only that property on the target object. Any
 * violation is logged and thrown as a checked exception, which Lombok's SneakyThrows lets through
 * without a throws clause.
 */
package com.github.melbetro.qiqiframework.dddcommon.domain.vo;

import java.util.Arrays;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

import lombok.SneakyThrows;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 实体和值对象调用set方法后，校验被设置的属性
 */
@Aspect
public class VoAspectjAop {
    private static final Logger log = LoggerFactory.getLogger(VoAspectjAop.class);

    /**
     * Built once in the constructor and reused for every intercepted setter call.
     */
    Validator validator = null;

    public VoAspectjAop() {
        ValidatorFactory vf = Validation.buildDefaultValidatorFactory();
        validator = vf.getValidator();
    }

    /**
     * Matches methods whose names start with set, in classes implementing or extending Entity or
     * Vo.
     */
    @Pointcut("(execution(* com.github.melbetro.qiqiframework.dddcommon.domain.Entity+.*(..)) || execution(* com.github.melbetro.qiqiframework.dddcommon.domain.Vo+.*(..)) ) && execution(* set*(..)) ")
    public void voAspect() {
    }

    @After("voAspect()")
    @SneakyThrows
    public void AfterVoAspect(JoinPoint joinPoint) {
        String[] argNames = ((org.aspectj.lang.reflect.MethodSignature) joinPoint.getSignature()).getParameterNames();

        // The setter's parameter must have the same name as the property it assigns, because that
        // name is what gets validated.
        Set<ConstraintViolation<Object>> violations = validator.validateProperty(joinPoint.getTarget(), argNames[0]);

        // The throw ends the loop, so only one violation is reported, and which one depends on the
        // set's iteration order.
        for (ConstraintViolation<Object> violation : violations) {
            log.error("参数名：" + Arrays.toString(argNames) +
                    ",参数值：" + Arrays.toString(joinPoint.getArgs()) +
                    ",验证失败原因：" + violation.getMessage());

            // The advice runs after the setter returns, so the invalid value is already stored on
            // the object when this is thrown.
            throw new Exception("参数名：" + Arrays.toString(argNames) +
                    ",参数值：" + Arrays.toString(joinPoint.getArgs()) +
                    ",验证失败原因：" + violation.getMessage());
        }

    }
}

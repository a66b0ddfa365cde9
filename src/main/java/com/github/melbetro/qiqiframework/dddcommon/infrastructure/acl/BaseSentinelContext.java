/*
 * Installs the default circuit-breaking rule for a resource, based on the share of slow calls.
 */
package com.github.melbetro.qiqiframework.dddcommon.infrastructure.acl;

import com.alibaba.csp.sentinel.slots.block.degrade.DegradeRule;
import com.alibaba.csp.sentinel.slots.block.degrade.DegradeRuleManager;
import com.alibaba.csp.sentinel.slots.block.degrade.circuitbreaker.CircuitBreakerStrategy;

import java.util.HashSet;
import java.util.Set;

public interface BaseSentinelContext {
    static void setRules(String name) {
        Set<DegradeRule> rules = new HashSet<>();
        // Example: within one 20 s window of at least 100 calls, if 61 take longer than 50 ms, the
        // slow share is above 0.6 and calls are cut off for 10 s.
        DegradeRule rule = new DegradeRule(name)
                .setGrade(CircuitBreakerStrategy.SLOW_REQUEST_RATIO.getType()) // 慢调用比例策略
                .setCount(50) // 最大 RT
                .setTimeWindow(10) // 熔断时长10s
                .setSlowRatioThreshold(0.6) // 慢调用比例：0.6，即超过最大RT的请求占比
                .setMinRequestAmount(100) // 请求数目阈值：100
                .setStatIntervalMs(20000); // 统计时长
        // The set always holds just this one rule, which replaces whatever this resource had
        // before.
        rules.add(rule);
        // Replaces the rules of this resource only; other resources keep theirs.
        DegradeRuleManager.setRulesForResource(name, rules);
    }
}

package com.github.melbetro.qiqiframework.dddcommon.testapp;

import com.github.melbetro.qiqiframework.dddcommon.infrastructure.config.EnableQiQiDDDCommon;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.config.EnableQiQiDDDSwagger;

import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * The application of the tests: its domain classes are woven by the aspectjweaver agent.
 */
@SpringBootApplication
@EnableQiQiDDDCommon
@EnableQiQiDDDSwagger
public class TestApplication {
}

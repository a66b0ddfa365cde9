/*
 * Checks setter validation on OrderLine, the logging added by @LogAnnotation, and the JSON and
 * Swagger output of the running web server on a random port. Captured standard output is used to
 * read the log lines.
 */
package com.github.melbetro.qiqiframework.dddcommon.testapp;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.github.melbetro.qiqiframework.dddcommon.infrastructure.utils.logaop.LogAnnotation;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.test.web.client.TestRestTemplate;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ExtendWith(OutputCaptureExtension.class)
class ValidationLogWebTest {

    @Resource
    private TestRestTemplate testRestTemplate;

    @Test
    void setterChecksTheConstraint() {
        OrderLine line = new OrderLine(1);
        line.setQuantity(100);
        // The message must name the field and the bound 100.
        assertThatThrownBy(() -> line.setQuantity(101)).hasMessageContaining("参数名：[quantity]").hasMessageContaining("100");
    }

    /**
     * Called directly on the JUnit-created test instance, not through a Spring bean. The log lines
     * can only appear if the aspect is woven into this class itself.
     */
    @LogAnnotation
    public String greet(String name) {
        return "hello " + name;
    }

    @LogAnnotation
    public void fail(String name) {
        throw new IllegalArgumentException("bad " + name);
    }

    @Test
    void annotatedMethodsAreLogged(CapturedOutput output) {
        assertThat(greet("tom")).isEqualTo("hello tom");
        // The return value is logged wrapped in an Optional.
        assertThat(output).contains("请求参数：tom。").contains("返回值：Optional[hello tom]。").contains("执行时长：");
        // The logging lets the original exception through with the same type and message.
        assertThatThrownBy(() -> fail("ann")).isExactlyInstanceOf(IllegalArgumentException.class).hasMessage("bad ann");
        assertThat(output).contains("错误原因：bad ann。");
    }

    @Test
    void controllersAnswerWithResponseAndAreDocumented() {
        // On success, Response sets flag true, total 1 and the result, and leaves lists and query
        // null.
        assertThat(testRestTemplate.getForObject("/responses/tom", String.class))
                .isEqualTo("{\"flag\":true,\"message\":\"请求成功\",\"total\":1,\"result\":\"tom\",\"lists\":null,\"query\":null}");
        assertThat(testRestTemplate.getForObject("/responses/fail", String.class)).contains("\"flag\":false,\"message\":\"boom\"");
        // The Swagger 2 document must list the controller paths.
        assertThat(testRestTemplate.getForObject("/v2/api-docs", String.class)).contains("\"/greetings\"", "\"/responses/{name}\"");
    }
}

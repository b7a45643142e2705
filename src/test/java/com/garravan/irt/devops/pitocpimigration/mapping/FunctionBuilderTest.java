/*
 * Checks that FunctionBuilder turns the child elements of a user-defined function into
 * FunctionData with a Groovy signature, body and description. The cases vary the signature's
 * cacheType and the tp kind of each argument, and check how each changes the parameter types, the
 * return type and the rewritten body.
 */
package com.garravan.irt.devops.pitocpimigration.mapping;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.io.StringReader;
import java.util.List;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.junit.jupiter.api.Test;

class FunctionBuilderTest {

    /**
     * Passes the children of the root element to process, not the root itself, so process gets
     * key, name, uiTitle, signature and implementation as a flat list.
     */
    private static List<Element> function(String signature, String body) throws Exception {
        String xml = "<function><key>k1</key><name>concat</name><uiTitle> Joins values </uiTitle>" + signature
            + "<implementation><javaText>" + body + "</javaText></implementation></function>";
        return new SAXBuilder().build(new StringReader(xml)).getRootElement().getChildren();
    }

    @Test
    void piUserDefinedFunctionsBecomeGroovyFunctions() throws Exception {
        FunctionData single = new FunctionBuilder().process(function(
            "<signature cacheType=\"0\"><argument nm=\"a\" jtp=\"String\" tp=\"0\"/><argument nm=\"ch\" jtp=\"Channel\" tp=\"2\"/></signature>",
            "return a;"));
        assertThat(single.getFunctionKey()).isEqualTo("k1");
        // With cacheType 0, the return type is String, and every argument is typed String,
        // including the Channel argument with tp 2. A MappingContext parameter is always added
        // last.
        assertThat(single.getFunctionSignature()).isEqualTo("def String concat(String a, String ch, MappingContext context)");
        // The spaces around the uiTitle text are trimmed away.
        assertThat(single.getFunctionDescription()).isEqualTo("Joins values");

        FunctionData noArguments = new FunctionBuilder().process(function("<signature cacheType=\"0\"/>", "return \"x\" + 1;"));
        // With no arguments, the return type becomes void and an Output result parameter is added
        // before the context.
        assertThat(noArguments.getFunctionSignature()).isEqualTo("def void concat(Output result, MappingContext context)");
        // The return statement is rewritten to pass its expression to result.addValue.
        assertThat(noArguments.getFunctionBody()).isEqualTo("result.addValue(\"x\" + 1);");

        FunctionData context = new FunctionBuilder().process(function(
            "<signature cacheType=\"1\"><argument nm=\"values\" jtp=\"String\" tp=\"0\"/><argument nm=\"sep\" jtp=\"String\" tp=\"2\"/>"
                + "<argument nm=\"result\" jtp=\"ResultList\" tp=\"1\"/></signature>",
            "result.addValue(values.join(sep)); separator(sep);"));
        // With cacheType 1, arguments of tp 0 and tp 2 become String arrays, and the ResultList
        // argument of tp 1 becomes Output result.
        assertThat(context.getFunctionSignature()).isEqualTo("def void concat(String[] values, String[] sep, Output result, MappingContext context)");
        // Each use of the tp 2 argument sep in the body is rewritten to sep[0], while values,
        // which has tp 0, is left alone.
        assertThat(context.getFunctionBody()).isEqualTo("result.addValue(values.join(sep[0])); separator(sep[0]);");

        FunctionData queue = new FunctionBuilder().process(function("<signature cacheType=\"2\"><argument nm=\"v\" jtp=\"String\" tp=\"0\"/></signature>", "v;"));
        assertThat(queue.getFunctionSignature()).isEqualTo("def void concat(String[] v, MappingContext context)");
        // cacheType 2 also gives array parameters, and it appends a second line to the description
        // warning that the function may not work correctly.
        assertThat(queue.getFunctionDescription()).isEqualTo("Joins values\nFunction concat has 'All Values of Queue' execution type and may not work correctly");

        // A signature without cacheType is rejected, with a message that mentions Cache type.
        assertThatThrownBy(() -> new FunctionBuilder().process(function("<signature/>", "x;"))).hasMessageContaining("Cache type");
    }
}

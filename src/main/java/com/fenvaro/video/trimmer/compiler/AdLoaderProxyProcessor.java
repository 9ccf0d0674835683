/*
 * Generates, at compile time, a final class GeneratedAdLoaderProxyImpl in
 * com.fenvaro.video.trimmer. That class extends GeneratedAdLoaderProxy and hands out an instance
 * of the type marked with @AdLoaderProxy. process collects the marked types and passes the first
 * one to generate, which builds the class with JavaPoet; the result is then written through the
 * Filer. The generated code compiles only if the marked type has a no-argument constructor
 * reachable from that package and can be assigned to com.fenvaro.video.trimmer.AdLoader.
 */
package com.fenvaro.video.trimmer.compiler;

import com.squareup.javapoet.ClassName;
import com.squareup.javapoet.JavaFile;
import com.squareup.javapoet.MethodSpec;
import com.squareup.javapoet.TypeSpec;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.TypeElement;
import javax.lang.model.util.ElementFilter;

public class AdLoaderProxyProcessor extends AbstractProcessor {

    public static final String GLIDE_LOG_TAG = "VideoTrimmer";

    public static final String GENERATED_ROOT_MODULE_PACKAGE_NAME = "com.fenvaro.video.trimmer";
    public static final String GENERATED_AD_LOADER_SIMPLE_NAME = "GeneratedAdLoaderProxy";
    public static final String GENERATED_AD_LOADER_IMPL_SIMPLE_NAME = "GeneratedAdLoaderProxyImpl";

    @Override
    public synchronized void init(ProcessingEnvironment processingEnvironment) {
        super.init(processingEnvironment);
    }

    @Override
    public boolean process(Set<? extends TypeElement> set, RoundEnvironment env) {
        Set<? extends Element> elements = env.getElementsAnnotatedWith(AdLoaderProxy.class);
        // Cast to Iterable so that the List overload of typesIn is used
        List<TypeElement> typeElements = ElementFilter.typesIn((Iterable<? extends Element>) elements);
        // When no type is marked in this round, nothing is written, and returning false leaves the
        // annotation unclaimed so other processors still see it.
        if (typeElements.isEmpty()) {
            return false;
        }
        // Only the first marked type is used and any others are ignored, so at most one
        // implementation class is written per round.
        TypeElement adLoaderProxyElement = typeElements.get(0);
        TypeSpec glideTypeSpec = generate(adLoaderProxyElement);
        try {
            JavaFile.Builder builder =
                    JavaFile.builder(GENERATED_ROOT_MODULE_PACKAGE_NAME, glideTypeSpec)
                            .skipJavaLangImports(true);

            builder.build().writeTo(processingEnv.getFiler());
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
        return true;
    }


    private TypeSpec generate(TypeElement adLoaderProxyElement) {
        ClassName adLoaderProxyClassName = ClassName.get(adLoaderProxyElement);
        // The generated constructor has no access modifier, so it is package-private; it is the
        // only place the final adLoader field is assigned.
        MethodSpec adLoader = MethodSpec.constructorBuilder().addStatement("adLoader = new $T()", adLoaderProxyClassName).build();
        ClassName adLoaderClassName = ClassName.get(GENERATED_ROOT_MODULE_PACKAGE_NAME, "AdLoader");
        MethodSpec getAdLoader = MethodSpec.methodBuilder("getAdLoader")
                .addModifiers(Modifier.PUBLIC).addAnnotation(Override.class)
                .returns(adLoaderClassName)
                .addStatement("return adLoader")
                .build();
        // The class gets FINAL but no PUBLIC, so it is visible only inside
        // com.fenvaro.video.trimmer.
        return TypeSpec.classBuilder(GENERATED_AD_LOADER_IMPL_SIMPLE_NAME)
                .addModifiers(Modifier.FINAL)
                .superclass(ClassName.get(GENERATED_ROOT_MODULE_PACKAGE_NAME, GENERATED_AD_LOADER_SIMPLE_NAME))
                .addField(adLoaderClassName, "adLoader", Modifier.PRIVATE, Modifier.FINAL)
                .addMethod(adLoader)
                .addMethod(getAdLoader)
                .build();
    }

    @Override
    public Set<String> getSupportedAnnotationTypes() {
        Set<String> supportedTypes = new HashSet<>();

        // Only AdLoaderProxy is claimed, so this processor is chosen only when that annotation
        // appears in the sources being compiled.
        supportedTypes.add(AdLoaderProxy.class.getName());

        return supportedTypes;
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latestSupported();
    }
}

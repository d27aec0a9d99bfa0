package com.example.prodajatabletnova;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with the app's own Apache HTTP client: android-all carries a few classes of the platform's
 * legacy org.apache.http (its SSLSocketFactory among them) that httpclient 4.5, which the build brings
 * in its place, can't use for https; so the whole package comes from the class path, httpclient first.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http").build();
    }
}

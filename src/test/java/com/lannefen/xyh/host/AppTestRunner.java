package com.lannefen.xyh.host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, except that the app's own packages under com.sun (which Robolectric
 * otherwise leaves to the JDK's class loader) load inside the Android sandbox, as all app code must.
 */
public class AppTestRunner extends RobolectricTestRunner {

    private static final String[] APP_PACKAGES = {"com.sun.txpro.", "com.sun.txugc."};

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        InstrumentationConfiguration.Builder builder = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        for (String name : APP_PACKAGES) {
            // not instrumented, like any app class; also keeps this configuration's sandbox apart
            builder.doNotInstrumentPackage(name);
        }
        return new InstrumentationConfiguration(builder.classNameTranslations, builder.interceptedMethods,
                builder.instrumentedPackages, builder.instrumentedClasses, builder.classesToNotAcquire,
                builder.packagesToNotAcquire, builder.classesToNotInstrument, builder.packagesToNotInstrument,
                builder.classesToNotInstrumentRegex) {
            @Override
            public boolean shouldAcquire(String name) {
                for (String appPackage : APP_PACKAGES) {
                    if (name.startsWith(appPackage)) {
                        return true;
                    }
                }
                return super.shouldAcquire(name);
            }
        };
    }
}

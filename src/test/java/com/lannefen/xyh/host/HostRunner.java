package com.lannefen.xyh.host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, but it loads the plug-ins' own packages com.sun.txpro and com.sun.txugc
 * into its Android sandbox: Robolectric leaves every com.sun.* class to the JDK's loader, where
 * they would not see the sandbox's Android and uni-app classes. Tests and the example host that
 * reach these packages run with it.
 */
public class HostRunner extends RobolectricTestRunner {

    private static final String[] OWN_PACKAGES = {"com.sun.txpro.", "com.sun.txugc."};

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages,
                b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
                b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
            @Override
            public boolean shouldAcquire(String name) {
                for (String own : OWN_PACKAGES) {
                    if (name.startsWith(own)) {
                        return true;
                    }
                }
                return super.shouldAcquire(name);
            }

            // a sandbox made with Robolectric's own runner does not load these packages: not the same
            @Override
            public boolean equals(Object other) {
                return other != null && other.getClass() == getClass() && super.equals(other);
            }

            @Override
            public int hashCode() {
                return super.hashCode() + 1;
            }
        };
    }
}

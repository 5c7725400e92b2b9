package com.lannefen.xyh.host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, that also loads the plug-ins' com.sun.txpro and com.sun.txugc packages into
 * its sandbox: Robolectric leaves every com.sun. class to the system class loader (for the JDK's
 * own), where these would see no Android. Its sandboxes are kept apart from the plain runner's.
 */
public class PluginTestRunner extends RobolectricTestRunner {

    public PluginTestRunner(Class<?> testClass) throws InitializationError {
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
                return name.startsWith("com.sun.txpro.") || name.startsWith("com.sun.txugc.") || super.shouldAcquire(name);
            }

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

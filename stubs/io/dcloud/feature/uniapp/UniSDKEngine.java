// Stand-in for the uni-app runtime (the host program): the registry of JS modules and components
// that pages look up by name.
package io.dcloud.feature.uniapp;

import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import java.util.LinkedHashMap;
import java.util.Map;

public class UniSDKEngine {

    private static final Map<String, Class<? extends UniModule>> sModules = new LinkedHashMap<>();
    private static final Map<String, Class<? extends UniComponent>> sComponents = new LinkedHashMap<>();

    public static boolean registerModule(String name, Class<? extends UniModule> moduleClass) {
        if (name == null || moduleClass == null) {
            return false;
        }
        sModules.put(name, moduleClass);
        return true;
    }

    public static boolean registerComponent(String name, Class<? extends UniComponent> componentClass) {
        if (name == null || componentClass == null) {
            return false;
        }
        sComponents.put(name, componentClass);
        return true;
    }

    public static Class<? extends UniModule> getModule(String name) {
        return sModules.get(name);
    }

    public static Class<? extends UniComponent> getComponent(String name) {
        return sComponents.get(name);
    }
}

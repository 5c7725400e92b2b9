/*
 * Declares an empty uni-app module that adds no methods.
 */
package com.velrotor.bugly;

import io.dcloud.feature.uniapp.common.UniModule;

public class BuglyModule extends UniModule {
}

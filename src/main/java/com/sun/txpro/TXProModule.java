/*
 * A UniModule subclass that declares no JS methods or fields of its own.
 */
package com.sun.txpro;

import io.dcloud.feature.uniapp.common.UniModule;

public class TXProModule extends UniModule {

}

// Stand-in for the uni-app runtime (the host program): a component that holds others.
package io.dcloud.feature.uniapp.ui.component;

public class AbsVContainer {
}

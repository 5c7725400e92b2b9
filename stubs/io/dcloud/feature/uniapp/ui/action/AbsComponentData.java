// Stand-in for the uni-app runtime (the host program): what a page's markup says of a component.
package io.dcloud.feature.uniapp.ui.action;

public class AbsComponentData {
}

// Stand-in for the uni-app runtime (the host program): a plug-in's hook class, which the runtime
// calls once the application is made.
package io.dcloud.feature.uniapp;

import android.app.Application;

public interface UniAppHookProxy {

    void onCreate(Application application);

    void onSubProcessCreate(Application application);
}

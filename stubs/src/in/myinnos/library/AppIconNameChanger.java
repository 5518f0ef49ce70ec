/*
 * Small working replacement for the app icon switching library that PlotDownloadActivity calls:
 * it enables the <activity-alias> named by activeName and disables the given names and every other
 * alias of the same activity, through PackageManager. A name that is no component of the package
 * throws IllegalArgumentException.
 */
package in.myinnos.library;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class AppIconNameChanger {

    private final Activity mActivity;
    private final String mActiveName;
    private final List<String> mDisableNames;
    private final String mPackageName;

    private AppIconNameChanger(Builder builder) {
        mActivity = builder.mActivity;
        mActiveName = builder.mActiveName;
        mDisableNames = builder.mDisableNames;
        mPackageName = builder.mPackageName;
    }

    public void setNow() {
        PackageManager pm = mActivity.getPackageManager();
        ComponentName active = component(mActiveName);
        ActivityInfo activeInfo;
        PackageInfo packageInfo;
        try {
            activeInfo = pm.getActivityInfo(active, PackageManager.MATCH_DISABLED_COMPONENTS);
            packageInfo = pm.getPackageInfo(mPackageName,
                    PackageManager.GET_ACTIVITIES | PackageManager.MATCH_DISABLED_COMPONENTS);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException("no such component: " + active.getClassName(), e);
        }
        List<ComponentName> disable = new ArrayList<>();
        for (String name : mDisableNames) {
            disable.add(component(name));
        }
        if (activeInfo.targetActivity != null && packageInfo.activities != null) {
            for (ActivityInfo info : packageInfo.activities) {
                if (activeInfo.targetActivity.equals(info.targetActivity) && !info.name.equals(active.getClassName())) {
                    disable.add(new ComponentName(mPackageName, info.name));
                }
            }
        }
        pm.setComponentEnabledSetting(active, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        for (ComponentName name : disable) {
            pm.setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }

    private ComponentName component(String name) {
        return new ComponentName(mPackageName, name.startsWith(mPackageName + ".") ? name : mPackageName + "." + name);
    }

    public static class Builder {
        private final Activity mActivity;
        private String mActiveName;
        private List<String> mDisableNames = new ArrayList<>();
        private String mPackageName;

        public Builder(Activity activity) {
            mActivity = activity;
            mPackageName = activity.getPackageName();
        }

        public Builder activeName(String activeName) {
            mActiveName = activeName;
            return this;
        }

        public Builder disableNames(List<String> disableNames) {
            mDisableNames = disableNames;
            return this;
        }

        public Builder packageName(String packageName) {
            mPackageName = packageName;
            return this;
        }

        public AppIconNameChanger build() {
            return new AppIconNameChanger(this);
        }
    }
}

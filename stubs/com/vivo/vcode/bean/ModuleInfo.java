// Stands in for the analytics (vcode) SDK's com.vivo.vcode.bean.ModuleInfo (vendor SDK, not in
// the tree): the reporting module's id, version and package.
package com.vivo.vcode.bean;

public class ModuleInfo {
    private String moduleId;
    private String versionCode;
    private String versionName;
    private String packageName;
    private int type;

    public ModuleInfo() {
    }

    public ModuleInfo(String moduleId, String versionCode, String versionName, String packageName, int type) {
        this.moduleId = moduleId;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.packageName = packageName;
        this.type = type;
    }

    public String getModuleId() { return moduleId; }
    public String getVersionCode() { return versionCode; }
    public String getVersionName() { return versionName; }
    public String getPackageName() { return packageName; }
    public int getType() { return type; }

    @Override
    public String toString() {
        return "ModuleInfo{" + moduleId + ", " + versionCode + ", " + versionName + ", " + packageName + "}";
    }
}

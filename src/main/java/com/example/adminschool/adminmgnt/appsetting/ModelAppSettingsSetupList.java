/*
 * Holds one app setting's id, name and value as strings; the constructor sets them once and the
 * list adapter reads them through the getters.
 */
package com.example.adminschool.adminmgnt.appsetting;

public class ModelAppSettingsSetupList {
    private String id, settingName, value;

    public ModelAppSettingsSetupList(String id, String settingName, String value) {
        this.id = id;
        this.settingName = settingName;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public String getSettingName() {
        return settingName;
    }

    public String getValue() {
        return value;
    }
}

// Stand-in for the console host (not part of this project): one name=value argument of an
// admin-server task request sent by DARTask.
package com.belrovio.management.client.util;

public class AdmTaskArg {

    private final String name;
    private final String value;

    public AdmTaskArg(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String toString() {
        return name + "=" + value;
    }
}
